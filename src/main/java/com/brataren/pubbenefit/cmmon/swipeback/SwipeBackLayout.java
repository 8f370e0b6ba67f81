package com.brataren.pubbenefit.cmmon.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content; a drag that starts at the edge chosen by setDirectionMode
 * (ViewDragHelper's EDGE_LEFT 1, EDGE_RIGHT 2, EDGE_TOP 4, EDGE_BOTTOM 8) moves the content, and
 * a drag past a third of the screen finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private int mode = ViewDragHelper.EDGE_LEFT;
    private boolean enable = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (content != null) {
                    dragHelper.captureChildView(content, pointerId);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (mode == ViewDragHelper.EDGE_LEFT) return Math.max(0, Math.min(left, getWidth()));
                if (mode == ViewDragHelper.EDGE_RIGHT) return Math.min(0, Math.max(left, -getWidth()));
                return 0;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (mode == ViewDragHelper.EDGE_TOP) return Math.max(0, Math.min(top, getHeight()));
                if (mode == ViewDragHelper.EDGE_BOTTOM) return Math.min(0, Math.max(top, -getHeight()));
                return 0;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return (mode & (ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT)) != 0 ? getWidth() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return (mode & (ViewDragHelper.EDGE_TOP | ViewDragHelper.EDGE_BOTTOM)) != 0 ? getHeight() : 0;
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                boolean close = Math.abs(child.getLeft()) > getWidth() / 3 || Math.abs(child.getTop()) > getHeight() / 3;
                int left = close ? Integer.signum(child.getLeft()) * getWidth() : 0;
                int top = close ? Integer.signum(child.getTop()) * getHeight() : 0;
                dragHelper.settleCapturedViewAt(left, top);
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                boolean gone = getWidth() > 0 && Math.abs(left) >= getWidth() || getHeight() > 0 && Math.abs(top) >= getHeight();
                if (gone && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(mode);
    }

    public void setDirectionMode(int mode) {
        this.mode = mode;
        dragHelper.setEdgeTrackingEnabled(mode);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * Moves the window's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
