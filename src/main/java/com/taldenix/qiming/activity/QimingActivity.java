/*
 * Shows the naming screen: four fragment pages (ba zi, zi xuan, hao ting, wang yun) in a ViewPager
 * kept in step with a RadioGroup of tabs. initViews must run before initPager, which registers the
 * pages, keeps them all alive off screen and opens the tab named by the "qm_tab_index" extra. A
 * page change checks its radio button and calls lazyLoad on that fragment, which it finds by the
 * tag FragmentPagerAdapter gives it. Activity results go only to the page currently shown.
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
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.StatusBarUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.fragment.BaZiFragment;
import com.taldenix.qiming.fragment.HaoTingFragment;
import com.taldenix.qiming.fragment.WangYunFragment;
import com.taldenix.qiming.fragment.ZiXuanFragment;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 起名界面
 */

public class QimingActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private FragmentPagerAdapter pagerAdapter;
    private List<QimingPageInfo> pages = new ArrayList<>();
    /**
     * Tab ids in page order; index i must match pages index i and the i-th child of the
     * RadioGroup.
     */
    private int[] tabIds = {R.id.qm_rb_ba_zi, R.id.qm_rb_zi_xuan, R.id.qm_rb_hao_ting, R.id.qm_rb_wang_yun};

    /**
     * Uses the same tag scheme as FragmentPagerAdapter with default item ids; for example, pager
     * id 7 and index 2 give "android:switcher:7:2".
     */
    private static String fragmentTag(int id, long index) {
        return "android:switcher:" + id + ":" + index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);
        setContentView(R.layout.activity_qiming);
        initToolbar();
        initViews();
        initPager();
        AnalyticsEvents.trackOpenNaming(this);

    }

    private void initViews() {
        viewPager = findViewById(R.id.qm_view_pager);
        radioGroup = findViewById(R.id.qm_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the page index of the checked button. When onPageSelected checks the
                // button for the page already shown, this sets that same index again and the round
                // trip ends.
                for (int i = 0; i < tabIds.length; i++) {
                    if (group.getCheckedRadioButtonId() == tabIds[i]) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }

    private void addPage(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
        QimingPageInfo pageInfo = new QimingPageInfo(fragmentClass, arguments, tag);
        pages.add(pageInfo);
        // pagerAdapter must exist before this is called, since each addition notifies it.
        pagerAdapter.notifyDataSetChanged();
    }

    private void initPager() {
        pagerAdapter = new QimingPagerAdapter(getSupportFragmentManager());
        // All four pages share the launch extras as arguments, which may be null.
        Bundle extras = getIntent().getExtras();
        // The order here must match tabIds, and each tag index must equal the page's position.
        addPage(BaZiFragment.class, extras, fragmentTag(viewPager.getId(), 0));
        addPage(ZiXuanFragment.class, extras, fragmentTag(viewPager.getId(), 1));
        addPage(HaoTingFragment.class, extras, fragmentTag(viewPager.getId(), 2));
        addPage(WangYunFragment.class, extras, fragmentTag(viewPager.getId(), 3));
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 on each side keeps every page's fragment alive, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) pagerAdapter);
        // Starts on page 0 unless the extras name a tab; ViewPager clamps an index outside 0 to 3
        // to the nearest page.
        int index = 0;
        if (extras != null) {
            index = extras.getInt("qm_tab_index", 0);
        }
        viewPager.setCurrentItem(index);
    }


    /**
     * Loads the stored orders for this input and returns true at the first one whose pointId
     * contains payPoint as a substring and whose status is "paid". If there are no orders, it
     * returns false.
     */
    public boolean hasPaidOrder(InputDataModel inputDataModel, String payPoint) {
        List<OrderData> orderData = BabyNameDatabase.getInstance(this).getOrders(inputDataModel);
        for (int i = 0; i < orderData.size(); i++) {
            OrderData data = orderData.get(i);
            if (data.getPointId().contains(payPoint) && "paid".equals(data.getStatus())) {
                return true;
            }
        }
        return false;
    }

    public void selectTab(int index) {
        // Does nothing until initViews has found the pager.
        if (viewPager != null) viewPager.setCurrentItem(index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page on screen receives the result, and only if it is LazyLoadable; otherwise a
        // warning is logged.
        QimingPageInfo pageInfo = pages.get(viewPager.getCurrentItem());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pageInfo.tag);
        if (fragment == null || !(fragment instanceof LazyLoadable)) {
            LogUtils.logWarning("fragment == null || !(fragment instanceof LazyLoadable)" + fragment);
        } else {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //fragment适配器
    private class QimingPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * The same manager passed to the superclass, kept so onPageSelected can look fragments up
         * by tag.
         */
        android.support.v4.app.FragmentManager fragmentManager;

        public QimingPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with this page's tag exists,
            // so a new fragment is created from the stored class and arguments.
            QimingPageInfo pageInfo = pages.get(position);
            return Fragment.instantiate(QimingActivity.this, pageInfo.fragmentClass.getName(), pageInfo.arguments);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.logInfo("position:" + position);
            // Assumes the RadioGroup's children are the tab buttons in page order.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
            radioButton.setChecked(true);
            QimingPageInfo pageInfo = pages.get(position);
            // A missing or non-LazyLoadable fragment is only logged; otherwise the page now shown
            // loads its data.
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

    //页面信息
    private class QimingPageInfo {
        /**
         * Holds the class and arguments getItem needs to create this page, plus the tag used to
         * find it once added.
         */
        private Class<?> fragmentClass;
        private Bundle arguments;
        private String tag;

        QimingPageInfo(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.tag = tag;
        }
    }


    @Override
    public void shareEvent(View shareButton) {

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.title_qi_ming);
    }


}
