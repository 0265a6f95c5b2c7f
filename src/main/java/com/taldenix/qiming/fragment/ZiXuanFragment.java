/*
 * Shows suggested name characters in three tiers and lets the user favourite or open a detail view
 * for one combination. fetchZiXuan asks DataManager for the zi-xuan result, parses it into
 * ziXuanModel and shows the yiBan tier. The left list swaps groups between daJi, xiaoJi and yiBan,
 * and the first two need a paid order. The right list picks one group inside the tier.
 * showCharacters draws the surname followed by that group and records the picked given-name
 * characters. ziXuanModel, groups and currentGroup are the shared state that the fetch callback
 * and both list handlers update, and the remark and explain buttons read them.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.adapter.LeftListAdapter;
import com.taldenix.qiming.adapter.ZiXuanAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.common.ToastUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.data.DataManager;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.ZiModel;
import com.taldenix.qiming.model.ZiXuanModel;

import java.util.ArrayList;
import java.util.List;

public class ZiXuanFragment extends BaseFragment implements View.OnClickListener,LazyLoadable {
    private View rootView;
    private TextView remarkView, explainView;
    private LinearLayout nameContainer;
    private ListView leftListView;
    private ZiXuanAdapter pinnedAdapter;
    private LeftListAdapter typeAdapter;
    private List<List<ZiModel>> groups;
    private InputDataModel inputData;
    private ZiXuanModel ziXuanModel;
    private StringBuffer selectedNames;
    /**
     * Initial checked state for the three tier rows, handed to LeftListAdapter.
     */
    private boolean[] checkedTabs = new boolean[]{true, false, false};
    private List<ZiModel> currentGroup;
    private View topLayout;


    /**
     * Surname characters come first, then the group at position, which must be a valid index into
     * groups. currentGroup is set as a side effect, and the remark button later relies on it to
     * build its favourite key.
     */
    private List<ZiModel> buildCharacters(int position){
        List<ZiModel> characters = new ArrayList<>();
        characters.addAll(ziXuanModel.getZiXuan().getSurname());
        characters.addAll(groups.get(position));
        currentGroup = groups.get(position);
        return characters;
    }

    /**
     * nameContainer needs at least characters.size() LinearLayout children, each holding the three
     * text views looked up here. The key is built in the same surname-then-group order that
     * saveCollect uses, so the favourite check matches stored entries.
     */
    private void showCharacters(List<ZiModel> characters) {
        selectedNames = new StringBuffer();
        topLayout.setVisibility(View.VISIBLE);
        String uniqueKey = "";
        for (int i=0;i< characters.size();i++){
            LinearLayout childView = (LinearLayout) nameContainer.getChildAt(i);
            childView.setVisibility(View.VISIBLE);
            TextView pingYinTv =  childView.findViewById(R.id.zi_ping_yin_tv);
            TextView hanZiTv =  childView.findViewById(R.id.zi_han_zi_tv);
            TextView wxTv =  childView.findViewById(R.id.zi_wx_tv);
            pingYinTv.setText(characters.get(i).getPinYin());
            hanZiTv.setText(characters.get(i).getJianTi());
            wxTv.setText(characters.get(i).getZiTiWuXing() + "");

            uniqueKey += characters.get(i).getZiId();

            // Characters found in the entered surname are left out of selectedNames. With surname
            // "张" and characters 张, 子, 涵, selectedNames becomes "子涵".
            if(!inputData.getSurName().contains(characters.get(i).getJianTi())){
                selectedNames.append(characters.get(i).getJianTi());
            }
        }

        setRemarkButton(remarkView, isFavorite(uniqueKey));
    }

    private void fetchZiXuan(){
        getLoadingView().setLoadingVisible();
        // The category is set before the request, so it is part of the input used for the cache
        // key and the request.
        inputData.setCategory(InputDataModel.CATEGORY_ZI_XUAN);
        DataManager.getInstance(getActivity().getApplicationContext()).getQiMing(inputData, new ResultCallback() {
            @Override
            public void onFail(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure a reload button replaces the spinner and simply calls
                        // fetchZiXuan again.
                        getLoadingView().setReloadBtnVisible(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getLoadingView().setLoadingVisible();
                                fetchZiXuan();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccessful(boolean isCache, String content) {
                // Drops the result when the fragment is no longer attached, since the UI work
                // below needs its views and activity.
                if(!isAdded()){
                    return;
                }

                // Only fresh network content is stored, under the same CACHE_API_QI_MING key that
                // getQiMing reads. A later request within five days is then served from the cache.
                if(!isCache){
                    saveRecord(inputData,content,Const.CACHE_API_QI_MING);
                }


                // Parsing happens on the callback's thread, and only the view updates are posted
                // to the UI thread.
                ziXuanModel = GsonUtil.fromJson(content,ZiXuanModel.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingView().setLoadingGone();
                        // A fresh load always starts on the yiBan tier and its first group.
                        groups = ziXuanModel.getZiXuan().getYiBan();
                        pinnedAdapter.setNameGroups(groups);
                        showCharacters(buildCharacters(0));
                    }
                });
            }
        });
    }

    /**
     * False when there is no input. Otherwise the host activity decides, so this fragment must sit
     * in a QimingActivity or the cast fails.
     */
    private boolean isUnlocked() {
        if (inputData == null) {
            return false;
        }
        return ((QimingActivity) getActivity()).hasPaidOrder(inputData, "");
    }

    @Override
    protected InputDataModel getInputData() {
        return inputData;
    }

    @Override
    protected String getKey() {
        return "";
    }

    /**
     * Fetches only once, and after ziXuanModel is set later calls do nothing.
     */
    @Override
    public void lazyLoad() {

        if (ziXuanModel != null) return;

        fetchZiXuan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only once the view exists. Payment state is read again so the locked tiers reflect
        // any order paid meanwhile, and the list is scrolled to its third row.
        if(leftListView != null){
            leftListView.setSelection(2);
            typeAdapter.setUnlocked(isUnlocked());
            typeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qm_zx_remark_tv:
                // Needs ziXuanModel loaded and currentGroup set by a prior showCharacters call.
                String uniqueKey = joinZiIds(ziXuanModel.getZiXuan().getSurname(),currentGroup);

                // The button is flipped before the store changes. The isFavorite check below still
                // sees the old state because nothing has been added or removed yet.
                setRemarkButton(remarkView,!isFavorite(uniqueKey));

                if(isFavorite(uniqueKey)){
                    removeFavorite(uniqueKey);
                    BabyNameDatabase.getInstance(getActivity().getApplicationContext()).deleteCollect(uniqueKey);
                    return;
                }

                addFavorite(uniqueKey);
                AnalyticsEvents.trackBeiyong(getActivity());
                BabyNameDatabase.getInstance(getActivity().getApplicationContext()).saveCollect(inputData,ziXuanModel.getZiXuan().getSurname(),currentGroup,InputDataModel.CATEGORY_ZI_XUAN);
                ToastUtil.showCollected(getActivity());

                break;
            case R.id.qm_zx_explain_tv:
                AnalyticsEvents.trackJiexie(getActivity());
                // Overwrites the shared input's name with the characters chosen in the last
                // showCharacters call.
                inputData.setName(selectedNames.toString());
                openDetail(inputData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The input arrives serialized in the arguments, and without arguments inputData stays
            // null.
            inputData = (InputDataModel) getArguments().getSerializable(InputDataModel.KEY);
        }
        AnalyticsEvents.trackZixuanQiming(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null){
            // The inflated view is kept, so a recreated view reuses the same hierarchy and the
            // fields already shown on it.
            rootView = inflater.inflate(R.layout.fragment_zi_xuan, container, false);
        }

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameContainer = view.findViewById(R.id.name_container);
        topLayout = view.findViewById(R.id.zi_xuan_top_ll);
        remarkView = view.findViewById(R.id.qm_zx_remark_tv);
        explainView = view.findViewById(R.id.qm_zx_explain_tv);
        remarkView.setOnClickListener(this);
        explainView.setOnClickListener(this);
        leftListView = view.findViewById(R.id.zx_left_list_view);
        typeAdapter = new LeftListAdapter(getActivity(), ResourceUtil.getStringArray(getActivity(), R.array.zi_xuan_type), checkedTabs);
        boolean hasPaidOrder = ((QimingActivity)getActivity()).hasPaidOrder(inputData,"");
        pinnedAdapter = new ZiXuanAdapter(getActivity());
        // A view made again after the names were loaded lists them at once, since lazyLoad will not
        // fetch them again.
        if (groups != null) {
            pinnedAdapter.setNameGroups(groups);
        }
        typeAdapter.setUnlocked(hasPaidOrder);
        leftListView.setAdapter(typeAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored until the names have loaded.
                if (ziXuanModel == null) {
                    return;
                }

                boolean hasPaidOrder = isUnlocked();
                switch (position){
                    case 0:

                        AnalyticsEvents.trackZixuanHit(getActivity());

                        // Without a paid order, the daJi and xiaoJi rows open the payment page and
                        // return early, so the selection and the shown groups stay as they were.
                        if(!hasPaidOrder){
                            IntentNavigator.startPayWebViewWithPoint(getActivity(),inputData,"");
                            return;
                        }

                        groups = ziXuanModel.getZiXuan().getDaJi();
                        break;
                    case 1:
                        AnalyticsEvents.trackZixuanSmall(getActivity());
                        if(!hasPaidOrder){
                            IntentNavigator.startPayWebViewWithPoint(getActivity(),inputData,"");
                            return;
                        }
                        groups = ziXuanModel.getZiXuan().getXiaoJi();
                        break;
                    case 2:
                        groups = ziXuanModel.getZiXuan().getYiBan();
                        break;
                    default:
                        break;
                }

                // A position outside 0 to 2 leaves groups unchanged but still moves the selection
                // and redraws its first group.
                typeAdapter.setSelectedIndex(position);
                typeAdapter.setUnlocked(hasPaidOrder);
                typeAdapter.notifyDataSetChanged();
                pinnedAdapter.setNameGroups(groups);
                showCharacters(buildCharacters(0));
            }
        });


        ListView rightListView = view.findViewById(R.id.zx_pinned_list_view);
        rightListView.setAdapter(pinnedAdapter);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Shows the tapped group and highlights its row.
                showCharacters(buildCharacters(position));
                pinnedAdapter.setSelectedIndex(position);
                pinnedAdapter.notifyDataSetChanged();
            }
        });


        Bundle arguments = getArguments();

        // When the "qm_tab_index" argument is 1, the fetch starts at once instead of waiting for
        // lazyLoad.
        if (arguments != null && arguments.getInt("qm_tab_index", 0) == 1) {
            fetchZiXuan();
        }
    }
}
