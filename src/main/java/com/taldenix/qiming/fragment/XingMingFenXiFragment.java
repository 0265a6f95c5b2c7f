/*
 * Shows a name analysis built from one getJiuGong reply: four palace panels, two generate/overcome
 * indicators, and then the thought and constellation texts. lazyLoad sends the request at most
 * once per instance. The reply is saved unless it was read from disk, parsed into a JiuGongModel,
 * and drawn by fillData on the UI thread. When PrefsHelper.checkJmCount is true and the host
 * JieMingActivity is not paid, fillData stops after the palaces and indicators and shows a lock
 * view whose button starts a new calculation for the same input.
 */
package com.taldenix.qiming.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.JiuGongModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XingMingFenXiFragment extends BaseFragment implements LazyLoadable {
    private View rootView;
    /**
     * Set before the first request and never cleared, so lazyLoad requests only once; any later
     * attempts come from the reload button, which calls loadData directly.
     */
    private boolean requested = false;
    private InputDataModel inputData;
    private JiuGongModel jiuGongModel;
    /**
     * Palace panels keyed by the strings in palaceKeys. bindPalaces fills it in onViewCreated, and
     * fillData needs it filled before it runs.
     */
    private Map<String, LinearLayout> gongViews = new HashMap<>();
    /**
     * The order matters: fillData draws ming_gong entry i into the panel for palaceKeys[i], so
     * entry 0 goes to "tian" and entry 3 to "zhong".
     */
    private String[] palaceKeys = new String[]{"tian", "ren", "di", "zhong"};
    /**
     * Maps each of the five element characters to its badge drawable; filled in onCreate.
     */
    private Map<String, Integer> wuXingBackgrounds = new HashMap<>();
    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }

    @Override
    protected String getKey() {
        return "xingMingFenXi";
    }

    @Override
    public void lazyLoad() {
        // Tracked on every call, before either early return.
        AnalyticsEvents.trackZixuanHeart(getActivity());
        if (requested) {
            return;
        }
        if (jiuGongModel != null) {
            return;
        }
        // Set before the request goes out, so a second lazyLoad while the first is pending returns
        // without sending another.
        requested = true;
        getLoadingView().setLoadingVisible();
        loadData();
    }

    public SpannableString makeTitle(String content) {
        // For content "X" this builds "• X：" with a full-width colon, and the whole string is
        // bold.
        String text = "\u2022 " + content + "：";
        SpannableString textSpan = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        textSpan.setSpan(boldSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A factor of 1.0 leaves the text size unchanged.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.0f);
        textSpan.setSpan(relativeSizeSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    public void bindPalaces() {
        // rootView is cached, so rebinding after a view recreation finds the same four panels.
        gongViews.put("tian", rootView.findViewById(R.id.jm_gong_tian));
        gongViews.put("ren", rootView.findViewById(R.id.jm_gong_ren));
        gongViews.put("di", rootView.findViewById(R.id.jm_gong_di));
        gongViews.put("zhong", rootView.findViewById(R.id.jm_gong_zhong));
    }

    public SpannableString makeBullet(String content) {
        // Works like makeTitle but without the trailing colon, so "X" becomes "• X" in bold.
        String text = "\u2022 " + content;
        SpannableString textSpan = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        textSpan.setSpan(boldSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.0f);
        textSpan.setSpan(relativeSizeSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    public void loadData() {
        // getJiuGong takes only the input; this fragment reads no "source" argument.
        DataManager.getInstance(getActivity().getApplicationContext()).getJiuGong(inputData, new ResultCallback() {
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
                jiuGongModel = GsonUtil.fromJson(result, JiuGongModel.class);
                // Only a reply not read from disk is saved under CACHE_API_JIU_GONG for this
                // input.
                if (!fromDisc) {
                    saveRecord(inputData, result, Const.CACHE_API_JIU_GONG);
                }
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
        List<JiuGongModel.MingGongBean> mingGong = jiuGongModel.getMing_gong();
        // If the ming_gong list is missing, the palaces are skipped and the panels stay as laid
        // out.
        if (mingGong != null) {
            for (int i = 0; i < palaceKeys.length; i++) {
                LinearLayout container = gongViews.get(palaceKeys[i]);
                // view ids are looked up by name for each palace
                int id = ResourceUtil.getIntFieldValue("jm_gong_" + palaceKeys[i] + "_gong_name_tv", R.id.class);
                // For key "tian" the first id name is "jm_gong_tian_gong_name_tv"; ResourceUtil
                // resolves it against R.id, and each view is searched for inside that palace's
                // panel.
                TextView gongNameTv = container.findViewById(id);
                id = ResourceUtil.getIntFieldValue("jm_gong_" + palaceKeys[i] + "_ge_name_tv", R.id.class);
                TextView geNameTv = container.findViewById(id);
                id = ResourceUtil.getIntFieldValue("jm_gong_" + palaceKeys[i] + "_name_tv", R.id.class);
                TextView ziTv = container.findViewById(id);
                id = ResourceUtil.getIntFieldValue("jm_gong_" + palaceKeys[i] + "_bi_hua_tv", R.id.class);
                TextView biHuaTv = container.findViewById(id);
                id = ResourceUtil.getIntFieldValue("jm_gong_" + palaceKeys[i] + "_wu_xing", R.id.class);
                TextView wuXingTv = container.findViewById(id);
                // A list with fewer than four entries throws IndexOutOfBoundsException.
                gongNameTv.setText(mingGong.get(i).getGong_name());
                geNameTv.setText(mingGong.get(i).getTitle());
                ziTv.setText(mingGong.get(i).getZi());
                biHuaTv.setText("【" + mingGong.get(i).getCount() + "】");
                String wuXing = mingGong.get(i).getWu_xing();
                wuXingTv.setText(wuXing);
                // The element must be one of the five keys in wuXingBackgrounds; any other value
                // gives null, and unboxing it for setBackgroundResource throws
                // NullPointerException.
                wuXingTv.setBackgroundResource(wuXingBackgrounds.get(wuXing));
            }
        }
        JiuGongModel.ShengKeBean shengKeBean = jiuGongModel.getSheng_ke();
        if (shengKeBean != null) {

            LinearLayout container = rootView.findViewById(R.id.jm_thought_ll);
            // INVISIBLE rather than GONE keeps the row's space; the row becomes visible only when
            // the tian-ge relation is non-empty.
            container.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(shengKeBean.getSheng_ke_tian_ge())) {
                ImageView iconView = container.findViewById(R.id.jm_gong_shen_ke_tian_img);
                container.setVisibility(View.VISIBLE);
                // Only these two exact values pick an icon; any other non-empty value shows the
                // row with whatever image the layout already holds.
                if (shengKeBean.getSheng_ke_tian_ge().equals("相生")) {
                    iconView.setImageResource(R.drawable.ic_wx_sheng);
                } else if (shengKeBean.getSheng_ke_tian_ge().equals("相克")) {
                    iconView.setImageResource(R.drawable.ic_wx_ke);
                }
            }

            container = rootView.findViewById(R.id.jm_action_ll);
            // The di-ge row follows the same rule with its own icon.
            container.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(shengKeBean.getSheng_ke_di_ge())) {
                ImageView iconView = container.findViewById(R.id.jm_gong_shen_ke_di_img);
                container.setVisibility(View.VISIBLE);
                if (shengKeBean.getSheng_ke_di_ge().equals("相生")) {
                    iconView.setImageResource(R.drawable.ic_wx_sheng);
                } else if (shengKeBean.getSheng_ke_di_ge().equals("相克")) {
                    iconView.setImageResource(R.drawable.ic_wx_ke);
                }
            }
        }
        // The palaces and indicators are drawn before this check, so they are filled even when the
        // rest is locked.
        if (PrefsHelper.checkJmCount(getActivity()) && !((JieMingActivity) getActivity()).isPaid()) {

            rootView.findViewById(R.id.jm_jiu_gong_lock_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.jm_fen_xi_content).setVisibility(View.GONE);
            // The unlock button hands the same input back to the activity's startCalculation.
            rootView.findViewById(R.id.jm_unlock_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((JieMingActivity) getActivity()).startCalculation(inputData);
                }
            });
            rootView.findViewById(R.id.bz_fx_qm).setVisibility(View.GONE);
            // Returning here leaves the thought and constellation texts unset.
            return;
        }
        TextView thoughtTV = rootView.findViewById(R.id.jm_thought_content);
        JiuGongModel.ThoughtBean thoughtBean = jiuGongModel.getThought();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The summary comes first on its own line; each entry then follows as a bold "• title：",
        // its text and a newline.
        builder.append(thoughtBean.getJian_shu());
        builder.append("\n");
        List<JiuGongModel.ThoughtBean.ContentBean> contentBeans = thoughtBean.getContent();
        for (int i = 0; i < contentBeans.size(); i++) {
            JiuGongModel.ThoughtBean.ContentBean contentBean = contentBeans.get(i);
            builder.append(makeTitle(contentBean.getTitle()));
            builder.append(contentBean.getContent()).append("\n");
        }
        thoughtTV.setText(builder);

        TextView starTV = rootView.findViewById(R.id.jm_star_content);
        TextView starTitleTV = rootView.findViewById(R.id.jm_start_title);
        JiuGongModel.XingZuoBean xingZuoBean = jiuGongModel.getXing_zuo();
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // The jm_star_title format string receives the constellation name.
        starTitleTV.setText(String.format(getString(R.string.jm_star_title), xingZuoBean.getXing_zuo()));
        // A null or empty summary adds no line; otherwise the summary is shown bold as a title.
        if (!TextUtils.isEmpty(xingZuoBean.getGai_kuo())) {
            sb.append(makeTitle(xingZuoBean.getGai_kuo())).append("\n");
        }
        List<JiuGongModel.XingZuoBean.ContentBeanX> xingZuoContent = xingZuoBean.getContent();
        for (int i = 0; i < xingZuoContent.size(); i++) {
            JiuGongModel.XingZuoBean.ContentBeanX contentBean = xingZuoContent.get(i);
            List<String> subList = contentBean.getContent();
            // Each section is a bold bullet line followed by its sub-lines, one per line.
            sb.append(makeBullet(contentBean.getTitle())).append("\n");
            for (int j = 0; j < subList.size(); j++) {
                sb.append(subList.get(j)).append("\n");
            }

        }
        starTV.setText(sb);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
        }
        // The keys are the five element characters as getWu_xing returns them; fillData looks
        // badges up by exact match.
        wuXingBackgrounds.put("金", R.drawable.ic_wx_jin);
        wuXingBackgrounds.put("木", R.drawable.ic_wx_mu);
        wuXingBackgrounds.put("水", R.drawable.ic_wx_shui);
        wuXingBackgrounds.put("火", R.drawable.ic_wx_huo);
        wuXingBackgrounds.put("土", R.drawable.ic_wx_tu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once; later calls reuse the tree, so its panels and texts survive view
        // recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jm_jiu_gong_fen_xi, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPalaces();
    }

}
