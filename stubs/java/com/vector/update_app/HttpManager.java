// Stand-in for the network interface of the update-app library fork (not served by any registry):
// the app supplies its own implementation, through which the new APK is downloaded.
package com.vector.update_app;

import java.io.File;

public interface HttpManager {

    /**
     * Downloads url into the file path/fileName, reporting to the callback (from any thread).
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface FileCallback {
        /** Before the first byte is read. */
        void onBefore();

        /** progress runs from 0 to 1; total is the length in bytes (or -1 when unknown). */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
