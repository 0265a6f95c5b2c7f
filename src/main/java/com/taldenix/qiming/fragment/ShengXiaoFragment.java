/*
 * Shows the zodiac section of a name analysis. lazyLoad sends a getXiJi request unless a reply has
 * already been parsed. The reply is saved unless it was read from disk, parsed into a
 * JieMingModel, and drawn by fillData on the UI thread. fillData fills the names container, the
 * zodiac, gender and lunar labels, the zodiac icon, one badge-prefixed line per entry and an HTML
 * body, and then sets the score badge. onViewCreated only binds the views; nothing loads until
 * lazyLoad is called.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.BaZiModel;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.JieMingModel;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.view.RoundedBackgroundSpan;

import java.util.List;

public class ShengXiaoFragment extends BaseFragment implements LazyLoadable {
    private View rootView;
    private InputDataModel inputData;
    /**
     * Null until a getXiJi reply is parsed. lazyLoad skips loading once it is set, which keeps
     * fillData from appending to the labels a second time.
     */
    private JieMingModel jieMingModel;
    private LinearLayout nameContainer;
    private TextView contentText;
    private TextView pingJiaText;
    private TextView xiJiText;
    private ImageView iconView;
    private TextView lunarText;
    private TextView genderText;
    private TextView shengXiaoText;

    /**
     * Passed to getXiJi; it stays "qiming" when there are no arguments or they lack a "source"
     * entry.
     */
    private String source = "qiming";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
            source = getArguments().getString("source", "qiming");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once; later calls reuse the tree, so the labels keep the text fillData has
        // already appended.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jm_sheng_xiao, container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameContainer = rootView.findViewById(R.id.name_container);
        contentText = rootView.findViewById(R.id.jm_sheng_xiao_content);
        pingJiaText = rootView.findViewById(R.id.bz_ping_jia_tv);
        xiJiText = rootView.findViewById(R.id.jm_sheng_xiao_xi_ji);
        iconView = rootView.findViewById(R.id.jm_sheng_xiao_icon);
        lunarText = rootView.findViewById(R.id.jm_sheng_xiao_lunar);
        genderText = rootView.findViewById(R.id.jm_sheng_xiao_gender);
        shengXiaoText = rootView.findViewById(R.id.jm_sheng_xiao_tv);
    }

    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }


    @Override
    protected String getKey() {
        return "shengXiaoXiJi";
    }

    /**
     * Covers the whole string with one RoundedBackgroundSpan using the rbtColor background and
     * white text, so the string shows as a single badge when appended to a SpannableStringBuilder.
     */
    public SpannableString makeBadge(String content) {
        SpannableString badgeText = new SpannableString(content);
        int bgColor = ResourceUtil.getResources(getActivity()).getColor(R.color.rbtColor);
        int textColor = ResourceUtil.getResources(getActivity()).getColor(R.color.white);
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(5, bgColor, textColor);
        badgeText.setSpan(span, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return badgeText;
    }

    @Override
    public void lazyLoad() {
        // Tracked on every call, even when the reply is already loaded.
        AnalyticsEvents.trackUnlockShengxiao(getActivity());
        if (jieMingModel != null) {
            return;
        }
        getLoadingView().setLoadingVisible();
        loadData();
    }

    public void loadData() {
        // On failure the reload button appears; its click shows the loading view and calls
        // loadData again.
        DataManager.getInstance(getActivity().getApplicationContext()).getXiJi(inputData, source, new ResultCallback() {
            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setReloadBtnVisible(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getLoadingView().setLoadingVisible();
                                loadData();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(final boolean fromDisc, final String result) {
                // A reply that arrives after the fragment was removed or detached is dropped uncached.
                if (!isAdded()) {
                    return;
                }
                // Only a reply not read from disk is saved under CACHE_API_XI_JI for this input.
                if (!fromDisc) {
                    saveRecord(inputData, result, Const.CACHE_API_XI_JI);
                }
                jieMingModel = GsonUtil.fromJson(result, JieMingModel.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        fillData();
                    }
                });
            }
        });
    }

    public void fillData() {
        fillZiViews(nameContainer, jieMingModel.getNamesInfo());
        JieMingModel.ShengXiaoXiJiBean shengXiaoXiJiBean = jieMingModel.getShengXiaoXiJi();
        BaZiModel.SelfBean selfBean = jieMingModel.getSelf();

        // These calls append to any text already in the views. boldText and zodiacIcon are
        // inherited helpers, and both take the zodiac string from getSelf().
        shengXiaoText.append(boldText(selfBean.getShengXiao()));
        genderText.append(selfBean.getGender());
        lunarText.append(selfBean.getLunarText());

        iconView.setImageDrawable(
                ResourceUtil.getResources(getActivity()).getDrawable(zodiacIcon(selfBean.getShengXiao())));
        List<String> xiJiInfo = shengXiaoXiJiBean.getXiJiInfo();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        List<String> ziXiJi = shengXiaoXiJiBean.getZiXiJi();
        for (int i = 0; i < ziXiJi.size(); i++) {
            // Each entry needs a "#". The part before it becomes a badge and the part after it
            // plain text, so "A#B" yields badge A, then B and a newline. An entry without "#"
            // throws ArrayIndexOutOfBoundsException, and any text after a second "#" is dropped.
            String[] nameValue = ziXiJi.get(i).split("#");
            builder.append(makeBadge(nameValue[0]));
            builder.append(nameValue[1]);
            builder.append("\n");
        }
        xiJiText.setText(builder);

        // The builder is cleared and reused for the body: two newlines, then every xiJiInfo entry
        // joined with no separator.
        builder.clear();
        builder.append("\n\n");
        for (int i = 0; i < xiJiInfo.size(); i++) {
            builder.append(xiJiInfo.get(i));
        }

        // toString() drops any spans, and Html.fromHtml then parses the joined text as HTML, so
        // markup in the entries is rendered.
        contentText.setText(Html.fromHtml(builder.toString()));
        // The score badge here uses getShengXiaoScore through setSecondLevelBadge, while the chart
        // fragment uses getYongShenScore through setLevelBadge.
        setSecondLevelBadge(pingJiaText, jieMingModel.getPing_feng().getShengXiaoScore());
    }
}
