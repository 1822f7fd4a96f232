/*
 * Holds a starting zoom and centre for the image view. SubsamplingScaleImageView reads the scale
 * and centre once, clamping both, when it first has a size.
 */
package com.zenvirix.hhsoftlibrarykit.picture.widget.longimage;

import android.graphics.PointF;

/**
 * How SubsamplingScaleImageView first shows a picture: the scale (at most the minimum scale counts
 * as the minimum) and the picture point to put at the view's centre (kept within the picture's
 * edges). The orientation is carried for the caller; the view draws the bitmap as it is.
 */
public class ImageViewState {
    private final float scale;
    private final PointF center;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        // Returns a new point on each call, so changing the result leaves the stored centre as it
        // is.
        return new PointF(center.x, center.y);
    }

    public int getOrientation() {
        return orientation;
    }
}
