/*
 * Lists paid orders, loaded from the local database only when lazyLoad is called. Clicking a row
 * reopens the naming result for that order's stored input.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买订单列表
 */
public class PaidOrderFragment extends BaseOrderFragment implements LazyLoadable {

    /**
     * Holds the list last passed to the adapter, so click positions index into it. It stays empty
     * until lazyLoad runs.
     */
    List<OrderData> orders = new ArrayList<>();

    @Override
    protected InputDataModel getInputData() {
        return null;
    }

    @Override
    protected String getKey() {
        return "payOderFragment";
    }

    @Override
    public void lazyLoad() {
        // Each call reloads from the database and replaces the whole list.
        this.orders = BabyNameDatabase.getInstance(getActivity()).getOrdersByStatus("paid");
        setOrders(this.orders);
    }

    @Override
    public String getOrderStatus() {
        // Must match the status string queried in lazyLoad.
        return "paid";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The order keeps its input as a JSON string, which is parsed back into the model that the
        // naming screen needs.
        InputDataModel item = GsonUtil.
                fromJson(this.orders.get(position).getInputData(), InputDataModel.class);
        IntentNavigator.startQiming(getActivity(), item, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
