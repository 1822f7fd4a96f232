/*
 * Draws the drawable through one image matrix built from two parts. baseMatrix fits and centres
 * the picture in the padded view, and zoomMatrix holds the user's scale and pan on top of it.
 * Gestures change only zoomMatrix and then call applyMatrix. applyMatrix combines the two, shifts
 * the result so no gap shows at an edge, and sets it on the view. A new drawable or a new view
 * size rebuilds baseMatrix and resets the zoom. While zoomed or pinching, the view asks its parent
 * not to intercept touches.
 */
package com.zenvirix.hhsoftlibrarykit.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed (pinch or double tap, up to MAX_SCALE)
 * and, when zoomed, dragged. A single tap is a click and a long press a long click.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fits the drawable to the view; the zoom and drag come on top of it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scale and pan in view coordinates, applied after baseMatrix; its x scale is the zoom level
     * that getScale reads.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix followed by zoomMatrix, rebuilt on every applyMatrix and passed to
     * setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array that getScale reuses on every call.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX makes ImageView draw with the matrix set in applyMatrix; the other scale types
        // ignore that matrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy clamps the
                // accumulated zoom rather than the factor.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag pans only while zoomed; at scale 1 the picture fits, and applyMatrix
                // clamps any pan against the edges.
                if (getScale() > 1f) {
                    // The distances are the old position minus the new one, so they are negated to
                    // move the picture with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after a double tap has been ruled out, so a double tap never also
                // clicks.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom resets to the fitted view, otherwise the picture
                // zooms 2x around the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so ImageView's own touch handling, clicks
        // included, applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors get every event, their listeners do the work, and the event is always
        // consumed.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a drag moves the picture rather than the pager around it.
        if (getParent() != null) {
            // Two pointers also block interception, so a pinch that starts at scale 1 is not taken
            // by the parent.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each way of setting a picture refits it and drops the zoom.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size, such as the first layout, refits the picture and drops the zoom.
        updateBaseMatrix();
    }

    /**
     * The zoom over the fitted picture: 1 when not zoomed.
     */
    private float getScale() {
        // Reads only the x scale; zoomBy always scales x and y together, so that value stands for
        // both.
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the total zoom to the range 1 to MAX_SCALE. For example, at 1.5 a factor of 3
        // gives target 3, which is a step of 2 about the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Scaling about the focus keeps the point under the fingers or the tap in place, before
        // applyMatrix clamps the edges again.
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * Rebuilds the fit from the drawable's intrinsic size and the padded view size, and clears the
     * zoom.
     */
    private void updateBaseMatrix() {
        // Called by ImageView's constructor before the fields exist.
        if (zoomMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        zoomMatrix.reset();
        // With no drawable, a view not yet sized, or a drawable without an intrinsic size,
        // baseMatrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly to fit. For example, a 2000x1000 image in a 1000x1000 view
            // becomes 1000x500, with 250 px above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the picture over the view: a side larger than the view leaves no gap, a smaller one is
     * centred.
     */
    private void applyMatrix() {
        // Combines the two matrices from scratch each time, so the clamp below works on base then
        // zoom.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // rect becomes the area where the picture lands in the view after both matrices.
            drawMatrix.mapRect(rect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = shift(rect.left, rect.right, viewWidth);
            float dy = shift(rect.top, rect.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                // The correction also goes into zoomMatrix, so the clamped position is kept for
                // the next gesture.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns how far to move one axis: to the centre when the picture fits, otherwise enough to
     * close a gap at either edge.
     */
    private static float shift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            // The picture fits on this axis, so it is centred. For example, length 500 starting at
            // 100 in a size of 1000 gives (1000-500)/2-100 = 150.
            return (size - length) / 2 - start;
        }
        // Larger than the view: a gap at the start moves the picture back by start, and a gap at
        // the end moves it forward by size minus end.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
