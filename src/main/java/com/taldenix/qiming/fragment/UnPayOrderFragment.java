/*
 * Lists orders whose status is "created", newest first, and opens the payment web view for the
 * order whose pay button is tapped. Orders are read from the local database when the view is
 * created and again on each lazyLoad. The fetched list is kept in this class and also passed to
 * setOrders. The pay listener indexes the kept list, so it must stay the list that was shown.
 */
package com.taldenix.qiming.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taldenix.qiming.adapter.OrderAdapter;
import com.taldenix.qiming.callback.LazyLoadable;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;

import java.util.ArrayList;
import java.util.List;

public class UnPayOrderFragment extends BaseOrderFragment implements LazyLoadable {

    List<OrderData> orders = new ArrayList<>();

    @Override
    protected InputDataModel getInputData() {
        // No input data narrows this list.
        return null;
    }

    @Override
    protected String getKey() {
        return "unPayOrderFragment";
    }

    @Override
    public void lazyLoad() {
        loadOrders();
    }

    @Override
    public String getOrderStatus() {
        return "created";
    }

    /**
     * Replaces orders with a fresh list on each call, so a click indexes whichever list was loaded
     * last.
     */
    public void loadOrders(){
        orders = BabyNameDatabase.getInstance(getActivity()).getOrdersByStatus("created");
        setOrders(orders);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadOrders();
        setListener(new OrderAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(int position) {
                OrderData orderData = orders.get(position);
                Bundle bundle = new Bundle();
                // The whole order is passed as a Serializable under "order_data_key".
                bundle.putSerializable("order_data_key",orderData);
                IntentNavigator.startPayWebView(getActivity(),bundle);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
