/*
 * Maps bitmap pixels to view pixels as view = bitmap × scale + translate, with one scale for both
 * axes and translate in view pixels. Pinch, drag, double tap and programmatic changes all end in
 * fitToBounds, which keeps the picture from leaving a gap at any edge it overhangs. A state given
 * to setImage waits in pendingState until the view has a non-zero size. Until that state is
 * applied, touches go to View and nothing is drawn. minScale and maxScale are recomputed from the
 * current view and bitmap sizes on every call, so they follow size changes and the minimum scale
 * type.
 */
package com.zenvirix.hhsoftlibrarykit.picture.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a large picture, such as a long screenshot, that can be zoomed and dragged. The whole
 * bitmap is drawn, scaled: the caller hands it over already decoded at a size it can hold. A
 * single tap is a click.
 */
public class SubsamplingScaleImageView extends View {
    /**
     * At the minimum scale the whole picture fits in the view.
     */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /**
     * At the minimum scale the picture covers the view (a long picture fills the width and scrolls).
     */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    /**
     * Filtering smooths the bitmap when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private Bitmap bitmap;
    /**
     * The state to apply once the view has a size.
     */
    private ImageViewState pendingState;
    private float scale;
    private float translateX;
    private float translateY;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private int doubleTapZoomDpi = DisplayMetrics.DENSITY_MEDIUM;
    /**
     * The running double-tap zoom. It is cancelled before a new one starts or a new image is set,
     * so two animations never write scale at once.
     */
    private ValueAnimator animator;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The bitmap check matters because minScale reads the bitmap's size.
                if (zoomEnabled && bitmap != null) {
                    zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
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
                if (panEnabled && bitmap != null) {
                    // distanceX and distanceY are the last position minus the new one, so
                    // subtracting them moves the picture with the finger.
                    translateX -= distanceX;
                    translateY -= distanceY;
                    fitToBounds();
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled && bitmap != null) {
                    float target = doubleTapScale();
                    // Zooms in unless the scale is already near the target. With target 2 and
                    // scale 1.9 (above 1.8), a double tap goes back to the minimum scale instead.
                    animateZoom(scale < target * 0.9f ? target : minScale(), e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    /**
     * Length of the double-tap zoom, in ms.
     */
    public void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = Math.max(0, durationMs);
    }

    /**
     * SCALE_TYPE_CENTER_INSIDE or SCALE_TYPE_CENTER_CROP.
     */
    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        // Reclamps at the view centre so the current scale stays within the new type's range. This
        // is skipped while a state waits, since applyPendingState clamps it later.
        if (bitmap != null && pendingState == null && getWidth() > 0) {
            zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /**
     * A double tap zooms to the scale at which the picture shows this many of its pixels per inch
     * of screen (within the allowed scales).
     */
    public void setDoubleTapZoomDpi(int dpi) {
        this.doubleTapZoomDpi = Math.max(1, dpi);
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        if (animator != null) {
            animator.cancel();
        }
        bitmap = imageSource.getBitmap();
        pendingState = state;
        // Without a state the image starts fully zoomed out. If the view has no size yet,
        // onSizeChanged sets the scale instead.
        if (state == null && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            scale = minScale();
            fitToBounds();
        }
        applyPendingState();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingState == null && bitmap != null) {
            // scale starts at 0, so the first sizing lifts it to minScale. Later sizes keep the
            // zoom wherever the new bounds allow.
            scale = Math.max(minScale(), Math.min(maxScale(), scale));
            fitToBounds();
        }
        applyPendingState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || pendingState != null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Zoomed in, a drag moves the picture rather than the pager around it.
        if (getParent() != null) {
            // The 1% margin stops float rounding at the minimum scale from counting as zoomed in.
            // Two fingers always keep the gesture from the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > minScale() * 1.01f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn. Before the state is applied, scale and translate are
        // not yet set for this image.
        if (bitmap == null || bitmap.isRecycled() || pendingState != null) {
            return;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void applyPendingState() {
        if (pendingState == null || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = Math.max(minScale(), Math.min(maxScale(), pendingState.getScale()));
        PointF center = pendingState.getCenter();
        // Puts the state's picture point at the view centre. For a view 1000 wide, centre x 300
        // and scale 2, translateX is 500 − 600 = −100, so that point lands at 300 × 2 − 100 = 500.
        translateX = getWidth() / 2f - center.x * scale;
        translateY = getHeight() / 2f - center.y * scale;
        pendingState = null;
        fitToBounds();
    }

    /**
     * Needs a non-null bitmap. A 1080×1920 view and a 1080×5400 bitmap give ratios of 1.0 and
     * about 0.356: centre-inside takes 0.356 and centre-crop takes 1.0.
     */
    private float minScale() {
        float scaleX = getWidth() / (float) bitmap.getWidth();
        float scaleY = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    private float maxScale() {
        // At least twice the minimum and never below 2. A minimum of 0.356 allows up to 2, and a
        // minimum of 1.5 allows up to 3.
        return Math.max(minScale() * 2f, 2f);
    }

    private float doubleTapScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Averages the physical density of the two axes. A 420 dpi screen with the default 160
        // gives 2.625, which is then clamped into the allowed range.
        float screenDpi = (metrics.xdpi + metrics.ydpi) / 2f;
        return Math.max(minScale(), Math.min(maxScale(), screenDpi / doubleTapZoomDpi));
    }

    /**
     * Sets the scale (within the allowed scales) keeping the picture point under (focusX, focusY)
     * where it is.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        float target = Math.max(minScale(), Math.min(maxScale(), newScale));
        // Scales the focus point's distance from the picture origin by target/scale. Focus 500,
        // translateX 100 and scale 1 to 2 give 500 − 400 × 2 = −300, and bitmap x 400 lands again
        // at 400 × 2 − 300 = 500.
        translateX = focusX - (focusX - translateX) * target / scale;
        translateY = focusY - (focusY - translateY) * target / scale;
        scale = target;
        fitToBounds();
        invalidate();
    }

    private void animateZoom(float target, float focusX, float focusY) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(doubleTapZoomDuration);
        // Every frame zooms about the same tap point, so that point stays under the finger for the
        // whole animation.
        animator.addUpdateListener(animation -> zoomTo((Float) animation.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    /**
     * A side larger than the view leaves no gap at its edges; a smaller one is centred.
     */
    private void fitToBounds() {
        translateX = fit(translateX, bitmap.getWidth() * scale, getWidth());
        translateY = fit(translateY, bitmap.getHeight() * scale, getHeight());
    }

    private static float fit(float translate, float length, float size) {
        if (length <= size) {
            return (size - length) / 2f;
        }
        // A longer side may only move between its two edges. With view 1080 and picture 2160,
        // translate stays within −1080..0.
        return Math.max(size - length, Math.min(0, translate));
    }
}
