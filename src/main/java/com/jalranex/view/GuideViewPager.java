/*
 * Watches each touch gesture before the pager handles it. A down records where the gesture started
 * and whether the last page was showing. An up that has moved left by more than the touch slop
 * since that down calls the listener once. Every event is still passed on to the pager, so normal
 * paging is unaffected.
 */
package com.jalranex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a drag to the left that starts on its last page.
 */
public class GuideViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener onSwipeOutListener;
    private float downX;
    /**
     * True only while a gesture that began on the last page has not yet been reported.
     */
    private boolean downAtEnd;

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.onSwipeOutListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Example: with 3 pages, a down counts only when the current item is 2; with no
            // adapter, a down never counts.
            downAtEnd = getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downAtEnd
                && downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && onSwipeOutListener != null) {
            // Example: with a slop of 16 px, a down at x 300 and an up at x 250 give 50, which
            // reports; a rightward drag gives a negative difference and never reports. The flag is
            // cleared first, so one gesture reports only once.
            downAtEnd = false;
            onSwipeOutListener.onSwipeOutAtEnd();
        }
        return super.dispatchTouchEvent(ev);
    }
}
