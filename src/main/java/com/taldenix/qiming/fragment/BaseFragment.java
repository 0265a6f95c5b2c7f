/*
 * Shared base for fragments hosted in BaseActivity: it reuses the activity's favorites list, saves
 * results to the database cache, sets score badges, fills rows of character views and maps zodiac
 * names to icons. onViewCreated builds the loading view and, when the layout has the views, wires
 * a scroll-to-bottom listener to the rating guide and an analysis button to
 * JieMingActivity.startCalculation. Both of these cast the host to JieMingActivity. Subclasses
 * supply an analytics key and the input data, and runOnUiThread lets late replies be dropped once
 * the fragment has left its activity.
 */
package com.taldenix.qiming.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.BaseActivity;
import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.LoadingView;
import com.taldenix.qiming.model.ZiModel;
import com.taldenix.qiming.view.TopBottomScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Borrowed from the host activity, so this is the same list object as in BaseActivity.
     */
    private List<String> favorites;
    private LoadingView loadingView;

    /**
     * Get favorites
     */
    public List<String> getFavorites() {
        if (favorites == null)
            favorites = ((BaseActivity) getActivity()).getFavorites();
        return favorites;
    }

    /**
     * Is favorite
     */
    public boolean isFavorite(String ziIds) {
        if (favorites == null)
            favorites = getFavorites();

        return favorites.contains(ziIds);
    }

    /**
     * Add favorite
     */
    public void addFavorite(String ziIds) {
        // Before the list is borrowed this does nothing. After that, the change also shows in the
        // activity's copy, because both hold the same list.
        if (favorites != null)
            favorites.add(ziIds);
    }

    /**
     * Remove favorite
     */
    public void removeFavorite(String ziIds) {
        if (favorites != null)
            favorites.remove(ziIds);
    }

    /**
     * Saves the result in the cache under a key built from the input data
     */
    public void saveRecord(InputDataModel inputData, String result, String extra) {
        // The cache key is built from the input data plus extra, so a save with the same input and
        // extra replaces the earlier result under that key.
        String key = DataManager.buildCacheKey(inputData, extra);
        BabyNameDatabase.getInstance(getActivity().getApplicationContext()).saveCache(key, result);
    }

    /**
     * Open xuanming detail
     */
    public void openDetail(InputDataModel inputData) {
        IntentNavigator.startJieMing(getActivity(), inputData);
    }

    /**
     * Level badge
     */
    public void setLevelBadge(TextView tvLevel, int totalScore) {
        String[] levels = ResourceUtil.getStringArray(getActivity(), R.array.level_type);
        int levelBg;
        int level;
        // Scores of 90 and above map to level 0, 71 to 89 to level 1, and 70 and below to level 2.
        // For example, 90 gives 0, 71 gives 1 and 70 gives 2. The level_type array must have at
        // least three entries.
        if (totalScore >= 90) {
            level = 0;
            levelBg = R.drawable.level_ji;
        } else if (totalScore > 70) {
            level = 1;
            levelBg = R.drawable.level_zhong;
        } else {
            level = 2;
            levelBg = R.drawable.level_xiong;
        }
        tvLevel.setText(levels[level]);
        tvLevel.setBackgroundResource(levelBg);
    }

    /**
     * Level badge
     */
    public void setSecondLevelBadge(TextView tvLevel, int totalScore) {
        String[] levels = ResourceUtil.getStringArray(getActivity(), R.array.level_type2);
        int levelBg;
        int level;
        // Uses the same cut points as setLevelBadge, but with the level_type2 texts and a
        // different background for the lowest level.
        if (totalScore >= 90) {
            level = 0;
            levelBg = R.drawable.level_ji;
        } else if (totalScore > 70) {
            level = 1;
            levelBg = R.drawable.level_zhong;
        } else {
            level = 2;
            levelBg = R.drawable.level_ping;
        }
        tvLevel.setText(levels[level]);
        tvLevel.setBackgroundResource(levelBg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view is built from this fragment's root view. Subclasses that override
        // onViewCreated without calling super get null from getLoadingView.
        loadingView = new LoadingView(view);

        // Slide to bottom guide
        TopBottomScrollView scrollView = view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setScrollEdgeListener(new TopBottomScrollView.ScrollEdgeListener() {
                @Override
                public void onTopReached() {

                }

                @Override
                public void onBottomReached() {
                    // Scroll to bottom
                    ((JieMingActivity) getActivity()).showPingFenGuide();
                }
            });
        }

        // Xuanming fenxi
        Button fenXiBtn = view.findViewById(R.id.bz_fx_qm);
        if (fenXiBtn != null) {
            fenXiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A subclass with no input data turns this button into a no-op, and no
                    // analytics event is sent.
                    if(getInputData() == null)
                        return;

                    // Bazi xuanming
                    AnalyticsEvents.trackBaziXuanming(getActivity(), getKey());
                    ((JieMingActivity) getActivity()).startCalculation(getInputData());
                }
            });
        }
    }

    /**
     * Set zi views
     */
    public void fillZiViews(LinearLayout container, List<ZiModel> ziModels) {
        if (container == null || ziModels == null) {
            return;
        }

        // The loop walks the container's children, not the models. Each child must be a
        // LinearLayout holding the three text views. For example, 4 children and 2 models fill
        // children 0 and 1 and hide 2 and 3. Models beyond the number of children are not shown.
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout childView = (LinearLayout) container.getChildAt(i);

            if (i >= ziModels.size()) {
                childView.setVisibility(View.GONE);
                continue;
            }

            childView.setVisibility(View.VISIBLE);
            TextView tvZiPingYin = childView.findViewById(R.id.zi_ping_yin_tv);
            TextView tvZiHanZi = childView.findViewById(R.id.zi_han_zi_tv);
            TextView tvZiWuXing = childView.findViewById(R.id.zi_wx_tv);

            tvZiPingYin.setText(ziModels.get(i).getPinYin());
            tvZiHanZi.setText(ziModels.get(i).getJianTi());
            // The five-elements text is shown inside 【】 brackets.
            tvZiWuXing.setText("【" + ziModels.get(i).getZiTiWuXing() + "】");
        }
    }

    /**
     * 加粗
     */
    public SpannableString boldText(String text) {
        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The bold span covers the whole text; for an empty string it covers nothing.
        spannableString.setSpan(boldSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Setting remark button
     */
    public void setRemarkButton(TextView btnRemark, boolean isRemark) {
        int iconRes = isRemark ? R.drawable.icon_collected : R.drawable.ic_remark;
        Drawable icon = getActivity().getDrawable(iconRes);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        btnRemark.setCompoundDrawables(null, icon, null, null);
        btnRemark.setText(isRemark ? R.string.zx_top_btn_remarked : R.string.zx_top_btn_remark);
    }

    /**
     * Posts the action to the UI thread while this fragment still has its activity. A reply that
     * comes after the user left the page has no activity to show it in, so it is dropped.
     */
    public void runOnUiThread(final Runnable action) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted runnable, because the fragment can lose its
                // activity between the time the action is posted and the time it runs.
                if (getActivity() != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * Get loading view
     */
    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * Zodiac icon
     */
    public int zodiacIcon(String shengXiao) {
        // Each of the 12 zodiac names maps to its own icon. Any other string falls back to the
        // dragon icon. A null name throws NullPointerException, as any switch on a String does.
        switch (shengXiao) {
            case "鼠":
                return R.drawable.ic_sx_shu;
            case "牛":
                return R.drawable.ic_sx_niu;
            case "虎":
                return R.drawable.ic_sx_hu;
            case "兔":
                return R.drawable.ic_sx_tu;
            case "龙":
                return R.drawable.ic_sx_long;
            case "蛇":
                return R.drawable.ic_sx_she;
            case "马":
                return R.drawable.ic_sx_ma;
            case "羊":
                return R.drawable.ic_sx_yang;
            case "猴":
                return R.drawable.ic_sx_hou;
            case "鸡":
                return R.drawable.ic_sx_ji;
            case "狗":
                return R.drawable.ic_sx_gou;
            case "猪":
                return R.drawable.ic_sx_zhu;
            default:
                return R.drawable.ic_sx_long;
        }
    }

    /**
     * Concatenates the zi ids of both lists
     */
    public String joinZiIds(List<ZiModel> surnameChars, List<ZiModel> nameChars) {
        // Works like BaseActivity.joinZiIds: IDs are concatenated with no separator, with the
        // surname list first.
        String ids = "";
        List<ZiModel> models = new ArrayList<>();
        models.addAll(surnameChars);
        models.addAll(nameChars);

        for (int i = 0; i < models.size(); i++) {
            ZiModel model = models.get(i);
            ids += model.getZiId();
        }
        return ids;
    }

    /**
     * Analytics key of this page
     */
    protected abstract String getKey();

    /**
     * Get input data
     */
    protected abstract InputDataModel getInputData();
}
