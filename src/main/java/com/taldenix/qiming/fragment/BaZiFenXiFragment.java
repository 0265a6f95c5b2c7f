/*
 * Shows a birth-chart analysis for the input in the fragment arguments. Two DataManager requests
 * fetch the name-analysis reply and the chart reply; each is parsed with Gson, saved through
 * saveRecord unless it was read from disk, and then drawn on the UI thread. The chart fills the
 * labels, a grid adapter, five element-share bars with percent labels, five element-role labels
 * and a formatted tip. The name reply fills the names container and a level badge, and updates the
 * host activity's collect icon. A non-null baZiModel marks the chart as loaded and stops later
 * loads from requesting or appending it again.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.JieMingActivity;
import com.taldenix.qiming.adapter.BaZiAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.BaZiModel;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.JieMingModel;
import com.taldenix.qiming.view.PaiPanGriview;

public class BaZiFenXiFragment extends BaseFragment implements LazyLoadable {
    /**
     * Inflated once and kept when the view is recreated, so onCreateView returns the same tree and
     * its text views keep any text already appended to them.
     */
    private View rootView;
    private InputDataModel inputData;
    /**
     * Holds the parsed chart reply and stays null until getBaZi succeeds; onViewCreated, loadData,
     * fillBaZi and lazyLoad all test it.
     */
    private BaZiModel baZiModel;

    private PaiPanGriview paiPan;
    private TextView surnameText;
    private TextView genderText;
    private TextView glText;
    private TextView nlText;
    private TextView shengXiaoText;
    private LinearLayout nameContainer;
    private TextView pingJiaText;

    /**
     * Passed to getXiJi; it stays "qiming" when there are no arguments or they lack a "source"
     * entry.
     */
    private String source = "qiming";
    /**
     * Holds the parsed name-analysis reply and is replaced on every getXiJi success; the success
     * runnable reads it for the names container, the badge and the collect icon.
     */
    private JieMingModel jieMingModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast needs the Serializable stored under InputDataModel.KEY to be an
            // InputDataModel; if the entry is missing, inputData is left null.
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
            source = getArguments().getString("source", "qiming");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates the layout; later calls return the cached tree, which keeps
        // the bound views and the data already drawn.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jm_ba_zi_fen_xi, container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Loading starts here only when no chart has been parsed yet; a recreated view over a
        // loaded chart keeps what was drawn on the cached tree.
        if (baZiModel == null) {
            getLoadingView().setLoadingVisible();
            loadData();
        }

    }

    private void bindViews() {
        paiPan = rootView.findViewById(R.id.bz_pai_pan);
        surnameText = rootView.findViewById(R.id.bz_surname_tv);
        shengXiaoText = rootView.findViewById(R.id.bz_sheng_xiao_tv);
        nlText = rootView.findViewById(R.id.bz_nl_tv);
        glText = rootView.findViewById(R.id.bz_gl_tv);
        genderText = rootView.findViewById(R.id.bz_gender_tv);
        nameContainer = rootView.findViewById(R.id.name_container);
        pingJiaText = rootView.findViewById(R.id.bz_ping_jia_tv);
        paiPan.setFocusable(false);
    }

    /**
     * Both requests are in flight at once, and each hides the loading view on its own success, so
     * the first reply hides it. A failure in either one shows the reload button, and that button
     * calls loadData, which sends getXiJi again, and getBaZi unless the chart is already shown.
     */
    private void loadData() {

        // getActivity() must be non-null here, so loadData has to be called while the fragment is
        // attached.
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
                // A reply that arrives after the fragment was removed or detached is dropped before it is
                // parsed or cached.
                if (!isAdded()) {
                    return;
                }
                jieMingModel = GsonUtil.fromJson(result, JieMingModel.class);
                // A reply read from disk is not saved again; only a reply not from disk is written
                // under CACHE_API_XI_JI for this input.
                if (!fromDisc) {
                    saveRecord(inputData, result, Const.CACHE_API_XI_JI);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. The cast below needs the host activity to be a
                        // JieMingActivity, and the badge needs getPing_feng() to be non-null in
                        // the reply.
                        getLoadingView().setLoadingGone();
                        fillZiViews(nameContainer, jieMingModel.getNamesInfo());
                        setLevelBadge(pingJiaText, jieMingModel.getPing_feng().getYongShenScore());
                        ((JieMingActivity)getActivity()).updateCollectIcon(jieMingModel.getSurNameInfo(), jieMingModel.getNameInfo());
                    }
                });
            }
        });

        // A chart already shown is not requested again, since fillBaZi would append it twice.
        if (baZiModel != null) {
            return;
        }
        DataManager.getInstance(getActivity().getApplicationContext()).getBaZi(inputData, new ResultCallback() {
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
                // As with the name reply, a late reply is dropped before baZiModel is set, so a
                // later load requests the chart again.
                if (!isAdded()) {
                    return;
                }
                // This is set before the UI runnable is posted, so the null checks in loadData and
                // lazyLoad treat the chart as loaded even before fillBaZi has drawn it.
                baZiModel = GsonUtil.fromJson(result, BaZiModel.class);
                if (!fromDisc) {
                    saveRecord(inputData, result, Const.CACHE_API_BA_ZI);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        fillBaZi();
                    }
                });
            }
        });
    }

    private void fillBaZi() {
        if (baZiModel == null) {
            return;
        }
        // append keeps whatever text each view already holds and adds the chart value after it.
        surnameText.append(baZiModel.getSelf().getName());
        genderText.append(baZiModel.getSelf().getGender());
        glText.append(baZiModel.getSelf().getSolarText());
        nlText.append(baZiModel.getSelf().getLunarText());
        shengXiaoText.append(baZiModel.getSelf().getShengXiao());
        paiPan.setAdapter(new BaZiAdapter(getActivity(), baZiModel.getMingPan()));

        ProgressBar jinBar = rootView.findViewById(R.id.progress_jin);
        ProgressBar muBar = rootView.findViewById(R.id.progress_mu);
        ProgressBar shuiBar = rootView.findViewById(R.id.progress_shui);
        ProgressBar huoBar = rootView.findViewById(R.id.progress_huo);
        ProgressBar tuBar = rootView.findViewById(R.id.progress_tu);
        TextView jinText = rootView.findViewById(R.id.percent_jin_tv);
        TextView muText = rootView.findViewById(R.id.percent_mu_tv);
        TextView shuiText = rootView.findViewById(R.id.percent_shui_tv);
        TextView huoText = rootView.findViewById(R.id.percent_huo_tv);
        TextView tuText = rootView.findViewById(R.id.percent_tu_tv);

        // The (int) cast drops any fraction, so a share of 23.7 fills the bar to 23 while its
        // label below reads 23.7%.
        jinBar.setProgress((int) baZiModel.getMingPan().getWuXingBiZhong().getJin());
        muBar.setProgress((int) baZiModel.getMingPan().getWuXingBiZhong().getMu());
        shuiBar.setProgress((int) baZiModel.getMingPan().getWuXingBiZhong().getShui());
        huoBar.setProgress((int) baZiModel.getMingPan().getWuXingBiZhong().getHuo());
        tuBar.setProgress((int) baZiModel.getMingPan().getWuXingBiZhong().getTu());

        jinText.setText(baZiModel.getMingPan().getWuXingBiZhong().getJin() + "%");
        muText.setText(baZiModel.getMingPan().getWuXingBiZhong().getMu() + "%");
        shuiText.setText(baZiModel.getMingPan().getWuXingBiZhong().getShui() + "%");
        huoText.setText(baZiModel.getMingPan().getWuXingBiZhong().getHuo() + "%");
        tuText.setText(baZiModel.getMingPan().getWuXingBiZhong().getTu() + "%");

        TextView yongText = rootView.findViewById(R.id.bz_wx_yong_tv);
        TextView xiText = rootView.findViewById(R.id.bz_wx_xi_tv);
        TextView xianText = rootView.findViewById(R.id.bz_wx_xian_tv);
        TextView chouText = rootView.findViewById(R.id.bz_wx_chou_tv);
        TextView jiText = rootView.findViewById(R.id.bz_wx_ji_tv);

        yongText.setText(baZiModel.getMingPan().getYongShen());
        xiText.setText(baZiModel.getMingPan().getXiShen());
        xianText.setText(baZiModel.getMingPan().getXianShen());
        chouText.setText(baZiModel.getMingPan().getChouShen());
        jiText.setText(baZiModel.getMingPan().getJiShen());

        TextView tipText = rootView.findViewById(R.id.zi_xuan_tip_tv);
        // The bz_wx_tip format string receives the yong, xi and ji values in that order; the xian
        // and chou values appear only in their own labels.
        tipText.setText(String.format(ResourceUtil.getString(getActivity(), R.string.bz_wx_tip),
                baZiModel.getMingPan().getYongShen(), baZiModel.getMingPan().getXiShen(),
                baZiModel.getMingPan().getJiShen()));

    }

    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }

    @Override
    protected String getKey() {
        // A fixed key returned to BaseFragment; the other two analysis fragments return different
        // strings.
        return "jieMingBaZiFenXi";
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void lazyLoad() {
        // The unlock event is tracked on every call, before the check, so it is counted even when
        // nothing is loaded.
        AnalyticsEvents.trackUnlockBazi(getActivity());
        // Once a chart is parsed, nothing is requested here, so the name reply already shown is
        // not refreshed either.
        if (baZiModel != null) {
            return;
        }
        // Unlike onViewCreated, this path does not show the loading view before it loads.
        loadData();
    }
}
