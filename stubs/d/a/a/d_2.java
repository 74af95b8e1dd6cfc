package d.a.a;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/** Stand-in for Luban under its obfuscated name (d.a.a.d_2), handing on to top.zibin.luban. */
public class d_2 {

    private final Luban luban;

    private d_2(Context context) {
        luban = Luban.with(context);
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    /** The picture to compress. */
    public d_2 a(String path) {
        luban.load(path);
        return this;
    }

    /** Size in KB up to which a file is not compressed. */
    public d_2 b(int kilobytes) {
        luban.ignoreBy(kilobytes);
        return this;
    }

    /** The folder for compressed files. */
    public d_2 b(String dir) {
        luban.setTargetDir(dir);
        return this;
    }

    public d_2 a(final e_2 listener) {
        luban.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                listener.a();
            }

            @Override
            public void onSuccess(File file) {
                listener.a(file);
            }

            @Override
            public void onError(Throwable e) {
                listener.a(e);
            }
        });
        return this;
    }

    /** Starts compressing. */
    public void a() {
        luban.launch();
    }
}
