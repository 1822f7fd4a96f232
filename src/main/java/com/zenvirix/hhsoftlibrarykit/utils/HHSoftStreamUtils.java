/*
 * A single stream-to-file copy that takes ownership of the input stream and closes it on every
 * path after the null check.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams to files.
 */
public class HHSoftStreamUtils {

    /**
     * Copies the whole stream to the file (its parent directory is made if needed) and closes the
     * stream. Returns whether every byte was written. totalLength and the listener are not used
     * here: the caller (BaseDataManager.downloadFile) tells the listener how the download ended.
     */
    public static boolean writeStreamToFileWithListener(InputStream in, String filePath, long totalLength,
                                                        HHSoftDownloadListener listener) {
        if (in == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            // The stream is closed here too, since the method owns it even when it gives up early.
            closeQuietly(in);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1, so the whole stream is read whatever
            // totalLength says.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            // True means every chunk was written and flushed; a failure while closing afterwards
            // is ignored and does not change the result.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The output is closed before the input.
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
