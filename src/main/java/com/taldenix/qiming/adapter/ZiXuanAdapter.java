/*
 * Lists name groups by their first one or two characters and enables the right-hand container only
 * for the row at selectedIndex. setNameGroups replaces the list and refreshes it. setSelectedIndex
 * only records the index, so the rows change at the next refresh.
 */
package com.taldenix.qiming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.model.ZiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 名字列表数据设置
 */
public class ZiXuanAdapter extends BaseAdapter {

    private List<List<ZiModel>> nameGroups = new ArrayList<>();

    /**
     * Defaults to the first row; an index outside the list enables no row.
     */
    private int selectedIndex = 0;

    private Context context;

    public ZiXuanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Doesn't call notifyDataSetChanged, so the caller must refresh the list for the change to
     * show.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setNameGroups(List<List<ZiModel>> nameGroups) {
        this.nameGroups = nameGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nameGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return nameGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zi_xuan_list_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.zi_xuan_name_tv);
            viewHolder.rightContainer = convertView.findViewById(R.id.right_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(position);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {

        private TextView nameView;

        private LinearLayout rightContainer;

        public void bind(int position) {
            List<ZiModel> ziModels = nameGroups.get(position);

            // Set on every bind, so a recycled row loses the enabled state of its previous
            // position.
            rightContainer.setEnabled(selectedIndex == position);
            // Groups longer than two show only the first two characters, e.g. 思, 远, 航 shows "思远";
            // every group needs at least one element for get(0).
            if (ziModels.size() > 1) {
                nameView.setText(ziModels.get(0).getJianTi() + ziModels.get(1).getJianTi());
            } else {
                nameView.setText(ziModels.get(0).getJianTi());
            }
        }
    }
}
