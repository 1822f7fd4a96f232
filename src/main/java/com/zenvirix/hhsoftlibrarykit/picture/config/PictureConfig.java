/*
 * Shared constants of the picker: the request code that apps pass to forResult, and the key under
 * which PictureSelectorActivity returns its result.
 */
package com.zenvirix.hhsoftlibrarykit.picture.config;

/**
 * Constants of the picture picker.
 */
public final class PictureConfig {
    /**
     * The request code the app uses for the picker.
     */
    public static final int CHOOSE_REQUEST = 188;
    /**
     * Key of the result Intent's extra: an ArrayList of LocalMedia (read it with
     * PictureSelector.obtainMultipleResult).
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
