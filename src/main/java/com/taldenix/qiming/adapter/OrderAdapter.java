/*
 * Adapter for the order list. Each row shows the serial number, description, amount and creation
 * time. Its pay button reports the row's position to an OnPayClickListener. One status string
 * applies to the whole list, and any value other than "created" hides the pay buttons.
 */
package com.taldenix.qiming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.model.OrderData;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderData> orders = new ArrayList<>();
    /**
     * Compared with "created" in bind; set it before the list is drawn so every row picks it up.
     */
    private String status = "created";

    private OnPayClickListener listener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrders(List<OrderData> orders) {
        // Empties the list held so far, then keeps the given list by reference.
        this.orders.clear();
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses each order's own id rather than its position.
        return orders.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, null);
            holder.snView = convertView.findViewById(R.id.order_sn_tv);
            holder.nameView = convertView.findViewById(R.id.order_name);
            holder.priceView = convertView.findViewById(R.id.order_price);
            holder.dateView = convertView.findViewById(R.id.order_date);
            holder.payButton = convertView.findViewById(R.id.order_pay);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        // set on every bind so a recycled row reports its current position
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener is set. The listener receives the position,
                // not the order, and can fetch the order with getItem.
                if (listener != null) {
                    listener.onPayClick(position);
                }
            }
        });
        holder.bind(position);
        return convertView;
    }

    private class OrderHolder {
        TextView snView;
        TextView nameView;
        TextView priceView;
        TextView dateView;
        Button payButton;

        public void bind(int position) {
            OrderData data = orders.get(position);
            // The label is the localised order_sn string followed by the order number.
            snView.setText(ResourceUtil.getString(context,R.string.order_sn) + data.getOrderSn());
            nameView.setText(data.getDescription());
            priceView.setText("" + data.getAmount());
            dateView.setText(data.getCreatedAt());
            // Any status other than "created" hides the pay button; with "created", bind leaves
            // the button's visibility as it was.
            if (!status.equals("created")) {
                payButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnPayClickListener {
        void onPayClick(int position);
    }
}
