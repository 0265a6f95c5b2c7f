/*
 * Robolectric tests for the favourites list, the two order lists and the start-up copy of the
 * server's paid orders into the local database. Each test saves rows to BabyNameDatabase directly
 * or creates them through ApiClient. It then builds an activity, waits for a ListView to fill and
 * clicks rows or buttons. Results are read from the Intent recorded on the activity's shadow. The
 * last test also uses the NamingServer from TestSupport.setUp to mark an order paid, and expects
 * MainActivity's start to bring that order into the local table.
 */
package com.taldenix.qiming;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenix.qiming.activity.CollectActivity;
import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.activity.MyOrderActivity;
import com.taldenix.qiming.activity.PayWebViewActivity;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.OrderModel;
import com.taldenix.qiming.model.ZiModel;
import com.taldenix.qiming.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import server.NamingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10 and 15: favourites, my orders, and the server's paid orders saved at start. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Returned by TestSupport.setUp before every test. Only startSavesTheServersPaidOrders uses
     * it, and its own comment treats the server as shared between tests.
     */
    private NamingServer server;
    private Application app;
    private BabyNameDatabase db;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // The instance the screens read, so the rows saved here are what they list.
        db = BabyNameDatabase.getInstance(app);
    }

    /**
     * Surname 李, male, two-character type, and only the category varies. The category given here
     * is what startSavesTheServersPaidOrders later finds as the saved order's point id.
     */
    private static InputDataModel input(String category) {
        InputDataModel input = new InputDataModel();
        input.setSurName("李");
        input.setGender("male");
        input.setBirthday("202001020304");
        input.setType("double");
        input.setCategory(category);
        return input;
    }

    private static ZiModel zi(String id, String hanZi) {
        ZiModel zi = new ZiModel();
        zi.setZiId(id);
        zi.setJianTi(hanZi);
        zi.setPinYin("py");
        zi.setZiTiWuXing("木");
        return zi;
    }

    /**
     * Stores input("zixuan").toString() as the order's input data. The paid-row click in
     * unpaidOrdersOpenThePayPageAndPaidOnesTheNamingScreen expects the surname 李 to come back out
     * of that text.
     */
    private static OrderData order(String sn, String status) {
        OrderData order = new OrderData();
        order.setOrderSn(sn);
        order.setStatus(status);
        order.setCreatedAt("2024-01-01 00:00:00");
        order.setInputData(input("zixuan").toString());
        return order;
    }

    /**
     * Rows exist only once the adapter has been laid out, so this waits for a first child and then
     * returns only the top row, child 0.
     */
    private static View row(final ListView list) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list.getChildAt(0);
    }

    /**
     * Finds a pager page by the tag FragmentPagerAdapter gives it, "android:switcher:" + pager id
     * + ":" + position. In these tests page 0 lists unpaid orders and page 1 paid ones. A page not
     * yet built gives a null fragment here.
     */
    private static ListView orderList(MyOrderActivity activity, int page) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_view_pager
                + ":" + page).getView().findViewById(R.id.my_order);
    }

    @Test
    public void favouritesAreListedAndOpenTheAnalysis() throws Exception {
        // Two favourites with the same surname: the first has the three-character name 李思远, the
        // second the two-character name 李明.
        db.saveCollect(input("zixuan"), Arrays.asList(zi("1", "李")), Arrays.asList(zi("2", "思"), zi("3", "远")), "zixuan");
        db.saveCollect(input("zixuan"), Arrays.asList(zi("1", "李")), Arrays.asList(zi("4", "明")), "zixuan");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.collect_list_view);
        // Row 0 is the first favourite saved, the three-character one, whose first slot shows the
        // surname 李.
        View row = row(list);
        assertEquals("李", ((TextView) row.findViewById(R.id.zi_han_zi_tv)).getText().toString());
        // the row of the three-character name, reused for the two-character one, hides its third slot
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, ((LinearLayout) reused.findViewById(R.id.name_container)).getChildAt(2).getVisibility());

        // The explain link hands JieMingActivity the surname and the given characters joined in
        // order: 思 + 远 gives 思远.
        row.findViewById(R.id.qm_zx_explain_tv).performClick();
        Intent intent = shadowOf(collect).getNextStartedActivity();
        assertEquals(JieMingActivity.class.getName(), intent.getComponent().getClassName());
        InputDataModel input = (InputDataModel) intent.getSerializableExtra(InputDataModel.KEY);
        assertEquals("李", input.getSurName());
        assertEquals("思远", input.getName());
    }

    @Test
    public void unpaidOrdersOpenThePayPageAndPaidOnesTheNamingScreen() throws Exception {
        // The saved status decides the page: "created" lists on page 0 with a pay button, and
        // "paid" lists on page 1.
        db.saveOrder(order("unpaid-1", "created"));
        db.saveOrder(order("paid-1", "paid"));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View row = row(orderList(orders, 0));
        // The row's pay button passes the whole OrderData to PayWebViewActivity under the extra
        // key "order_data_key".
        row.findViewById(R.id.order_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("unpaid-1", ((OrderData) pay.getSerializableExtra("order_data_key")).getOrderSn());

        // The looper is idled after this click so that the paid page's fragment exists before
        // orderList(orders, 1) looks it up.
        orders.findViewById(R.id.order_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView paid = orderList(orders, 1);
        row = row(paid);
        // Paid rows keep the pay button's space but hide the button: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.order_pay).getVisibility());
        // A plain item click on a paid row opens QimingActivity with the order's stored input,
        // which brings back the surname 李.
        shadowOf(paid).performItemClick(0);
        Intent qiming = shadowOf(orders).getNextStartedActivity();
        assertEquals(QimingActivity.class.getName(), qiming.getComponent().getClassName());
        assertEquals("李", ((InputDataModel) qiming.getSerializableExtra(InputDataModel.KEY)).getSurName());
    }

    @Test
    public void startSavesTheServersPaidOrders() throws Exception {
        // a device of its own, so that no other test's orders on the shared server come in
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("my_device_id", "orders-test").commit();
        final AtomicReference<String> created = new AtomicReference<>();
        // Creates an order on the server for point "haoting", with an empty third argument. onFail
        // stores an empty string, so the wait below ends on failure as well as on success.
        ApiClient.getInstance(app).submitPayPoint(input("haoting"), "haoting", "", new ResultCallback() {
            @Override
            public void onFail(String message) {
                created.set("");
            }

            @Override
            public void onSuccessful(boolean isCache, String content) {
                // The success body parses as an OrderModel.OrderBean, and its order number is the
                // one marked paid below.
                created.set(GsonUtil.fromJson(content, OrderModel.OrderBean.class).getOrderSn());
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created.get() != null;
            }
        });
        // markPaid must report true, so the server holds a paid order before MainActivity starts.
        assertTrue(server.markPaid(created.get()));

        // Only setting up MainActivity starts the copy; the test keeps no handle to the activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        final AtomicReference<OrderData> saved = new AtomicReference<>();
        // The local table is scanned again on every poll, because the copy finishes later.
        // Matching on the order number ignores any other paid rows.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (OrderData order : db.getOrdersByStatus("paid")) {
                    if (order.getOrderSn().equals(created.get())) {
                        saved.set(order);
                    }
                }
                return saved.get() != null;
            }
        });
        // "haoting" was the category and point given when the order was created; it must arrive as
        // the local order's point id.
        assertEquals("haoting", saved.get().getPointId());
    }
}
