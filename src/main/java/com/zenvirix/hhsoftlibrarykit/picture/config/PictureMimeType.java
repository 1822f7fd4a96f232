/*
 * Maps the picker's two modes to the ints 1 and 2, and sorts a MIME type into one of them.
 */
package com.zenvirix.hhsoftlibrarykit.picture.config;

/**
 * What the picker offers: images or videos.
 */
public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /**
     * ofVideo() for a video MIME type ("video/..."), ofImage() for anything else.
     */
    public static int isPictureType(String pictureType) {
        // Null, or any type that does not start with "video", such as "audio/mpeg", counts as an
        // image.
        return pictureType != null && pictureType.startsWith("video") ? TYPE_VIDEO : TYPE_IMAGE;
    }
}
