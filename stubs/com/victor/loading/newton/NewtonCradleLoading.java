// Replacement for an unserved loading-animation library: five balls, the outer ones swinging in
// turn while it runs.
package com.victor.loading.newton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class NewtonCradleLoading extends View {

    private static final int BALLS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE8704A);
    }

    /** Starts the animation. */
    public void start() {
        running = true;
        invalidate();
    }

    /** Stops the animation. */
    public void stop() {
        running = false;
        invalidate();
    }

    /** Whether the animation runs. */
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / (BALLS + 4f) / 2, getHeight() / 4f);
        float left = getWidth() / 2f - (BALLS - 1) * radius;
        float y = getHeight() / 2f;
        // One swing each 600 ms, the left ball out then the right one.
        double phase = (SystemClock.uptimeMillis() % 1200) / 600.0;
        float swing = running ? (float) Math.sin(Math.PI * (phase % 1)) * radius * 2 : 0;
        for (int i = 0; i < BALLS; i++) {
            float x = left + i * radius * 2;
            if (i == 0 && phase < 1) {
                x -= swing;
            } else if (i == BALLS - 1 && phase >= 1) {
                x += swing;
            }
            canvas.drawCircle(x, y, radius, paint);
        }
        if (running) {
            postInvalidateDelayed(16);
        }
    }
}
