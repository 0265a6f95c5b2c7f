/*
 * Background service that polls the local database for orders still in the "created" status and
 * posts at most one reminder notification per order. onStartCommand schedules the shared timerTask
 * once on a daemon Timer; each tick reads the orders, checks each order's age against a fixed
 * window and a per-order flag in SharedPreferences, and posts a notification that opens the
 * payment screen for that order. When no such order is left, the task cancels itself and the
 * service stops, and onDestroy cancels the timer.
 */
package com.taldenix.qiming.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;

import com.taldenix.qiming.MainActivity;
import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.common.DateUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.notification.NotificationHelper;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmService extends Service {

    private Timer timer;
    /**
     * Runs on the Timer's own thread, not the main thread, once a minute while the service lives.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            BabyNameDatabase babyNameDatabase = BabyNameDatabase.getInstance(getApplicationContext());
            List<OrderData> orders = babyNameDatabase.getOrdersByStatus("created");
            if (orders == null || orders.isEmpty()) {
                // A cancelled TimerTask cannot be scheduled again, so this instance stops polling
                // for good; stopSelf then leads to onDestroy.
                timerTask.cancel();
                stopSelf();
                return;
            }

            SharedPreferences prefs = PrefsHelper.getPrefs(getApplicationContext());
            // Every unpaid order is checked on each tick, so an older one in the window is not
            // missed while a newer one is still too young.
            for (OrderData orderData : orders) {
                Date orderCreateTime = DateUtil.parse("yyyy-MM-dd HH:mm:ss",
                        orderData.getCreatedAt());
                // Age in milliseconds; the window below spans 36,000 to 216,000 ms, so an order
                // 100,000 ms old is reminded while one 300,000 ms old is not.
                long orderAge = System.currentTimeMillis() - orderCreateTime.getTime();

                String key = orderData.getOrderSn();
                // The order number is the preference key, so the reminded flag outlives the
                // service and an order is not reminded twice, even across restarts.
                boolean reminded = prefs.getBoolean(key, false);

                // Remind once per unpaid order within this age window (milliseconds)
                if (orderAge >= 10 * 60 * 60 && orderAge <= 3600 * 60 && !reminded) {
                    // The flag is written before the notification is built, so a failure further
                    // down still counts the order as reminded; apply writes to disk asynchronously
                    // but updates the in-memory preferences at once.
                    prefs.edit().putBoolean(key, true).apply();
                    // The order's stored input JSON is parsed only for the surname that fills the
                    // notification text.
                    InputDataModel inputDataModel = GsonUtil.fromJson(orderData.getInputData(), InputDataModel.class);
                    String content = String.format(getString(R.string.notify_tips_content),
                            inputDataModel.getSurName());

                    Intent resultIntent = new Intent(getApplicationContext(), PayWebViewActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_data_key", orderData);
                    bundle.putString("pay_where", "cui_dan");
                    resultIntent.putExtras(bundle);
                    resultIntent.putExtra("order_data_key", orderData);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(resultIntent);

                    // Tapping opens the stack from buildRestartIntents. The request code is the
                    // order's, so each reminder keeps the extras of its own order.
                    PendingIntent pendingIntentAlarm = PendingIntent.getActivities(getApplicationContext(),
                            key.hashCode(), buildRestartIntents(getApplicationContext(), orderData),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                    notificationHelper.showNotification(getString(R.string.notify_tips_title),
                            content, pendingIntentAlarm);
                }
            }
        }
    };

    /**
     * Builds the activity stack for the reminder: MainActivity first and PayWebViewActivity last,
     * each with restart-task flags; only the last carries the order and the "cui_dan" source,
     * which the payment screen receives.
     */
    private static Intent[] buildRestartIntents(Context context, OrderData orderData) {
        Intent[] intents = {
                Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class)),
                Intent.makeRestartActivityTask(new ComponentName(context, PayWebViewActivity.class))
        };
        intents[1].putExtra("order_data_key", orderData);
        intents[1].putExtra("pay_where", "cui_dan");
        return intents;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check schedules the single timerTask only on the first start, since scheduling
        // the same TimerTask twice throws IllegalStateException.
        if (timer == null) {
            timer = new Timer(true);
            // The first run is immediate, then every 60,000 ms; the true flag makes the timer
            // thread a daemon.
            timer.schedule(timerTask, new Date(), 60 * 1000);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
