package d.a.a;

import java.io.File;

/** Stand-in for Luban's OnCompressListener under its obfuscated name (d.a.a.e_2). */
public interface e_2 {
    void a();

    void a(File file);

    void a(Throwable e);
}
