/*
 * Robolectric tests of rules shared by several screens. They cover the reload button after a
 * server error on the naming and analysis pages, and the five-day life of DataManager's cache.
 * They also cover how QimingActivity.hasPaidOrder matches saved orders and the score limits behind
 * the analysis page's level badges. Screens are opened with NamingScreenTest's and
 * AnalysisScreenTest's helpers, and input, paid, shown and text come from NamingScreenTest.
 */
package com.taldenix.qiming;

import android.view.View;
import android.widget.TextView;

import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.fragment.BaseFragment;
import com.taldenix.qiming.model.CacheData;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.data.BabyNameDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.taldenix.qiming.NamingScreenTest.input;
import static com.taldenix.qiming.NamingScreenTest.paid;
import static com.taldenix.qiming.NamingScreenTest.shown;
import static com.taldenix.qiming.NamingScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void aServerErrorShowsTheReloadButtonWhichAsksAgain() throws Exception {
        // the server's character table doesn't hold this surname, so it answers 400
        QimingActivity naming = NamingScreenTest.open(input("龘", null), 1);
        // Both naming pages, 0 and 1, show reload after the error. A click hides reload while the
        // request is repeated, and the same error brings it back.
        View baZi = NamingScreenTest.page(naming, 0);
        TestSupport.waitFor(shown(baZi, R.id.qm_reload));
        TestSupport.waitFor(shown(NamingScreenTest.page(naming, 1), R.id.qm_reload));
        baZi.findViewById(R.id.qm_reload).performClick();
        assertEquals(View.GONE, baZi.findViewById(R.id.qm_reload).getVisibility());
        TestSupport.waitFor(shown(baZi, R.id.qm_reload));

        // Surname 王 with the given name 龘, so the chart can show the surname before the failing
        // part errors.
        JieMingActivity analysis = AnalysisScreenTest.open(input("王", "龘"));
        final View chart = AnalysisScreenTest.page(analysis, 0);
        TestSupport.waitFor(shown(chart, R.id.qm_reload));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(chart, R.id.bz_surname_tv).endsWith("王");
            }
        });
        // the reload asks again for what failed; the chart that came is not appended a second time
        chart.findViewById(R.id.qm_reload).performClick();
        TestSupport.waitFor(shown(chart, R.id.qm_reload));
        // After the reload the surname text must not end in 王王, which is what appending the loaded
        // part a second time would give.
        assertFalse(text(chart, R.id.bz_surname_tv).endsWith("王王"));
    }

    @Test
    public void cacheIsFreshForFiveDays() {
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        // One day in milliseconds. An entry 1 day old is valid and one 6 days old is stale. Empty
        // content is invalid even when new, and null is invalid.
        long day = 24 * 60 * 60 * 1000L;
        assertTrue(data.isCacheValid(new CacheData(1L, "k", "{}", System.currentTimeMillis() - day)));
        assertFalse(data.isCacheValid(new CacheData(1L, "k", "{}", System.currentTimeMillis() - 6 * day)));
        assertFalse(data.isCacheValid(new CacheData(1L, "k", "", System.currentTimeMillis())));
        assertFalse(data.isCacheValid(null));
    }

    @Test
    public void paidOrdersMatchByBirthdayPointAndStatus() {
        InputDataModel input = input("李", null);
        QimingActivity naming = NamingScreenTest.open(input, 0);
        // A created order with the same birthday and point still does not count, because the
        // status must be paid. An empty point finds nothing either while only created orders
        // exist.
        OrderData created = new OrderData();
        created.setOrderSn("c1");
        created.setStatus("created");
        created.setBirthday(input.getBirthday());
        created.setPointId(InputDataModel.CATEGORY_HAO_TING);
        BabyNameDatabase.getInstance(naming).saveOrder(created);
        assertFalse(naming.hasPaidOrder(input, InputDataModel.CATEGORY_HAO_TING));
        assertFalse(naming.hasPaidOrder(input, ""));

        // With a paid wangyun order, the exact point matches and an empty point matches any paid
        // order for that birthday. Another point does not match, and neither does the same point
        // with another birthday.
        paid(input, InputDataModel.CATEGORY_WANG_YUN);
        assertTrue(naming.hasPaidOrder(input, InputDataModel.CATEGORY_WANG_YUN));
        assertTrue(naming.hasPaidOrder(input, ""));
        assertFalse(naming.hasPaidOrder(input, InputDataModel.CATEGORY_HAO_TING));
        InputDataModel other = input("李", null);
        other.setBirthday("201901010000");
        assertFalse(naming.hasPaidOrder(other, InputDataModel.CATEGORY_WANG_YUN));
    }

    @Test
    public void levelBadgesSplitScoresAt90And71() {
        JieMingActivity analysis = AnalysisScreenTest.open(input("王", "嘉怡"));
        // Page 2 of the analysis pager, found by its FragmentPagerAdapter tag; the badge methods
        // are tried on a TextView that is not in any layout.
        BaseFragment page = (BaseFragment) analysis.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.jm_view_pager + ":2");
        TextView badge = new TextView(analysis);
        // Traced: 90 gives 大吉 with level_ji, 89 and 71 give 中吉 with level_zhong, and 70 gives 凶
        // with level_xiong. setSecondLevelBadge gives 平 for 70, and since it runs last, the final
        // background is level_ping.
        int[] scores = {90, 89, 71, 70};
        String[] first = {"大吉", "中吉", "中吉", "凶"};
        String[] second = {"大吉", "中吉", "中吉", "平"};
        int[] firstBg = {R.drawable.level_ji, R.drawable.level_zhong, R.drawable.level_zhong, R.drawable.level_xiong};
        for (int i = 0; i < scores.length; i++) {
            page.setLevelBadge(badge, scores[i]);
            assertEquals(first[i], badge.getText().toString());
            assertEquals(firstBg[i], shadowOf(badge.getBackground()).getCreatedFromResId());
            page.setSecondLevelBadge(badge, scores[i]);
            assertEquals(second[i], badge.getText().toString());
        }
        assertEquals(R.drawable.level_ping, shadowOf(badge.getBackground()).getCreatedFromResId());
    }
}
