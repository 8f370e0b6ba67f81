/*
 * onInterceptTouchEvent watches each gesture from ACTION_DOWN and claims it once the finger moves
 * down past the touch slop and more than twice as far as sideways. From then on the dragging flag
 * sends events to the drag branch of onTouchEvent, which moves the whole pager with
 * setTranslationY instead of paging and reports each offset to the listener. Without a listener,
 * or while fling is true, every event goes to the normal ViewPager handling. dragging is cleared
 * on UP or CANCEL.
 */
package com.brataren.pubbenefit.imageselect.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager whose pages can be dragged down; dragged past a quarter of its height it flies out and
 * reports onFlingOutFinish, else it springs back.
 */
public class FloatViewPager extends ViewPager {

    public interface OnPositionChangeListener {
        /**
         * @param initTop top at rest (0)
         * @param nowTop  current drag offset in pixels
         * @param ratio   nowTop / height
         */
        void onPositionChange(int initTop, int nowTop, float ratio);

        void onFlingOutFinish();
    }

    private OnPositionChangeListener positionListener;
    /** true while something else holds the gesture (e.g. a popup): no drag-out then */
    private boolean fling;
    /**
     * Links the two touch methods: set when onInterceptTouchEvent claims a drag, cleared when the
     * finger lifts or the gesture is cancelled.
     */
    private boolean dragging;
    /**
     * Raw screen coordinates, which setTranslationY on this view does not shift.
     */
    private float downX;
    private float downY;
    private final int touchSlop;

    public FloatViewPager(Context context) {
        this(context, null);
    }

    public FloatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop scaled for the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPositionListener(OnPositionChangeListener listener) {
        positionListener = listener;
    }

    public void setFling(boolean fling) {
        this.fling = fling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (positionListener != null && !fling) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getRawY() - downY;
                // With a slop of 24 px, 30 px down and 10 px sideways claims the drag; 30 px down
                // and 20 px sideways does not, since 30 < 40.
                if (dy > touchSlop && dy > 2 * Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                    return true;
                }
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // PhotoView pinch: pointer index out of range
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        // At least 1, so the ratio below cannot divide by zero before layout.
        int height = Math.max(getHeight(), 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0: moving above the starting point leaves the pager at rest instead
                // of lifting it.
                float dy = Math.max(0, ev.getRawY() - downY);
                setTranslationY(dy);
                positionListener.onPositionChange(0, (int) dy, dy / height);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a height of 1600 px, a release past 400 px flies out and one at 300 px
                // springs back.
                if (getTranslationY() > height / 4f) {
                    // The pager slides its full height down and stays there; onFlingOutFinish runs
                    // only when the animation ends.
                    animate().translationY(height).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            positionListener.onFlingOutFinish();
                        }
                    });
                } else {
                    setTranslationY(0);
                    positionListener.onPositionChange(0, 0, 0);
                }
                break;
        }
        // Every event is consumed while dragging, so ViewPager never sees the drag.
        return true;
    }
}
