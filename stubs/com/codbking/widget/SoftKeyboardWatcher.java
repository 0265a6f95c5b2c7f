// Replacement for an unserved library: tells when the soft keyboard shows or hides, from the
// changes of the window's visible height.
package com.codbking.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {

    public interface Listener {
        /** The keyboard showed; its height. */
        void keyboardShown(int height);

        /** The keyboard hid; the height it had. */
        void keyboardHidden(int height);
    }

    public static void watch(Activity activity, final Listener listener) {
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
                    listener.keyboardShown(change);
                } else if (visibleHeight != 0 && -change > root.getHeight() / 4) {
                    listener.keyboardHidden(-change);
                }
                visibleHeight = height;
            }
        });
    }
}
