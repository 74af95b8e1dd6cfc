// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The SDK's files, under the app's files directory: event data waiting for upload (cache/) and
 * what PageTracker keeps there.
 */
public class HzSDKFileUtils {
    private Context context;

    public HzSDKFileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public File getRootDir() {
        File root = new File(context.getFilesDir(), "hzsdk");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /** The directory of event data cached for upload. */
    public String getCachePath() {
        return new File(getRootDir(), "cache").getAbsolutePath();
    }

    /** Each cached file's path with its content. */
    public HashMap<String, String> readCachedFiles() {
        HashMap<String, String> files = new HashMap<>();
        File[] cached = new File(getCachePath()).listFiles();
        if (cached != null) {
            for (File file : cached) {
                String content = readFile(file);
                if (content != null) {
                    files.put(file.getAbsolutePath(), content);
                }
            }
        }
        return files;
    }

    /** Deletes a file, or a directory with everything in it. */
    public void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The file's text, or null when it can't be read. */
    public String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "utf-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void writeFile(String dirPath, String fileName, String content, boolean append) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName), append);
            out.write(content.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
