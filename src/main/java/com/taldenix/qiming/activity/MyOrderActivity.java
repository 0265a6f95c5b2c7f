/*
 * Shows the user's orders as two tabs, unpaid then paid, each a fragment in a ViewPager kept in
 * step with a RadioGroup. initViews must run before initPager, which builds the page list, sets
 * the adapter and registers it as the page listener. A tab click moves the pager. A page change
 * checks the matching radio button and calls lazyLoad on that fragment, which it finds by the same
 * tag FragmentPagerAdapter gives it. When a started activity returns, every page reloads and the
 * paid tab is selected.
 */
package com.taldenix.qiming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.StatusBarUtil;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.fragment.PaidOrderFragment;
import com.taldenix.qiming.fragment.UnPayOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity {
    private RadioGroup orderRadioGroup;
    private ViewPager orderViewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<MyOrderPageInfo> pages = new ArrayList<>();
    /**
     * Radio button ids in page order; index i here must match both pages index i and the i-th
     * child of the RadioGroup.
     */
    private int[] tabIds = {R.id.order_unpay, R.id.order_pay};

    /**
     * Builds the tag FragmentPagerAdapter gives fragments it adds when the item id is the default
     * position. For example, pager id 42 and index 1 give "android:switcher:42:1", so
     * findFragmentByTag can reach the live page.
     */
    private static String fragmentTag(int id, long index) {
        return "android:switcher:" + id + ":" + index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);
        initToolbar();
        initViews();
        initPager();
    }

    private void initViews() {
        orderViewPager = findViewById(R.id.order_view_pager);
        orderRadioGroup = findViewById(R.id.order_radio_group);
        orderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to its page index. When onPageSelected checks the button for
                // the page already shown, this sets that same index again, so the two listeners
                // don't keep triggering each other.
                for (int i = 0; i < tabIds.length; i++) {
                    if (group.getCheckedRadioButtonId() == tabIds[i]) {
                        orderViewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }

    /**
     * pagerAdapter must exist before this is called, since each addition notifies it.
     */
    private void addPage(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
        MyOrderPageInfo pageInfo = new MyOrderPageInfo(fragmentClass, arguments, tag);
        pages.add(pageInfo);
        pagerAdapter.notifyDataSetChanged();
    }

    private void initPager() {
        pagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager());
        // Both pages get the same extras Bundle as arguments; it is null when the launching intent
        // carried no extras.
        Bundle extras = getIntent().getExtras();
        // Page 0 is unpaid and page 1 is paid, matching tabIds. The tag index must equal the
        // position, or the later lookups will not find the fragment.
        addPage(UnPayOrderFragment.class, extras, fragmentTag(orderViewPager.getId(), 0));
        addPage(PaidOrderFragment.class, extras, fragmentTag(orderViewPager.getId(), 1));
        orderViewPager.setAdapter(pagerAdapter);
        // The adapter also serves as the page listener, which is why the cast is needed.
        orderViewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) pagerAdapter);
        orderViewPager.setCurrentItem(0);
    }

    // 我的订单页面信息
    private class MyOrderPageInfo {
        /**
         * Holds what getItem needs to create a page, plus the tag used to find it once added.
         */
        private Class<?> fragmentClass;
        private Bundle arguments;
        private String tag;

        MyOrderPageInfo(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.tag = tag;
        }
    }

    // 我的订单
    private class MyOrderPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        android.support.v4.app.FragmentManager fragmentManager;

        public MyOrderPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with this page's tag exists
            // yet, so a new instance is made from the stored class and arguments.
            MyOrderPageInfo pageInfo = pages.get(position);
            return Fragment.instantiate(MyOrderActivity.this, pageInfo.fragmentClass.getName(), pageInfo.arguments);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.logInfo("position:" + position);
            // Assumes the RadioGroup's children are the tab buttons in page order.
            RadioButton radioButton = (RadioButton) orderRadioGroup.getChildAt(position);
            radioButton.setChecked(true);
            MyOrderPageInfo pageInfo = pages.get(position);
            // A fragment that is not yet added, or is not LazyLoadable, is only logged; otherwise
            // the selected page loads its data now.
            Fragment fragment = this.fragmentManager.findFragmentByTag(pageInfo.tag);
            if (fragment == null || !(fragment instanceof LazyLoadable)) {
                LogUtils.logWarning("fragment == null || !(fragment instanceof LazyLoadable)" + fragment);
            } else {
                ((LazyLoadable) fragment).lazyLoad();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    @Override
    public void shareEvent(View shareButton) {

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.setting_my_order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads each page in order. The first missing or non-LazyLoadable fragment ends the
        // method, which skips the later pages and the tab switch below.
        for (int i = 0; i < pages.size(); i++) {
            MyOrderPageInfo pageInfo = pages.get(i);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(pageInfo.tag);
            if (fragment == null || !(fragment instanceof LazyLoadable)) {
                LogUtils.logWarning("fragment == null || !(fragment instanceof LazyLoadable)" + fragment);
                return;
            } else {
                ((LazyLoadable) fragment).lazyLoad();
            }
        }
        // Checking child 1 runs the RadioGroup listener, which moves the pager to the paid page.
        RadioButton radioButton = (RadioButton) orderRadioGroup.getChildAt(1);
        radioButton.setChecked(true);
    }
}
