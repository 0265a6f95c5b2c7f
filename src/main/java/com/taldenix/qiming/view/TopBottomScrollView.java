/*
 * ScrollView that tells a listener when scrolling reaches its top or bottom edge. onOverScrolled,
 * and before Gingerbread the scroll position in onScrollChanged, set the atTop and atBottom flags;
 * notifyScrollEdge then calls the listener, checking the top edge first.
 */
package com.taldenix.qiming.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TopBottomScrollView extends ScrollView {

    private boolean atTop = true;
    private boolean atBottom = false;
    private ScrollEdgeListener scrollListener;

    public TopBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fires on every call while an edge flag is set, not only when the edge changes.
     */
    private void notifyScrollEdge() {
        if (atTop) {
            if (scrollListener != null) {
                scrollListener.onTopReached();
            }
        } else if (atBottom) {
            if (scrollListener != null) {
                scrollListener.onBottomReached();
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {
            // clampedY is true when the overscroll hit a scroll bound, so scrollY 0 with a clamp
            // means the top and any other clamped position means the bottom.
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollEdge();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (this.getScrollY() == 0) {
                atTop = true;
                atBottom = false;
            } else if (this.getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == this.getChildAt(0).getHeight()) {
                // Bottom when scroll position plus the padded visible height equals the child's
                // height; with height 800, no padding and a 2000 px child that is scrollY 1200.
                atBottom = true;
                atTop = false;
            } else {
                atTop = false;
                atBottom = false;
            }
            notifyScrollEdge();
        }
    }

    public void setScrollEdgeListener(ScrollEdgeListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollEdgeListener {
        void onBottomReached();

        void onTopReached();
    }
}
