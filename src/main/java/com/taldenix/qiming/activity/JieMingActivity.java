/*
 * Shows a four-tab analysis of one name, with a radio group and a pager kept in step, and lets the
 * user save or unsave the name from the share icon. Each tab is described by a PageInfo holding a
 * fragment class, the intent's extras as arguments, and a tag. The adapter instantiates fragments
 * from these; when a page is selected, it finds the live fragment by tag and asks it to load
 * lazily. updateCollectIcon records the name's characters and key, which shareEvent needs before
 * it can toggle the saved state.
 */
package com.taldenix.qiming.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.SerializationUtil;
import com.taldenix.qiming.common.StatusBarUtil;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.fragment.BaZiFenXiFragment;
import com.taldenix.qiming.fragment.ShengXiaoFragment;
import com.taldenix.qiming.fragment.XingMingFenXiFragment;
import com.taldenix.qiming.fragment.ZiYiFragment;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.ZiModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JieMingActivity extends BaseActivity {

    private ViewPager viewPager;

    private RadioGroup radioGroup;

    private List<JieMingActivity.PageInfo> pageInfos = new ArrayList<>();

    private FragmentPagerAdapter pagerAdapter;

    private List<Class> fragmentClasses = new ArrayList<>();

    /**
     * The order must match the page order: index i in this array selects pager page i.
     */
    private int[] radioButtonIds =
            new int[]{R.id.jm_rb_ba_zi, R.id.jm_rb_fen_xi, R.id.jm_rb_zi_yi, R.id.jm_rb_xi_ji};

    private List<ZiModel> surnameChars;

    private List<ZiModel> nameChars;

    private String collectKey;

    @Override
    public String getPageTitle() {
        return getString(R.string.title_jie_ming);
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its fragments, "android:switcher:" + pager id +
     * ":" + item id. The default item id is the position, so viewId 42 and id 2 give
     * "android:switcher:42:2".
     */
    private static String makeSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":"  + id;
    }

    /**
     * Appends a page and notifies the adapter; pages appear in the order they are added.
     */
    private void addPage(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
        JieMingActivity.PageInfo pageInfo = new JieMingActivity.PageInfo(fragmentClass, arguments, tag);
        pageInfos.add(pageInfo);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Recipe for one page; the adapter creates the fragment itself later from the class name and
     * arguments.
     */
    private class PageInfo {

        private Class<?> fragmentClass;

        private Bundle arguments;

        private String tag;

        PageInfo(Class<? extends Fragment> fragmentClass, Bundle arguments, String tag) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.tag = tag;
        }
    }

    private void initViews() {
        this.viewPager = findViewById(R.id.jm_view_pager);
        this.radioGroup = findViewById(R.id.jm_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button's index in radioButtonIds and moves the pager there; a
                // button not in the array moves nothing.
                for (int i = 0; i < radioButtonIds.length; i++) {
                    if (group.getCheckedRadioButtonId() == radioButtonIds[i]) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });
    }

    private class JieMingPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        FragmentManager fragmentManager;

        public JieMingPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            JieMingActivity.PageInfo pageInfo = pageInfos.get(position);
            // Returns a new instance each time; FragmentPagerAdapter only calls getItem when no
            // fragment with the page's tag exists yet.
            return Fragment.instantiate(JieMingActivity.this, pageInfo.fragmentClass.getName(), pageInfo.arguments);
        }

        @Override
        public int getCount() {
            return pageInfos.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.debug("position:" + position);
            // Assumes the group's children are RadioButtons in page order. Checking one fires the
            // group listener, which then asks the pager for the page it already shows.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
            radioButton.setChecked(true);

            JieMingActivity.PageInfo pageInfo = pageInfos.get(position);
            // The tag lookup works only because the tags from addPage match FragmentPagerAdapter's
            // own tags. A fragment that is not yet added, or is not LazyLoadable, is logged
            // instead of loaded.
            Fragment fragment = fragmentManager.findFragmentByTag(pageInfo.tag);
            if (fragment != null && fragment instanceof LazyLoadable) {
                ((LazyLoadable) fragment).lazyLoad();
            } else {
                LogUtils.error("fragment == null || !(fragment instanceof LazyLoadable)" + fragment);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    private void initPager() {
        this.pagerAdapter = new JieMingPagerAdapter(getSupportFragmentManager());

        Bundle extras = getIntent().getExtras();

        // All four pages receive the same extras bundle as their arguments.
        addPage(BaZiFenXiFragment.class, extras, makeSwitcherTag(viewPager.getId(), 0));
        addPage(XingMingFenXiFragment.class, extras, makeSwitcherTag(viewPager.getId(), 1));
        addPage(ZiYiFragment.class, extras, makeSwitcherTag(viewPager.getId(), 2));
        addPage(ShengXiaoFragment.class, extras, makeSwitcherTag(viewPager.getId(), 3));

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 covers the three pages beside the current one, so every page is kept once
        // it has been created.
        viewPager.setOffscreenPageLimit(4);
        // The adapter also serves as the page listener; it uses radioGroup, which initViews sets
        // first.
        viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Does nothing for an empty name. A copy of the input, with the name cleared, opens the naming
     * screen on tab 1 (自选). Type is "double" for names longer than one character, e.g.
     * "思远" → "double", "远" → "single". If the copy fails, the error is logged and no navigation
     * happens.
     */
    public void startCalculation(InputDataModel candidateInput) {

        if (TextUtils.isEmpty(candidateInput.getName())) {
            return;
        }

        String name = candidateInput.getName();
        try {
            // 必须对candidateInput深拷贝之后再修改
            InputDataModel input = SerializationUtil.deepCopy(candidateInput);
            input.setName(null);
            input.setType(name.length() > 1 ? "double" : "single");
            IntentNavigator.startQiming(this, input, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isPaid() {
        // True when at least one order has status "paid".
        return !BabyNameDatabase.getInstance(this).getOrdersByStatus("paid").isEmpty();
    }

    /**
     * Stores the name's characters and their joined key for shareEvent, then shows the saved or
     * unsaved icon for that key.
     */
    public void updateCollectIcon(List<ZiModel> surnameChars, List<ZiModel> nameChars) {
        this.collectKey = joinZiIds(surnameChars, nameChars);
        this.surnameChars = surnameChars;
        this.nameChars = nameChars;

        boolean isFavorite = isFavorite(collectKey);
        setShareIcon(isFavorite ? R.drawable.icon_collected : R.drawable.ic_remark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsEvents.trackUnlockOpen(this);

        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);

        setContentView(R.layout.activity_jieming);
        initToolbar();
        // initViews must run before initPager, which reads the pager's id and attaches the
        // adapter.
        initViews();
        initPager();
        this.setShareVisible(true);
    }

    @Override
    public void shareEvent(View view) {
        // There is nothing to toggle until updateCollectIcon has supplied the name.
        if (this.collectKey == null || this.surnameChars == null || this.nameChars == null) {
            return;
        }

        boolean isFavorite = isFavorite(collectKey);
        // The icon is flipped to the new state before storage is updated.
        setShareIcon(isFavorite ? R.drawable.ic_remark : R.drawable.icon_collected);


        if (isFavorite) {
            removeFavorite(collectKey);
            BabyNameDatabase.getInstance(this).deleteCollect(collectKey);
        } else {
            addFavorite(collectKey);

            // With no extras, addFavorite still runs but no database row is written.
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                AnalyticsEvents.trackBeiyong(this);
                InputDataModel candidateInput = (InputDataModel) arguments.getSerializable(InputDataModel.KEY);
                BabyNameDatabase.getInstance(this).saveCollect(candidateInput, surnameChars, nameChars, candidateInput.getCategory());
            }
        }
    }
}
