/*
 * Shows the meanings of a name's characters: per-character views, explanation paragraphs, a
 * comment text and a score badge. onCreate reads the input and a source label from the arguments.
 * lazyLoad requests the result through DataManager only while none is held, and shows the loading
 * view during the request. On success, a network result is saved, parsed into resultModel and
 * rendered on the UI thread; on failure, a reload button repeats the request. showResult uses
 * views found in onViewCreated, so it needs that to have run.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.JieMingModel;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;

import java.util.List;

/**
 * 解名-字义
 */
public class ZiYiFragment extends BaseFragment implements LazyLoadable {

    private InputDataModel inputData;
    private JieMingModel resultModel;
    /**
     * Defaults to "qiming" and keeps that value when the arguments lack a source.
     */
    private String source = "qiming";

    private LinearLayout nameContainer;
    private TextView scoreView;
    private TextView pinYuView;
    private TextView explanationView;

    private View rootView;

    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }

    @Override
    protected String getKey() {
        return "ziYinZiYi";
    }

    @Override
    public void lazyLoad() {
        AnalyticsEvents.trackUnlockZiyinziyi(getActivity());

        // Once a result is held, later calls only record the analytics event.
        if (resultModel == null) {
            getLoadingView().setLoadingVisible();
            requestData();
        }
    }

    public void requestData() {
        DataManager.getInstance(getActivity().getApplicationContext()).getXiJi(inputData, source, new ResultCallback() {
            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The retry shows the loading view again and repeats the same request with
                        // the same input and source.
                        getLoadingView().setReloadBtnVisible(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getLoadingView().setLoadingVisible();
                                requestData();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(boolean fromCache, String result) {
                // Once removed, getActivity() returns null, so a removed or detached fragment stops
                // before saving or posting anything.
                if (!isAdded()) {
                    return;
                }

                // Only network results are saved as records; cache hits are not written again.
                if (!fromCache) {
                    saveRecord(inputData, result, Const.CACHE_API_XI_JI);
                }

                // resultModel is set before the UI post, so a later lazyLoad does not request
                // again.
                resultModel = GsonUtil.fromJson(result, JieMingModel.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        showResult();
                    }
                });
            }
        });
    }

    public void showResult() {
        fillZiViews(nameContainer, resultModel.getNamesInfo());
        fillZiYi();
    }

    private void fillZiYi() {
        List<String> explanations = resultModel.getZiYiJieShi();
        StringBuffer html = new StringBuffer();
        // Each explanation is followed by two breaks, e.g. ["A","B"] gives "A<br><br>B<br><br>",
        // so the paragraphs are separated by a blank line.
        for(int i=0; i<explanations.size(); i++) {
            html.append(explanations.get(i));
            html.append("<br><br>");
        }
        explanationView.setText(Html.fromHtml(html.toString()));

        // append keeps the text already in the view and adds the comment after it.
        pinYuView.append(resultModel.getPing_feng().getPinYu());
        setLevelBadge(scoreView, resultModel.getPing_feng().getZiYiScore());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, inputData stays null and the source stays at its default.
        if (getArguments() != null) {
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
            source = getArguments().getString("source", "qiming");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once, and the same view is returned after a view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jm_zi_yin_yi, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameContainer = rootView.findViewById(R.id.name_container);
        explanationView = rootView.findViewById(R.id.jm_zi_jie_shi);
        scoreView = rootView.findViewById(R.id.bz_ping_jia_tv);
        pinYuView = rootView.findViewById(R.id.jm_ziyi_pinyu);
    }
}
