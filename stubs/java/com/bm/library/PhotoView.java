// Stand-in for PhotoView com.bm.library (not served by the registry): only the members this app calls.
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, once enable() is called, zooms with a pinch or a double tap (up to the max
 * scale) and pans while zoomed. A single tap still performs the click, a long press the long
 * click.
 */
public class PhotoView extends ImageView {

    private boolean zoomEnabled;
    private float maxScale = 2.5f;
    private float scale = 1f;
    private float pivotX;
    private float pivotY;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(scale > 1f ? 1f : maxScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Moving the pivot by d / (scale - 1) moves the picture by d; keeping the
                    // pivot inside the view keeps the picture covering it.
                    zoom(scale, pivotX + distanceX / (scale - 1f), pivotY + distanceY / (scale - 1f));
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        if (scale > maxScale) {
            zoom(maxScale, pivotX, pivotY);
        }
    }

    private void zoom(float newScale, float x, float y) {
        scale = Math.max(1f, Math.min(newScale, maxScale));
        pivotX = Math.max(0f, Math.min(x, getWidth()));
        pivotY = Math.max(0f, Math.min(y, getHeight()));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        if ((scale > 1f || event.getPointerCount() > 1) && getParent() != null) {
            // A zoomed picture pans instead of letting a pager swipe to the next page.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale == 1f) {
            super.onDraw(canvas);
            return;
        }
        int saved = canvas.save();
        canvas.scale(scale, scale, pivotX, pivotY);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
