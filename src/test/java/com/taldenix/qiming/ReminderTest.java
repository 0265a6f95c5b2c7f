/*
 * Robolectric tests of AlarmService's reminders about unpaid orders. Orders are saved straight
 * into BabyNameDatabase with a createdAt a given number of seconds in the past. The service is
 * either started normally or driven by running its private timerTask by hand through reflection.
 * It posts one notification per order whose age falls in a window, and stops itself when no
 * created order is left. The notification opens PayWebViewActivity with that order, and the page's
 * title follows the category in the order's input data.
 */
package com.taldenix.qiming;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.service.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // Shadow of the application's notification manager, used to count and read what the
        // service posts.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Saves the unpaid order "sn1" as created ageSeconds ago. */
    private void saveCreatedOrder(int ageSeconds) {
        saveCreatedOrder("sn1", ageSeconds);
    }

    /**
     * createdAt uses the "yyyy-MM-dd HH:mm:ss" form in the default time zone. ageSeconds * 1000L
     * keeps the product in long, so 250 s becomes 250000 ms. The input data is JSON holding only
     * the surname and category.
     */
    private void saveCreatedOrder(String sn, int ageSeconds) {
        OrderData order = new OrderData();
        order.setOrderSn(sn);
        order.setStatus("created");
        order.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - ageSeconds * 1000L)));
        order.setInputData("{\"surName\":\"王\",\"category\":\"haoting\"}");
        BabyNameDatabase.getInstance(app).saveOrder(order);
    }

    @Test
    public void remindsOfAnUnpaidOrderAndStopsWhenNoneIsLeft() throws Exception {
        // With no orders the service stops itself and posts nothing.
        final AlarmService idle = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(idle).isStoppedBySelf();
            }
        });
        assertTrue(notifications.getAllNotifications().isEmpty());

        // A 60-second-old order lies in the window, so exactly one notification follows.
        saveCreatedOrder(60);
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == 1;
            }
        });
        // Destroying the service stops further ticks before the notification is read.
        service.destroy();
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(String.format(app.getString(R.string.notify_tips_content), "王"),
                shadowOf(notification).getContentText().toString());
        // The pending intent can hold several intents; the last is the one shown on top, the pay
        // page carrying the order under "order_data_key".
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        Intent pay = opens[opens.length - 1];
        assertEquals(PayWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("sn1", ((OrderData) pay.getSerializableExtra("order_data_key")).getOrderSn());
        PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class, pay).setup().get();
        // The category haoting in the input data gives the unlock_hao_ting title.
        assertEquals(app.getString(R.string.unlock_hao_ting),
                ((TextView) page.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void remindsOnceAndOnlyWithinTheAgeWindow() throws Exception {
        // Only create(), with no startCommand, and the timer task is read by reflection so that
        // each run() below is a single tick under the test's control.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        Field field = AlarmService.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        TimerTask tick = (TimerTask) field.get(service);

        // Ages 30 s and 250 s lie outside the window, so neither tick notifies.
        saveCreatedOrder(30);
        tick.run();
        saveCreatedOrder(250);
        tick.run();
        assertEquals(0, notifications.size());
        // 60 s lies inside; the second run() on the same order adds nothing, so each order is
        // reminded once.
        saveCreatedOrder(60);
        tick.run();
        tick.run();
        assertEquals(1, notifications.size());

        // an older order in the window is reminded while a newer one is still too young
        saveCreatedOrder("sn2", 90);
        // Together the window takes in 60 s and 90 s and leaves out 10 s, 30 s and 250 s, so this
        // tick adds only sn2's notification, making 2.
        saveCreatedOrder("sn3", 10);
        tick.run();
        assertEquals(2, notifications.size());
    }
}
