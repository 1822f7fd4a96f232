/*
 * Wraps one decoded Bitmap for SubsamplingScaleImageView. cachedBitmap is the only way to build
 * one, and getBitmap is read within the package.
 */
package com.zenvirix.hhsoftlibrarykit.picture.widget.longimage;

import android.graphics.Bitmap;

/**
 * The picture given to SubsamplingScaleImageView.
 */
public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A bitmap that is already decoded; the view draws it as it is and does not recycle it.
     */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        // Rejects null at once, so getBitmap never returns null.
        if (bitmap == null) {
            throw new NullPointerException("bitmap must not be null");
        }
        return new ImageSource(bitmap);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
