/*
 * Initialises the analytics SDK at startup. Also keeps one process-wide slot that pairs the
 * foreground activity with a PayCallback, so code with no activity reference can still reach the
 * current payment callback.
 */
package com.taldenix.qiming;

import android.app.Activity;
import android.app.Application;

import com.taldenix.qiming.callback.PayCallback;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;

public class App extends Application {

    /**
     * Static, so it is shared across the whole process; setCurrent writes it and clearCurrent
     * resets it.
     */
    private static Activity currentActivity = null;
    private PayCallback appState;


    public PayCallback getAppState() {
        // Returns null once the registered activity is gone or finishing, so a callback is not
        // handed back for a screen that is closing.
        if (currentActivity == null || currentActivity.isFinishing())
            return null;
        return appState;
    }

    public void setCurrent(Activity activity, PayCallback state) {
        currentActivity = activity;
        appState = state;
    }

    public void clearCurrent() {
        currentActivity = null;
        appState = null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.setLogEnabled(false);
        // Logs the name and type of each declared UMConfigure field through reflection before
        // init; if the class is not found, the error is only printed.
        try {
            Class<?> clazz = Class.forName("com.umeng.commonsdk.UMConfigure");
            //获取UMConfigure的所有变量
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                Log.e("Umeng", field.getName() + "   " + field.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        UMConfigure.init(this, 1, null);
    }
}
