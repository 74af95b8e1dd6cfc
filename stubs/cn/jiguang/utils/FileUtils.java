/*
 * Stand-in for JPush JCore's FileUtils: packs files into one zip file.
 */
package cn.jiguang.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    public static void packFiles(List<File> files, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    out.write(StreamUtils.readBytes(in));
                }
                out.closeEntry();
            }
        }
    }
}
