/*
 * Shows a list of orders in a ListView, backed by an OrderAdapter that is created in onCreate and
 * tagged with the subclass's getOrderStatus value. Subclasses supply that status and handle row
 * clicks and selection, because the class registers itself as both listeners on the list. Orders
 * arrive later through setOrders, which passes them to the adapter.
 */
package com.taldenix.qiming.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.adapter.OrderAdapter;
import com.taldenix.qiming.model.OrderData;

import java.util.List;

public abstract class BaseOrderFragment extends BaseFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private OrderAdapter adapter;
    private View rootView;
    protected ListView listView;

    /**
     * The adapter exists only from onCreate on, so this must be called after onCreate.
     */
    public void setListener(OrderAdapter.OnPayClickListener listener) {
        this.adapter.setListener(listener);
    }

    public void setOrders(List<OrderData> orders) {
        // Before onCreate there is no adapter, and the orders are dropped rather than kept for
        // later.
        if (adapter != null) {
            adapter.setOrders(orders);
        }
    }

    /**
     * Called from onCreate, before any view exists.
     */
    public abstract String getOrderStatus();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new OrderAdapter(getActivity());
        // The status is set here, before any orders can reach the adapter.
        adapter.setStatus(getOrderStatus());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance, and later calls return the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_base, container, false);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs on every onViewCreated, so the adapter and both listeners are bound again even
        // when rootView is reused.
        listView = view.findViewById(R.id.my_order);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
    }
}
