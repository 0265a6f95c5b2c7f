/*
 * Robolectric tests of paying: PayWebViewActivity paying by WeChat or Alipay, its confirmation
 * dialog on leaving, SanShiPay used from a bare Activity, and a sample activity's WeChat request.
 * WXAPIFactory.setNextPayResult and PayTask.setNextResultStatus choose what the next payment
 * reports. A page keeps one order saved as "created" across repeated requests, and a reported
 * success turns that same row "paid". WeChat's reply comes back as a started WXPayEntryActivity
 * intent, which weChatAnswers builds so its handling runs. Outcomes are read from the local order
 * table, toasts, logs and whether the activities are finishing.
 */
package com.taldenix.qiming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.SanShiPay;
import com.taldenix.qiming.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Surname 王 and birthday 202001021030; the paid-order test checks that this birthday reaches
     * the saved order.
     */
    private static InputDataModel input(String category) {
        InputDataModel input = new InputDataModel();
        input.setSurName("王");
        input.setGender("male");
        input.setBirthday("202001021030");
        input.setType("double");
        input.setCategory(category);
        return input;
    }

    /** The pay page as IntentNavigator.startPayWebViewWithPoint starts it. */
    private static PayWebViewActivity payPage(String category) {
        // setup() takes the page through create and resume, so it can take request() at once. The
        // pay point extra is given as an empty string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class)
                .putExtra(InputDataModel.KEY, input(category)).putExtra("pay_point_key", "");
        return Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
    }

    /**
     * Reads the local order table directly; the statuses these tests use are "created" and "paid".
     */
    private static List<OrderData> orders(String status) {
        return BabyNameDatabase.getInstance(RuntimeEnvironment.getApplication()).getOrdersByStatus(status);
    }

    /** Waits for WeChat's answer to the activity's pay request and hands it to WXPayEntryActivity. */
    private static WXPayEntryActivity weChatAnswers(final Activity activity) throws Exception {
        // The reply is the activity the payer starts, so a non-null peek marks its arrival.
        // getNextStartedActivity then takes it off the queue, so the next call waits for a new
        // one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Setting up WXPayEntryActivity with the reply intent runs its result handling, which the
        // tests then observe on the entry activity, the payer, the toasts and the order table.
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
    }

    /**
     * Compares the newest toast with the string resource. The reset afterwards keeps a later wait
     * from passing on this old toast.
     */
    private static void waitForToast(final int text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    @Test
    public void weChatPaidOrderIsSavedPaidAndThePageCloses() throws Exception {
        PayWebViewActivity page = payPage(InputDataModel.CATEGORY_HAO_TING);
        // 0 is the result this test expects to end in a paid order; the next test leaves the
        // result unset for a cancel and sets -1 for a failure.
        WXAPIFactory.setNextPayResult(0);
        page.request("wechat_app");
        WXPayEntryActivity entry = weChatAnswers(page);
        assertTrue(entry.isFinishing());
        assertTrue(page.isFinishing());
        // Success moves the one order from created to paid rather than adding a row, keeps the
        // input's birthday and sets paidAt.
        assertTrue(orders("created").isEmpty());
        OrderData paid = orders("paid").get(0);
        assertEquals("202001021030", paid.getBirthday());
        assertNotNull(paid.getPaidAt());
    }

    @Test
    public void weChatCancelAndFailureToastAndLeaveTheOrderCreated() throws Exception {
        PayWebViewActivity page = payPage(InputDataModel.CATEGORY_ZI_XUAN);
        // With no result set beforehand, the reply ends in the cancel toast.
        page.request("wechat_app");
        weChatAnswers(page);
        waitForToast(R.string.pay_cancel_tip);
        WXAPIFactory.setNextPayResult(-1);
        page.request("wechat_app");
        weChatAnswers(page);
        waitForToast(R.string.pay_fail_tip);
        // Neither the cancel nor the failure closes the page, and the two requests leave one
        // created order, not two.
        assertFalse(page.isFinishing());
        assertEquals(1, orders("created").size());
        assertTrue(orders("paid").isEmpty());
    }

    @Test
    public void alipayStatusesReachTheirBranches() throws Exception {
        final PayWebViewActivity page = payPage(InputDataModel.CATEGORY_WANG_YUN);
        // Each of these statuses only adds a log line under the tag "PayActivity", with no toast
        // and no close, so the wait counts logs: 1 after the first, 2 after the second.
        String[] pending = {"8000", "6004"};
        for (int i = 0; i < pending.length; i++) {
            final int logged = i + 1;
            PayTask.setNextResultStatus(pending[i]);
            page.request("alipay_app");
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowLog.getLogsForTag("PayActivity").size() == logged;
                }
            });
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // After both pending results there is still no toast and exactly one created order.
        assertEquals(1, orders("created").size());
        // This status toasts a failure but keeps the page open.
        PayTask.setNextResultStatus("4000");
        page.request("alipay_app");
        waitForToast(R.string.pay_fail_tip);
        assertFalse(page.isFinishing());
        // Success closes the page later, so isFinishing is polled; afterwards the single created
        // row has become the single paid row.
        PayTask.setNextResultStatus("9000");
        page.request("alipay_app");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertTrue(orders("created").isEmpty());
        assertEquals(1, orders("paid").size());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PayWebViewActivity page = payPage(InputDataModel.CATEGORY_ZI_XUAN);
        // Back opens a dialog once the looper is idled. Its message fills pay_quit_message's
        // placeholder with the category's tab title, qm_tab_zi_xuan for the zixuan input.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String message = String.format(page.getString(R.string.pay_quit_message), page.getString(R.string.qm_tab_zi_xuan));
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The negative button keeps the page open; the positive button, clicked below, finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        // the question keeps its text when the page is made again, as on turning the phone
        ActivityController<PayWebViewActivity> again = Robolectric.buildActivity(PayWebViewActivity.class, page.getIntent()).setup();
        again.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        again.recreate();
        assertEquals(message, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void sanShiPayPaysForAnyActivity() throws Exception {
        // A bare Activity shows SanShiPay needs no pay page. onCreate(activity) binds it before
        // createOrder, and the WeChat success finishes that bound activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SanShiPay pay = new SanShiPay();
        pay.onCreate(activity);
        WXAPIFactory.setNextPayResult(0);
        pay.createOrder(input(InputDataModel.CATEGORY_HAO_TING), "", "wechat_app");
        weChatAnswers(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, orders("paid").size());

        // the screen is left before the order is made: the order is kept and no payment starts
        Activity left = Robolectric.buildActivity(Activity.class).setup().get();
        pay = new SanShiPay();
        pay.onCreate(left);
        pay.createOrder(input(InputDataModel.CATEGORY_WANG_YUN), "", "wechat_app");
        pay.onDestroy();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders("created").size() == 1;
            }
        });
        // The pause leaves time for any late callback. None may land in TestSupport.crashes or
        // start WeChat from the left activity.
        Thread.sleep(300);
        assertEquals(0, TestSupport.crashes.size());
        assertNull(shadowOf(left).peekNextStartedActivity());
    }

    @Test
    public void payLibrarySampleSendsAWeChatPayRequest() {
        // The library's sample activity; its reply intent is checked right away, with no wait.
        io.github.calvevex.pay_library.MainActivity sample =
                Robolectric.buildActivity(io.github.calvevex.pay_library.MainActivity.class).setup().get();
        sample.testWechatPay();
        assertEquals(WXPayEntryActivity.class.getName(),
                shadowOf(sample).getNextStartedActivity().getComponent().getClassName());
    }
}
