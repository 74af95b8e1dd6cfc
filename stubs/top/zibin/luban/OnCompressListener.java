package top.zibin.luban;

import java.io.File;

/** Stand-in for Luban's OnCompressListener: compression started, gave a file, or failed. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
