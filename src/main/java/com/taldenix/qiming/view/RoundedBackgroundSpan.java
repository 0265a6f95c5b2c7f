/*
 * Text span that draws its characters over a filled rounded rectangle in its own colors. getSize
 * runs first during layout, caching textWidth as the measured text plus a radius on each side;
 * draw then uses that cached width for the rectangle and offsets the text by the radius.
 */
package com.taldenix.qiming.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int radius;
    private int textWidth;

    public RoundedBackgroundSpan(int radius, int backgroundColor, int textColor) {
        super();
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        int oldColor = paint.getColor();
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float strokeWidth = 5;
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // For radius 10 and text 40 px wide, textWidth is 60, so the box runs from x + 2.5 to x +
        // 60 while the span reserves 65 px.
        float rectRightX = x + textWidth;
        float rectLeftX = x + strokeWidth / 2;
        float ascentOffset = paint.ascent() + strokeWidth / 2;
        float descentOffset = paint.descent();
        canvas.drawRoundRect(new RectF(rectLeftX, ascentOffset + y,
                rectRightX, descentOffset + y), radius, radius,
                paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // Color and stroke width are put back so later text drawn with the shared paint keeps its
        // own settings.
        paint.setStrokeWidth(oldStrokeWidth);
        canvas.drawText(text, start, end, x + radius, y, paint);

        paint.setColor(oldColor);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        float measuredWidth = paint.measureText(text, start, end);
        this.textWidth = (int) (measuredWidth + radius * 2);
        return textWidth + 5;
    }
}
