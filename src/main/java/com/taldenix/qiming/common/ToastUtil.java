/*
 * Shows short toasts from a string resource or from literal text, plus a fixed toast for adding a
 * favourite.
 */
package com.taldenix.qiming.common;

import android.content.Context;
import android.widget.Toast;

import com.taldenix.qiming.R;

public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The toast after a name is added to the favourites.
     */
    public static void showCollected(Context context) {
        // Goes through the resource overload, so the text follows the app's string resources and
        // locale.
        show(context, R.string.zx_top_btn_remarked);
    }
}
