/*
 * GridView that asks for an unbounded at-most height, so it measures tall enough to show every row
 * and can sit inside a scrolling parent without scrolling itself.
 */
package com.taldenix.qiming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PaiPanGriview extends GridView {


    public PaiPanGriview(Context context) {
        super(context);
    }

    public PaiPanGriview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaiPanGriview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full height so all rows show inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
