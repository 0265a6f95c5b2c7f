/*
 * Opens MainActivity on its info tab before every test. It then checks that the feedback entry
 * opens a WebViewActivity titled for feedback, that the follow-account entry falls back to a
 * toast, and how the rating dialog's two buttons behave.
 */
package com.taldenix.qiming;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taldenix.qiming.activity.WebViewActivity;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.OrderData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the info tab's feedback page and follow-account entry, and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(main).getNextStartedActivity(); // the guide
        main.findViewById(R.id.main_tab_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        // Idles the main looper, so whatever the button starts or shows has happened before the
        // assertions run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFeedbackPageStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the WebViewActivity from the captured intent and reads its title. This shows that
        // the intent itself carries what the page needs to show feedback.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.setting_feedback), ((TextView) page.findViewById(R.id.top_title)).getText());
    }

    @Test
    public void feedbackPageAndFollowAccount() {
        main.findViewById(R.id.setting_feedback_btn).performClick();
        assertFeedbackPageStarted();

        main.findViewById(R.id.setting_focus_account_tv).performClick();
        // Under Robolectric WeChat is not installed, so the follow-account entry shows the
        // wechat_not_installed toast.
        assertEquals(main.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingDialogGoesToTheMarketOrToFeedback() {
        // A paid order is stored before showPingFenGuide is called.
        OrderData paid = new OrderData();
        paid.setOrderSn("rated-1");
        paid.setStatus("paid");
        BabyNameDatabase.getInstance(main).saveOrder(paid);

        main.showPingFenGuide();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button starts an intent with the market scheme.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getScheme());
        // back from the market at once: not counted as a rating, the dialog comes back
        controller.pause().resume();
        assertEquals(main.getString(R.string.ping_fen_fail), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertFalse(PrefsHelper.isPingFenShown(main));

        // The negative button opens feedback, and this choice marks the rating as shown.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFeedbackPageStarted();
        assertTrue(PrefsHelper.isPingFenShown(main));
    }
}
