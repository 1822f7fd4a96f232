/*
 * Static helpers for local files: making directories, checking storage and addresses, saving a
 * bitmap and recognizing image files by their first bytes. fileTypeForImageData uses isHttpUrl to
 * turn addresses away before touching the file system. saveBitmapToFile makes missing parent
 * directories much as createDirectory does. Every method reports failure through its return value
 * instead of throwing.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and directories on the device.
 */
public class HHSoftFileUtils {

    /**
     * Image formats told apart by the first bytes of a file.
     */
    public enum FileType {
        IMAGE_JPEG, IMAGE_PNG, IMAGE_GIF, IMAGE_WEBP, UNKNOWN
    }

    /**
     * Makes the directory and its parents when missing. Returns whether it exists afterwards.
     */
    public static boolean createDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists; a plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean isSDExist() {
        // A read-only mount counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True for an http or https address, false for a local path.
     */
    public static boolean isHttpUrl(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100), making the parent directory if needed.
     * Returns whether the file was written.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // getParentFile is null for a bare file name, which is then opened relative to the working
        // directory with no directory check.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false from compress is passed on, and the stream is still flushed and closed.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The image format of a local file, read from its header. An address, a missing or unreadable file
     * and any other content give UNKNOWN.
     */
    public static FileType fileTypeForImageData(String path) {
        // An address gives UNKNOWN without any network access.
        if (TextUtils.isEmpty(path) || isHttpUrl(path)) {
            return FileType.UNKNOWN;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return FileType.UNKNOWN;
        }
        // Twelve bytes cover the longest test, the WEBP check at offsets 8 to 11.
        byte[] head = new byte[12];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int n;
            // A read may return fewer bytes than asked, so the loop keeps filling head until it is
            // full or the file ends; a 2-byte file stops with read at 2.
            while (read < head.length && (n = in.read(head, read, head.length - read)) > 0) {
                read += n;
            }
        } catch (IOException e) {
            return FileType.UNKNOWN;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Each test checks read first, so a short file never matches on the zero bytes left in
        // head; with read at 2 every test fails and the result is UNKNOWN. The & 0xFF turns the
        // signed byte into 0 to 255 so it compares with the hex values.
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return FileType.IMAGE_JPEG;
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return FileType.IMAGE_PNG;
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return FileType.IMAGE_GIF;
        }
        // Bytes 4 to 7 hold the RIFF size and are not checked.
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return FileType.IMAGE_WEBP;
        }
        return FileType.UNKNOWN;
    }
}
