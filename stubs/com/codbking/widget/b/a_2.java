// Replacement for an unserved library: tells when the soft keyboard shows or hides, from the
// changes of the window's visible height.
package com.codbking.widget.b;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class a_2 {

    public interface a_3 {
        /** The keyboard showed; its height. */
        void a(int height);

        /** The keyboard hid; the height it had. */
        void b(int height);
    }

    public static void a(Activity activity, final a_3 listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                int change = visibleHeight - height;
                if (visibleHeight != 0 && change > root.getHeight() / 4) {
                    listener.a(change);
                } else if (visibleHeight != 0 && -change > root.getHeight() / 4) {
                    listener.b(-change);
                }
                visibleHeight = height;
            }
        });
    }
}
