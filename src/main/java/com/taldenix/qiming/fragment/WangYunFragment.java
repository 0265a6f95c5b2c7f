/*
 * Shows candidate names for the wang yun category once the hosting QimingActivity reports a paid
 * order for it. The rules match the sibling names fragment. onCreate deep-copies the argument
 * input and sets this category. lazyLoad fetches when paid and otherwise opens the unlock page at
 * once. onActivityResult retries the fetch after a payment. wangYunModel marks the data as loaded,
 * and tapping a row opens detail for the joined name.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.adapter.WangYunAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.SerializationUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.WangYunModel;
import com.taldenix.qiming.model.ZiModel;

import java.io.IOException;
import java.util.List;

public class WangYunFragment extends BaseFragment implements LazyLoadable{

    /**
     * A copy of the argument input tagged with CATEGORY_WANG_YUN. It is null if no arguments were
     * given or the copy threw IOException.
     */
    private InputDataModel inputData;
    /**
     * Set by the success callback; when non-null, lazyLoad and onActivityResult start no new
     * fetch.
     */
    private WangYunModel wangYunModel;
    /**
     * Replaced in every onViewCreated, since onCreateView here inflates a new view each time.
     */
    private WangYunAdapter adapter;

    private void fetchWangYun() {

        // The loader is shown here, so the retry path and onActivityResult get it without showing
        // it themselves.
        getLoadingView().setLoadingVisible();

        DataManager.getInstance(getActivity().getApplicationContext())
                .getQiMing(inputData, new ResultCallback() {

            @Override
            public void onFail(String errmsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setReloadBtnVisible(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getLoadingView().setLoadingVisible();
                                fetchWangYun();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(boolean isFromCache, String json) {
                // A result that arrives after removal is ignored entirely.
                if (!isAdded()) {
                    return;
                }
                // Only network responses are stored; cached ones already were.
                if (!isFromCache) {
                    saveRecord(inputData, json, Const.CACHE_API_QI_MING);
                }
                // The model is stored off the UI runnable, so the loaded check in lazyLoad sees it
                // before the list updates.
                wangYunModel = GsonUtil.fromJson(json, WangYunModel.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        adapter.setData(wangYunModel);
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
        return "qiMingWangYun";
    }

    @Override
    public void lazyLoad() {

        // Counted on every call, whether or not data is already loaded.
        AnalyticsEvents.trackWangYunShow(getActivity());

        if (wangYunModel != null) {
            return;
        }

        // Unlike the sibling names fragment, an unpaid state opens the unlock page immediately,
        // with no delay or isAdded check.
        if (!((QimingActivity)getActivity()).hasPaidOrder(inputData, InputDataModel.CATEGORY_WANG_YUN)) {
            getLoadingView().setLoadingGone();
            IntentNavigator.startJieMingFromSource(getActivity(), inputData, InputDataModel.CATEGORY_WANG_YUN);

            return;
        }

        fetchWangYun();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loaded check comes first, then payment; request and result codes are ignored, so any
        // returning activity can trigger the fetch.
        if (wangYunModel == null) {
            if (!((QimingActivity)getActivity()).hasPaidOrder(inputData, InputDataModel.CATEGORY_WANG_YUN)) {
                return;
            }
            fetchWangYun();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            InputDataModel argInput = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
            try {
                // The copy keeps the category change out of the argument object. A
                // ClassNotFoundException uses the argument itself without setting the category.
                inputData = SerializationUtil.deepCopy(argInput);
                inputData.setCategory(InputDataModel.CATEGORY_WANG_YUN);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                inputData = argInput;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates a fresh view every time. onViewCreated rebinds it and re-applies any loaded
        // model.
        return inflater.inflate(R.layout.fragment_wang_yun, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.qm_wang_yun_list_view);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        adapter = new WangYunAdapter(inputData, getActivity());
        // A view made again after the names were loaded shows them at once, since lazyLoad will not
        // fetch them again.
        if (wangYunModel != null) {
            adapter.setData(wangYunModel);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is the row's characters' simplified forms joined in order; for example
                // "A" then "B" gives "AB".
                List<ZiModel> characters = (List<ZiModel>) parent.getItemAtPosition(position);
                String name = "";
                for (int i = 0 ; i < characters.size(); i ++) {
                    name = name + characters.get(i).getJianTi();
                }
                try {
                    // The copy carries the name so inputData stays unnamed for later taps. If
                    // copying fails, nothing opens.
                    InputDataModel namedInput = SerializationUtil.deepCopy(inputData);
                    namedInput.setName(name);
                    IntentNavigator.startJieMing(getActivity(), namedInput);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.pay_unlock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the tap, then opens the same unlock page that lazyLoad opens for an
                // unpaid order.
                AnalyticsEvents.trackWangyunUnlockClick(getActivity());
                IntentNavigator.startJieMingFromSource(getActivity(), inputData, InputDataModel.CATEGORY_WANG_YUN);
            }
        });
    }
}
