/*
 * Robolectric tests of JieMingActivity, driven by InputDataModel values from NamingScreenTest's
 * static helpers. start launches the activity with the input and a "jieming" source extra. page
 * finds a tab's fragment view by the tag the fragment pager gives it. select clicks a tab's radio
 * button, then has TestSupport.waitFor poll until a chosen view turns visible. The tests cover
 * filling all four tabs, toggling a favourite, the rating dialog at the bottom of a page, dropping
 * network answers that arrive after the screen is destroyed, and the lock on tab 1 before payment.
 */
package com.taldenix.qiming;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.InputDataModel;

import com.taldenix.qiming.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import static com.taldenix.qiming.NamingScreenTest.input;
import static com.taldenix.qiming.NamingScreenTest.paid;
import static com.taldenix.qiming.NamingScreenTest.shown;
import static com.taldenix.qiming.NamingScreenTest.text;
import static com.taldenix.qiming.NamingScreenTest.written;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalysisScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive later lifecycle steps,
     * as the dropped-answers test does with pause, stop and destroy. setup has already run the
     * activity up to resumed.
     */
    static ActivityController<JieMingActivity> start(InputDataModel input) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JieMingActivity.class);
        intent.putExtra(InputDataModel.KEY, input);
        intent.putExtra("source", "jieming");
        return Robolectric.buildActivity(JieMingActivity.class, intent).setup();
    }

    static JieMingActivity open(InputDataModel input) {
        return start(input).get();
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<index>", so this finds
     * only pages the pager has already made. For any other page findFragmentByTag returns null and
     * getView throws a NullPointerException.
     */
    static View page(JieMingActivity activity, int index) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.jm_view_pager + ":" + index);
        return fragment.getView();
    }

    /**
     * Sends a down, two moves and an up, all at x 50, to the page's scroll view. The last move
     * ends 5000 pixels above the screen, so the drag goes past the end of any content and leaves
     * the view at its bottom.
     */
    static void scrollToBottom(View page) {
        View scroll = page.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, -5000, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -5000, 0));
    }

    /**
     * loaded is the id of the view whose turning VISIBLE marks the page as ready. Passing
     * content_view or the lock view lets the same helper wait for either the unlocked or the
     * locked result.
     */
    static View select(JieMingActivity activity, int radio, int index, int loaded) throws Exception {
        activity.findViewById(radio).performClick();
        View page = page(activity, index);
        TestSupport.waitFor(shown(page, loaded));
        return page;
    }

    @Test
    public void fourPagesFillTheShareButtonTogglesTheFavouriteAndTheBottomAsksForARating() throws Exception {
        InputDataModel input = input("王", "嘉怡");
        JieMingActivity activity = open(input);
        View page = page(activity, 0);
        // Both text views are filled only once the data has loaded, so waiting on them keeps the
        // test from reading an empty page.
        TestSupport.waitFor(written(page, R.id.bz_ping_jia_tv));
        TestSupport.waitFor(written(page, R.id.bz_wx_yong_tv));
        LinearLayout chars = page.findViewById(R.id.name_container);
        // Child 0 of name_container holds the surname. With surname 王 and name 嘉怡, child 1 is 嘉
        // and child 2 is 怡.
        assertEquals("怡", text(chars.getChildAt(2), R.id.zi_han_zi_tv));
        assertTrue(text(page, R.id.bz_surname_tv).endsWith("王"));

        View share = activity.findViewById(R.id.share_btn);
        // The share button toggles: the first click stores one collect record and the second click
        // removes it again.
        share.performClick();
        assertEquals(1, BabyNameDatabase.getInstance(activity).getCollects().size());
        share.performClick();
        assertTrue(BabyNameDatabase.getInstance(activity).getCollects().isEmpty());

        page = select(activity, R.id.jm_rb_fen_xi, 1, R.id.content_view);
        assertEquals(View.VISIBLE, page.findViewById(R.id.jm_fen_xi_content).getVisibility());
        assertFalse(text(page, R.id.jm_thought_content).isEmpty());
        page = select(activity, R.id.jm_rb_zi_yi, 2, R.id.content_view);
        assertTrue(text(page, R.id.jm_zi_jie_shi).contains("嘉"));
        page = select(activity, R.id.jm_rb_xi_ji, 3, R.id.content_view);
        assertTrue(text(page, R.id.jm_sheng_xiao_xi_ji).startsWith("嘉"));

        // The locked case in the third test shows no rating dialog without a paid order. The order
        // is therefore saved just before scrolling, so reaching the bottom brings the dialog up.
        paid(input, InputDataModel.CATEGORY_ZI_XUAN);
        scrollToBottom(page);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
    }

    @Test
    public void answersThatComeAfterTheScreenWasLeftAreDropped() throws Exception {
        // Runs twice. In the first round the held request goes through after the screen is
        // destroyed; in the second it fails with an IOException. Both rounds must end with no
        // crash recorded.
        for (final boolean answered : new boolean[]{true, false}) {
            // the requests are held until the user has left the screen
            final CountDownLatch held = new CountDownLatch(1);
            ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
            // ApiClient keeps its OkHttpClient in a private field named client, so reflection
            // replaces it with a copy that adds the holding interceptor. newBuilder keeps the
            // original client's settings.
            Field field = ApiClient.class.getDeclaredField("client");
            field.setAccessible(true);
            final OkHttpClient client = ((OkHttpClient) field.get(api)).newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    try {
                        // Blocks each network call on OkHttp's thread until the latch opens, so no
                        // answer or failure can reach the activity while it is still alive.
                        held.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    if (!answered) {
                        throw new IOException("no answer");
                    }
                    return chain.proceed(chain.request());
                }
            }).build();
            field.set(api, client);
            // The whole lifecycle runs through to destroy before any request is released.
            start(input("王", "嘉怡")).pause().stop().destroy();
            held.countDown();
            // Polls until the client's dispatcher has no running call, so every held request has
            // finished before the next round starts.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return client.dispatcher().runningCallsCount() == 0;
                }
            });
            Thread.sleep(100);
        }
        // After both rounds, TestSupport.crashes must still be empty.
        assertEquals(0, TestSupport.crashes.size());
    }

    @Test
    public void theFreeAnalysisIsUsedOnceThenLockedUntilPaidAndARatingIsAskedOnce() throws Exception {
        InputDataModel input = input("王", "嘉怡");
        // With checkJmCount called once beforehand and no paid order, tab 1 shows the lock view
        // and hides its content.
        PrefsHelper.checkJmCount(RuntimeEnvironment.getApplication());
        JieMingActivity activity = open(input);
        assertFalse(activity.isPaid());
        View page = select(activity, R.id.jm_rb_fen_xi, 1, R.id.jm_jiu_gong_lock_view);
        assertEquals(View.GONE, page.findViewById(R.id.jm_fen_xi_content).getVisibility());
        // Without payment, reaching the bottom of the page must not ask for a rating.
        scrollToBottom(page);
        assertNull(ShadowDialog.getLatestDialog());
        page.findViewById(R.id.jm_unlock_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QimingActivity.class.getName(), next.getComponent().getClassName());
        // Unlocking opens QimingActivity on tab 1. Its input has the name cleared and the type
        // "double", not the name that was being analysed.
        assertEquals(1, next.getIntExtra("qm_tab_index", 0));
        InputDataModel naming = (InputDataModel) next.getSerializableExtra(InputDataModel.KEY);
        assertNull(naming.getName());
        assertEquals("double", naming.getType());

        // The order is saved with a new input object that has the same fields. isPaid turning true
        // shows that the order matches by those fields, not by object identity.
        paid(input("王", "嘉怡"), InputDataModel.CATEGORY_HAO_TING);
        activity = open(input);
        assertTrue(activity.isPaid());
        page = select(activity, R.id.jm_rb_fen_xi, 1, R.id.content_view);
        assertEquals(View.GONE, page.findViewById(R.id.jm_jiu_gong_lock_view).getVisibility());
        // With the rating already marked as shown, reaching the bottom must not ask again, even
        // though the user has paid.
        PrefsHelper.markPingFenShown(activity);
        scrollToBottom(page);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
