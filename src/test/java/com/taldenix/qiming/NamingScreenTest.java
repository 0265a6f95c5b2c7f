/*
 * Robolectric tests of QimingActivity's four tabs, plus static helpers that AnalysisScreenTest
 * also imports. input builds an InputDataModel with fixed gender, birthday and type. paid stores
 * an order marked paid for a point. shown, written and filled return conditions that
 * TestSupport.waitFor polls while data loads. Pages are found by the fragment pager's
 * android:switcher tag. remake rebuilds a fragment's view to check that its list keeps its rows.
 * Each test makes its unpaid checks first, then pays and opens a new activity.
 */
package com.taldenix.qiming;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.CacheData;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.DaoMaster;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.ZiModel;
import com.taldenix.qiming.model.CollectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class NamingScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Every input shares the male gender, the single type and the same birthday string. Two inputs
     * with equal names therefore give the same cache key and match the same paid orders.
     */
    static InputDataModel input(String surname, String name) {
        InputDataModel input = new InputDataModel();
        input.setSurName(surname);
        input.setName(name);
        input.setGender("male");
        input.setBirthday("202003150830");
        input.setType("single");
        return input;
    }

    /** Saves a paid order as the pay flow does after paying. */
    static void paid(InputDataModel input, String point) {
        OrderData order = new OrderData();
        // The order number joins the point and the birthday. For example, paid(input, "zixuan")
        // stores order number "zixuan202003150830", so paying the same point twice for one
        // birthday repeats the number.
        order.setOrderSn(point + input.getBirthday());
        order.setStatus("paid");
        order.setBirthday(input.getBirthday());
        order.setPointId(point);
        BabyNameDatabase.getInstance(RuntimeEnvironment.getApplication()).saveOrder(order);
    }

    static QimingActivity open(InputDataModel input, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QimingActivity.class);
        // qm_tab_index chooses the tab the activity opens on.
        intent.putExtra("qm_tab_index", tab);
        intent.putExtra(InputDataModel.KEY, input);
        return Robolectric.buildActivity(QimingActivity.class, intent).setup().get();
    }

    static View page(QimingActivity activity, int index) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.qm_view_pager + ":" + index);
        return fragment.getView();
    }

    /**
     * Reads the visibility each time it is polled. The id must exist under view, or findViewById
     * returns null and the call throws.
     */
    static Callable<Boolean> shown(final View view, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Ready once the text view holds at least one character.
     */
    static Callable<Boolean> written(final View view, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(view, id).length() > 0;
            }
        };
    }

    /**
     * The list's adapter must already be set. A count above zero means the rows have arrived.
     */
    static Callable<Boolean> filled(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        };
    }

    /** Detaches and attaches the tab's fragment, as a pager does when it drops a page's view and makes it again. */
    static View remake(QimingActivity activity, int index) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag("android:switcher:" + R.id.qm_view_pager + ":" + index);
        // commitNow runs each transaction at once, so the view returned below is the one made when
        // the fragment is attached again.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void baZiTabShowsTheChartAndKeepsItFiveDays() throws Exception {
        // A null name asks for names instead of analysing a given one.
        InputDataModel input = input("王", null);
        QimingActivity activity = open(input, 0);
        View page = page(activity, 0);
        // content_view turns visible only after the chart data has arrived.
        TestSupport.waitFor(shown(page, R.id.content_view));
        assertEquals("姓名：王", text(page, R.id.bz_surname_tv));
        assertTrue(((android.widget.GridView) page.findViewById(R.id.bz_pai_pan)).getAdapter().getCount() > 0);
        double sum = 0;
        // The five percentages, with % removed, must add up to 100 within 0.01. The jin progress
        // bar must hold the jin percentage cut to an int; for example, 23.5% gives progress 23.
        for (int id : new int[]{R.id.percent_jin_tv, R.id.percent_mu_tv, R.id.percent_shui_tv, R.id.percent_huo_tv, R.id.percent_tu_tv}) {
            sum += Double.parseDouble(text(page, id).replace("%", ""));
        }
        assertEquals(100, sum, 0.01);
        assertEquals((int) Double.parseDouble(text(page, R.id.percent_jin_tv).replace("%", "")),
                ((ProgressBar) page.findViewById(R.id.progress_jin)).getProgress());
        String yong = text(page, R.id.bz_wx_yong_tv);
        // The favourable element is a single character, and the zi_xuan tip must mention it.
        assertEquals(1, yong.length());
        assertTrue(text(page, R.id.zi_xuan_tip_tv).contains(yong));

        page.findViewById(R.id.bz_fx_qm).performClick();
        // The bz_fx_qm button moves the pager to tab 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.qm_view_pager)).getCurrentItem());

        // a fresh record is used as it is; a stale one is fetched again
        String key = DataManager.buildCacheKey(input("王", null), Const.CACHE_API_BA_ZI);
        BabyNameDatabase db = BabyNameDatabase.getInstance(activity);
        CacheData cache = db.getCache(key);
        assertNotNull(cache);
        // The stored JSON is edited so that yong_shen becomes 缓. Seeing 缓 on the next open proves
        // the page was built from the cache and not from the network.
        db.saveCache(key, cache.getData().replace("\"yong_shen\":\"" + yong + "\"", "\"yong_shen\":\"缓\""));
        page = page(open(input("王", null), 0), 0);
        TestSupport.waitFor(shown(page, R.id.content_view));
        assertEquals("缓", text(page, R.id.bz_wx_yong_tv));

        cache = db.getCache(key);
        // Moving createAt back six days makes the record older than five days. The record is
        // written straight through the DAO on baby_name.db, so only createAt changes.
        cache.setCreateAt(System.currentTimeMillis() - Duration.ofDays(6).toMillis());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(activity, "baby_name.db");
        new DaoMaster(helper.getWritableDb()).newSession().getCacheDataDao().update(cache);
        helper.close();
        page = page(open(input("王", null), 0), 0);
        TestSupport.waitFor(shown(page, R.id.content_view));
        // The real value is back, so the stale record was fetched again, and the record now stored
        // passes isCacheValid.
        assertEquals(yong, text(page, R.id.bz_wx_yong_tv));
        assertTrue(DataManager.getInstance(activity).isCacheValid(db.getCache(key)));
    }

    @Test
    public void ziXuanTabLoadsByItselfAndLocksTheLuckyGroups() throws Exception {
        InputDataModel input = input("王", null);
        // A double type means two given characters follow the surname.
        input.setType("double");
        QimingActivity activity = open(input, 1);
        View page = page(activity, 1);
        TestSupport.waitFor(shown(page, R.id.zi_xuan_top_ll));
        LinearLayout chars = page.findViewById(R.id.name_container);
        assertEquals("王", text(chars.getChildAt(0), R.id.zi_han_zi_tv));

        ListView names = page.findViewById(R.id.zx_pinned_list_view);
        // Item 1 is a list of ZiModel characters, and clicking it shows them as the candidate
        // name.
        names.performItemClick(null, 1, 1);
        List<ZiModel> picked = (List<ZiModel>) names.getAdapter().getItem(1);
        String given = "";
        String ids = "";
        // The picked characters fill name_container after the surname at child 0. given and ids
        // collect their characters and their ids in order.
        for (int i = 0; i < picked.size(); i++) {
            given += picked.get(i).getJianTi();
            ids += picked.get(i).getZiId();
            assertEquals(picked.get(i).getJianTi(), text(chars.getChildAt(i + 1), R.id.zi_han_zi_tv));
        }

        TextView remark = page.findViewById(R.id.qm_zx_remark_tv);
        remark.performClick();
        assertEquals("已收藏", remark.getText().toString());
        List<CollectData> collects = BabyNameDatabase.getInstance(activity).getCollects();
        assertEquals(1, collects.size());
        // The collect record's unique key ends with the joined character ids.
        assertTrue(collects.get(0).getUniqueKey().endsWith(ids));
        remark.performClick();
        assertEquals("收藏", remark.getText().toString());
        assertTrue(BabyNameDatabase.getInstance(activity).getCollects().isEmpty());

        // The explain button opens JieMingActivity with the picked characters as the name.
        page.findViewById(R.id.qm_zx_explain_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JieMingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(given, ((InputDataModel) next.getSerializableExtra(InputDataModel.KEY)).getName());

        ListView groups = page.findViewById(R.id.zx_left_list_view);
        // Clicking group 2 starts nothing, while groups 0 and 1 open PayWebViewActivity until the
        // zixuan point is paid.
        groups.performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (int i = 0; i < 2; i++) {
            groups.performItemClick(null, i, i);
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PayWebViewActivity.class.getName(), next.getComponent().getClassName());
        }
        // After paying, group 0 starts nothing and the name list keeps its rows.
        paid(input, "zixuan");
        groups.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(names.getAdapter().getCount() > 0);
        // The list still has rows after remake rebuilds the page's view.
        names = remake(activity, 1).findViewById(R.id.zx_pinned_list_view);
        assertTrue(names.getAdapter().getCount() > 0);
    }

    /**
     * Takes the next started activity off the queue, so each call sees a newer intent or null.
     */
    static Intent started(QimingActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the intent's target, its input name and its source extra, where a null source means
     * the extra was not put in.
     */
    static void assertAnalysis(Intent next, String name, String source) {
        assertEquals(JieMingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, ((InputDataModel) next.getSerializableExtra(InputDataModel.KEY)).getName());
        assertEquals(source, next.getStringExtra("source"));
    }

    @Test
    public void haoTingTabListsNamesOnlyWhenPaid() throws Exception {
        InputDataModel input = input("李", null);
        QimingActivity activity = open(input, 0);
        // Without payment the click starts nothing at once. Only after 300 ms of main-looper time
        // does it open the analysis with no name and CATEGORY_HAO_TING as source.
        activity.findViewById(R.id.qm_rb_hao_ting).performClick();
        assertNull(started(activity));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertAnalysis(started(activity), null, InputDataModel.CATEGORY_HAO_TING);

        // Paying and opening a new activity turns the same tab into a list of names.
        paid(input, InputDataModel.CATEGORY_HAO_TING);
        activity = open(input, 0);
        activity.findViewById(R.id.qm_rb_hao_ting).performClick();
        View page = page(activity, 2);
        ListView list = page.findViewById(R.id.hao_ting_list_view);
        TestSupport.waitFor(filled(list));
        List<ZiModel> first = (List<ZiModel>) list.getAdapter().getItem(0);
        String name = "";
        for (ZiModel zi : first) {
            name += zi.getJianTi();
        }
        // getView with no convert view builds a new row, so the clicks below go to that row's own
        // listeners.
        View row = list.getAdapter().getView(0, null, list);
        TextView remark = row.findViewById(R.id.qm_zx_remark_tv);
        remark.performClick();
        assertEquals("已收藏", remark.getText().toString());
        assertEquals(InputDataModel.CATEGORY_HAO_TING, BabyNameDatabase.getInstance(activity).getCollects().get(0).getType());
        remark.performClick();
        assertEquals("收藏", remark.getText().toString());
        assertTrue(BabyNameDatabase.getInstance(activity).getCollects().isEmpty());

        row.findViewById(R.id.qm_zx_explain_tv).performClick();
        // Both the explain button and a click on the row open the analysis with the first group's
        // characters as the name and no source extra.
        assertAnalysis(started(activity), name, null);
        list.performItemClick(row, 0, 0);
        assertAnalysis(started(activity), name, null);
        list = remake(activity, 2).findViewById(R.id.hao_ting_list_view);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void wangYunTabOpensTheAnalysisAtOnceUnlessItsPointIsPaid() throws Exception {
        InputDataModel input = input("李", null);
        // A paid hao_ting order alone does not unlock wang_yun: the click opens the analysis at
        // once with CATEGORY_WANG_YUN as source.
        paid(input, InputDataModel.CATEGORY_HAO_TING);
        QimingActivity activity = open(input, 0);
        activity.findViewById(R.id.qm_rb_wang_yun).performClick();
        assertAnalysis(started(activity), null, InputDataModel.CATEGORY_WANG_YUN);

        paid(input, InputDataModel.CATEGORY_WANG_YUN);
        activity = open(input, 0);
        activity.findViewById(R.id.qm_rb_wang_yun).performClick();
        ListView list = page(activity, 3).findViewById(R.id.qm_wang_yun_list_view);
        TestSupport.waitFor(filled(list));
        // Once its own point is paid, the tab fills its list and starts nothing.
        assertNull(started(activity));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.qm_zx_remark_tv).performClick();
        // Collect records made from this tab carry CATEGORY_WANG_YUN as their type.
        assertEquals(InputDataModel.CATEGORY_WANG_YUN, BabyNameDatabase.getInstance(activity).getCollects().get(0).getType());
        row.findViewById(R.id.qm_zx_explain_tv).performClick();
        assertNotNull(started(activity).getSerializableExtra(InputDataModel.KEY));
        // The list keeps its rows after remake rebuilds page 3.
        list = remake(activity, 3).findViewById(R.id.qm_wang_yun_list_view);
        assertTrue(list.getAdapter().getCount() > 0);
    }
}
