/*
 * Fetches a chart analysis for the input passed in the fragment arguments and shows it: header
 * text, a chart grid, five element bars with percentages, and five shen labels plus a formatted
 * tip. onCreate reads the input, and onViewCreated binds the views and starts a fetch when nothing
 * is loaded yet; lazyLoad also starts one under the same condition. fetchBaZi asks DataManager for
 * JSON, parses it into baZiModel and hands it to showBaZi inside runOnUiThread. baZiModel doubles
 * as the loaded flag for both entry points. A failure leaves a reload button that reruns the
 * fetch.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.adapter.BaZiAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.BaZiModel;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.view.PaiPanGriview;

public class BaZiFragment extends BaseFragment implements LazyLoadable{

    /**
     * Assigned in the success callback; once non-null, lazyLoad and onViewCreated stop starting
     * new fetches.
     */
    private BaZiModel baZiModel;
    private PaiPanGriview paiPanView;
    private TextView surnameTv;
    private TextView genderTv;
    private TextView shengXiaoTv;
    private TextView glTv;
    private TextView nlTv;

    /**
     * Stays null when the fragment has no arguments; it is passed unchanged to DataManager and
     * saveRecord.
     */
    private InputDataModel inputData;
    /**
     * Inflated only once, so later onCreateView calls return the same view tree with whatever text
     * showBaZi already put in it.
     */
    private View rootView;

    /**
     * Runs only from the fetch success path, after the loaded model is stored. It relies on the
     * header fields that initViews looked up in rootView.
     */
    private void showBaZi(BaZiModel model) {

        getLoadingView().setLoadingGone();

        // append keeps the text the layout already gives each view and adds the value after it,
        // rather than replacing it.
        surnameTv.append(model.getSelf().getName());
        genderTv.append(model.getSelf().getGender());
        glTv.append(model.getSelf().getSolarText());
        nlTv.append(model.getSelf().getLunarText());
        shengXiaoTv.append(model.getSelf().getShengXiao());

        paiPanView.setAdapter(new BaZiAdapter(getActivity(), model.getMingPan()));
        ProgressBar pbJin = rootView.findViewById(R.id.progress_jin);
        ProgressBar pbMu = rootView.findViewById(R.id.progress_mu);
        ProgressBar pbShui = rootView.findViewById(R.id.progress_shui);
        ProgressBar pbHuo = rootView.findViewById(R.id.progress_huo);
        ProgressBar pbTu = rootView.findViewById(R.id.progress_tu);
        TextView tvJin = rootView.findViewById(R.id.percent_jin_tv);
        TextView tvMu = rootView.findViewById(R.id.percent_mu_tv);
        TextView tvShui = rootView.findViewById(R.id.percent_shui_tv);
        TextView tvHuo = rootView.findViewById(R.id.percent_huo_tv);
        TextView tvTu = rootView.findViewById(R.id.percent_tu_tv);
        // The int cast drops any fractional part for the bar, so a share of 23.7 fills the bar to
        // 23.
        pbJin.setProgress((int)model.getMingPan().getWuXingBiZhong().getJin());
        pbMu.setProgress((int)model.getMingPan().getWuXingBiZhong().getMu());
        pbShui.setProgress((int)model.getMingPan().getWuXingBiZhong().getShui());
        pbHuo.setProgress((int)model.getMingPan().getWuXingBiZhong().getHuo());
        pbTu.setProgress((int)model.getMingPan().getWuXingBiZhong().getTu());
        // The label uses the value before the cast, so the same 23.7 reads "23.7%" next to a bar
        // at 23.
        tvJin.setText(model.getMingPan().getWuXingBiZhong().getJin() + "%");
        tvMu.setText(model.getMingPan().getWuXingBiZhong().getMu() + "%");
        tvShui.setText(model.getMingPan().getWuXingBiZhong().getShui() + "%");
        tvHuo.setText(model.getMingPan().getWuXingBiZhong().getHuo() + "%");
        tvTu.setText(model.getMingPan().getWuXingBiZhong().getTu() + "%");

        TextView bzWxYongTv = rootView.findViewById(R.id.bz_wx_yong_tv);
        TextView bzWxXiTv = rootView.findViewById(R.id.bz_wx_xi_tv);
        TextView bzWxXianTv = rootView.findViewById(R.id.bz_wx_xian_tv);
        TextView bzWxChouTv = rootView.findViewById(R.id.bz_wx_chou_tv);
        TextView bzWxJiTv = rootView.findViewById(R.id.bz_wx_ji_tv);
        bzWxYongTv.setText(model.getMingPan().getYongShen());
        bzWxXiTv.setText(model.getMingPan().getXiShen());
        bzWxXianTv.setText(model.getMingPan().getXianShen());
        bzWxChouTv.setText(model.getMingPan().getChouShen());
        bzWxJiTv.setText(model.getMingPan().getJiShen());

        TextView tipTv = rootView.findViewById(R.id.zi_xuan_tip_tv);
        // The tip string's placeholders are filled in this order: yong shen, xi shen, then ji
        // shen.
        tipTv.setText(String.format(ResourceUtil.getString(getActivity(), R.string.bz_wx_tip),
                model.getMingPan().getYongShen(), model.getMingPan().getXiShen(), model.getMingPan().getJiShen()));

    }

    /**
     * Looks up the header views kept as fields and wires the button that leaves this analysis for
     * another tab.
     */
    private void initViews() {

        paiPanView = rootView.findViewById(R.id.bz_pai_pan);
        surnameTv = rootView.findViewById(R.id.bz_surname_tv);
        shengXiaoTv = rootView.findViewById(R.id.bz_sheng_xiao_tv);
        nlTv = rootView.findViewById(R.id.bz_nl_tv);
        glTv = rootView.findViewById(R.id.bz_gl_tv);
        genderTv = rootView.findViewById(R.id.bz_gender_tv);

        rootView.findViewById(R.id.bz_fx_qm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click under this fragment's key, then switches the hosting activity to
                // tab index 1; the cast requires a QimingActivity host.
                AnalyticsEvents.trackEvent(getActivity(), getKey());
                ((QimingActivity)getActivity()).selectTab(1);
            }
        });

    }

    private void fetchBaZi(){

        // Uses the application context, so the DataManager request holds no reference to the
        // activity.
        DataManager.getInstance(getActivity().getApplicationContext()).getBaZi(inputData, new ResultCallback() {
            @Override
            public void onFail(String errmsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reload button shows the loader again and reruns this same fetch, so
                        // retries can repeat any number of times.
                        getLoadingView().setReloadBtnVisible(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getLoadingView().setLoadingVisible();
                                fetchBaZi();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(boolean isFromCache, String json) {
                // A result that arrives after the fragment was removed is dropped: nothing is
                // saved, parsed or shown.
                if (!isAdded()) {
                    return;
                }
                // Only network results are stored as a record; cache hits are not written again.
                if (!isFromCache) {
                    saveRecord(inputData, json, Const.CACHE_API_BA_ZI);
                }
                // The model is stored before the UI post, so a lazyLoad call in between already
                // sees the data as loaded.
                baZiModel = GsonUtil.fromJson(json, BaZiModel.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBaZi(baZiModel);
                    }
                });
            }
        });
    }

    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }

    @Override
    protected String getKey() {
        // Also used as the analytics key for the button click in initViews.
        return "qiMingBaZiFenXi";
    }

    @Override
    public void lazyLoad() {

        LogUtils.log("ba zi fen xi on load ..000..");

        // Returns early once a model is loaded, so selecting the fragment again makes no request.
        if (baZiModel != null) {
            return;
        }

        LogUtils.log("ba zi fen xi on load ....");
        fetchBaZi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.trackBaZiShow(getActivity());
        if (getArguments() != null) {
            // Keeps the argument object itself; nothing in this fragment modifies it.
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the tree from an earlier call, so a rebuilt view keeps its bound data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_qm_ba_zi_fen_xi, container, false);
        }
        // Inflate the layout for this fragment
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The loader and fetch start only when no model is loaded; otherwise the reused rootView
        // already shows the data.
        if (baZiModel == null) {
            getLoadingView().setLoadingVisible();
            fetchBaZi();
        }
    }
}
