/*
 * Starts the app's screens with explicit intents. Screens that need the user's input receive the
 * InputDataModel as a serializable extra under InputDataModel.KEY, along with per-screen extras
 * such as a tab index or a source string. The two payment launchers use startActivityForResult
 * with request code 201 and so need an Activity, whose onActivityResult gets the outcome. The
 * remaining methods take a plain Context and expect no result.
 */
package com.taldenix.qiming.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldenix.qiming.MainActivity;
import com.taldenix.qiming.activity.CollectActivity;
import com.taldenix.qiming.activity.GuideActivity;
import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.MyOrderActivity;
import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.model.InputDataModel;

public class IntentNavigator {
    /**
     * Passes the caller's bundle through unchanged; the result returns under request code 201, the
     * same code startPayWebViewWithPoint uses, so the caller cannot tell the two apart by request
     * code.
     */
    public static void startPayWebView(Activity activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(activity, PayWebViewActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 201);
    }

    public static void startPayWebViewWithPoint(Activity activity, InputDataModel inputDataModel, String payPointKey) {
        Bundle extras = new Bundle();
        extras.putSerializable(InputDataModel.KEY, inputDataModel);
        Intent intent = new Intent();
        intent.setClass(activity, PayWebViewActivity.class);
        intent.putExtras(extras);
        // The pay point key travels as its own string extra under "pay_point_key", beside the
        // bundle rather than inside it.
        intent.putExtra("pay_point_key", payPointKey);
        activity.startActivityForResult(intent, 201);
    }

    public static void startCollect(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, CollectActivity.class);
        context.startActivity(intent);

    }

    public static void startJieMing(Context context, InputDataModel inputDataModel) {

        Bundle extras = new Bundle();
        extras.putSerializable(InputDataModel.KEY, inputDataModel);
        Intent intent = new Intent();
        intent.setClass(context, JieMingActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void startQiming(Context context, InputDataModel inputDataModel, int tab) {
        Bundle extras = new Bundle();
        // The tab index rides in the same bundle as the model under "qm_tab_index".
        extras.putInt("qm_tab_index", tab);
        extras.putSerializable(InputDataModel.KEY, inputDataModel);
        Intent intent = new Intent();
        intent.setClass(context, QimingActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Works like startJieMing but adds a "source" string extra, so JieMingActivity receives both
     * the model and the source.
     */
    public static void startJieMingFromSource(Context context, InputDataModel inputDataModel, String source) {

        Bundle extras = new Bundle();
        extras.putSerializable(InputDataModel.KEY, inputDataModel);
        extras.putString("source", source);
        Intent intent = new Intent();
        intent.setClass(context, JieMingActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);

    }

    public static void startMyOrder(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    public static void startMain(Context context) {

        Intent intent = new Intent();
        intent.setClass(context,MainActivity.class);
        context.startActivity(intent);
    }

    public static void startGuide(Context context) {

        Intent intent = new Intent();
        intent.setClass(context,GuideActivity.class);
        context.startActivity(intent);
    }
}
