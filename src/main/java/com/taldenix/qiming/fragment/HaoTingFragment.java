/*
 * Shows a list of candidate names for the input, but only after the hosting QimingActivity reports
 * a paid order for the hao ting category. onCreate deep-copies the argument input and tags the
 * copy with that category. lazyLoad either fetches the names or, when unpaid, opens the unlock
 * page after a short delay through handler. onActivityResult fetches once payment is present and
 * nothing is loaded. Tapping a row builds the name from its characters and opens its detail page
 * with a copy of the input that carries that name.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.adapter.HaoTingAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.SerializationUtil;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.HaoTingModel;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.ZiModel;

import java.io.IOException;
import java.util.List;

public class HaoTingFragment extends BaseFragment implements LazyLoadable{

    private InputDataModel inputData;
    /**
     * Non-null once a fetch has succeeded; lazyLoad, onActivityResult and onViewCreated all branch
     * on it.
     */
    private HaoTingModel haoTingModel;
    /**
     * Inflated only once and handed back on later onCreateView calls.
     */
    private View rootView;
    /**
     * Created anew in every onViewCreated; the fetch callback fills whichever adapter is current
     * when its UI runnable runs.
     */
    private HaoTingAdapter adapter;

    /**
     * Created with the fragment, so messages run on the looper of the thread that built it.
     * Message 1 opens the unlock page; it is dropped if the fragment was removed or detached
     * during the delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            if (msg.what == 1) {
                openNameDetail();
            }
        }
    };

    /**
     * Shows the loader itself, so callers need not. On success it stores the record for network
     * results, parses the JSON and pushes the model into the list adapter.
     */
    private void fetchHaoTing() {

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
                                // The retry shows the loader, then calls fetchHaoTing, which shows
                                // it again before requesting.
                                getLoadingView().setLoadingVisible();
                                fetchHaoTing();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(boolean isFromCache, String json) {
                // Drops a late result after the fragment is removed, so no record is saved and the
                // adapter is not touched.
                if (!isAdded()) {
                    return;
                }
                // Cache hits are not saved again.
                if (!isFromCache) {
                    saveRecord(inputData, json, Const.CACHE_API_QI_MING);
                }
                haoTingModel = GsonUtil.fromJson(json, HaoTingModel.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        adapter.setData(haoTingModel);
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
        return "qiMingHaoTing";
    }

    @Override
    public void lazyLoad() {

        // Logged on every call, including when the names are already loaded.
        AnalyticsEvents.trackHaoTingShow(getActivity());

        if (haoTingModel != null) {
            return;
        }

        // Without a paid order, the loader is hidden and message 1 is queued for 300 ms, so the
        // unlock page opens shortly after the tab shows. The handler drops it if the fragment is
        // no longer added by then.
        if (!((QimingActivity)getActivity()).hasPaidOrder(inputData, InputDataModel.CATEGORY_HAO_TING)) {
            getLoadingView().setLoadingGone();
            handler.sendEmptyMessageDelayed(1, 300);

            return;
        }

        fetchHaoTing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returning activity, whatever the request and result codes. It fetches only
        // if the order is now paid and no names are loaded yet.
        if (!((QimingActivity)getActivity()).hasPaidOrder(inputData, InputDataModel.CATEGORY_HAO_TING)) {
            return;
        }

        if (haoTingModel == null) {
            fetchHaoTing();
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
                // Copies the input so setting the category changes only this fragment's object,
                // not the one in the arguments. If the copy throws IOException, inputData stays
                // null. A ClassNotFoundException falls back to the argument object, with its
                // category left as it was.
                inputData = SerializationUtil.deepCopy(argInput);
                inputData.setCategory(InputDataModel.CATEGORY_HAO_TING);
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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hao_ting, container, false);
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
        ListView listView = view.findViewById(R.id.hao_ting_list_view);
        // The list shows android.R.id.empty while the adapter has no rows.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        adapter = new HaoTingAdapter(inputData, getActivity());
        // A view made again after the names were loaded shows them at once, since lazyLoad will not
        // fetch them again.
        if (haoTingModel != null) {
            adapter.setData(haoTingModel);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row is a list of characters; their simplified forms are joined in order, so
                // two characters "A" and "B" make the name "AB".
                List<ZiModel> characters = (List<ZiModel>) parent.getItemAtPosition(position);
                String name = "";
                for (int i = 0 ; i < characters.size(); i ++) {
                    name = name + characters.get(i).getJianTi();
                }
                try {
                    // The name is set on a copy so the fragment's own input keeps no name. If
                    // copying throws, the stack trace is printed and no page opens.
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
                // Logs the unlock tap, then goes the same way as the delayed message from
                // lazyLoad.
                AnalyticsEvents.trackHaotingUnlockClick(getActivity());
                openNameDetail();

            }
        });
    }

    /**
     * Shared by the unlock button and handler message 1. It does nothing when inputData is null,
     * which happens when copying in onCreate threw IOException or there were no arguments.
     */
    private void openNameDetail() {

        if (inputData == null) {
            return;
        }
        IntentNavigator.startJieMingFromSource(getActivity(), inputData, InputDataModel.CATEGORY_HAO_TING);
    }
}
