/*
 * Two outcomes: a failure carrying a message, or success without data.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * Reports the end of a file download.
 */
public interface HHSoftDownloadListener {
    void onError(String msg);

    void onCompleted();
}
