/*
 * Feeds a grid of chart cells, built once from a chart model in the constructor. The items form a
 * flat list: one header cell per entry of the title string array, then five groups. Each group is
 * a label header followed by the year, month, day and hour values of one chart attribute. getView
 * recycles cells through a view holder, whose bind styles each cell from its header flag and its
 * position.
 */
package com.taldenix.qiming.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.model.BaZiModel;

import java.util.ArrayList;
import java.util.List;

public class BaZiAdapter extends BaseAdapter {

    /**
     * 标题栏   四柱
     */
    private List<ListItem> items = new ArrayList<>();

    private Context context;

    private BaZiModel.MingPanBean mingPan;

    /**
     * Title cells are added before detail cells; bind's rule that positions below 5 are title
     * cells depends on this order.
     */
    public BaZiAdapter(Context context, BaZiModel.MingPanBean mingPan) {
        this.mingPan = mingPan;
        this.context = context;
        items.addAll(buildTitleItems());
        items.addAll(buildDetailItems());
    }

    /**
     * Adds one header cell per string in the title array, in array order.
     */
    private List<ListItem> buildTitleItems(){
        String[] paiPanTitle = ResourceUtil.getStringArray(context,R.array.pai_pan_title);
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < paiPanTitle.length; i++) {
            items.add(new ListItem(true,paiPanTitle[i]));
        }
        return items;
    }

    /**
     * Each group is a label header followed by the year, month, day and hour values, so every
     * group adds exactly five cells.
     */
    private List<ListItem> buildDetailItems(){

        List<ListItem> detailItems = new ArrayList<>();

        detailItems.add(new ListItem(true,ResourceUtil.getString(context,R.string.bz_shi_shen)));// 十神
        detailItems.add(new ListItem(false,mingPan.getGanShiShen().getYear()));
        detailItems.add(new ListItem(false,mingPan.getGanShiShen().getMonth()));
        detailItems.add(new ListItem(false,mingPan.getGanShiShen().getDay()));
        detailItems.add(new ListItem(false,mingPan.getGanShiShen().getHour()));
        detailItems.add(new ListItem(true,ResourceUtil.getString(context,R.string.bz_qian_zao)));// 干支
        detailItems.add(new ListItem(false,mingPan.getSiZhu().getYear()));
        detailItems.add(new ListItem(false,mingPan.getSiZhu().getMonth()));
        detailItems.add(new ListItem(false,mingPan.getSiZhu().getDay()));
        detailItems.add(new ListItem(false,mingPan.getSiZhu().getHour()));
        detailItems.add(new ListItem(true,ResourceUtil.getString(context,R.string.bz_can_gan)));// 藏干
        // getCangGan returns a list for each of year, month, day and hour, so each list is joined
        // into the text of one cell.
        detailItems.add(new ListItem(false,join(mingPan.getCangGan().getYear())));
        detailItems.add(new ListItem(false,join(mingPan.getCangGan().getMonth())));
        detailItems.add(new ListItem(false,join(mingPan.getCangGan().getDay())));
        detailItems.add(new ListItem(false,join(mingPan.getCangGan().getHour())));
        detailItems.add(new ListItem(true,ResourceUtil.getString(context,R.string.bz_di_shi)));// 地势
        detailItems.add(new ListItem(false,mingPan.getDiShi().getYear()));
        detailItems.add(new ListItem(false,mingPan.getDiShi().getMonth()));
        detailItems.add(new ListItem(false,mingPan.getDiShi().getDay()));
        detailItems.add(new ListItem(false,mingPan.getDiShi().getHour()));
        detailItems.add(new ListItem(true,ResourceUtil.getString(context,R.string.bz_na_yin)));// 纳音
        detailItems.add(new ListItem(false,mingPan.getNaYin().getYear()));
        detailItems.add(new ListItem(false,mingPan.getNaYin().getMonth()));
        detailItems.add(new ListItem(false,mingPan.getNaYin().getDay()));
        detailItems.add(new ListItem(false,mingPan.getNaYin().getHour()));

        return detailItems;
    }

    /**
     * Concatenates with no separator, e.g. ["a", "b"] gives "ab"; an empty list gives an empty
     * string.
     */
    public String join(List<String> stems) {
        String joined = "";
        for(int i = 0; i < stems.size();i++){
            joined += stems.get(i);
        }
        return joined;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ListItem does not override hashCode, so the id comes from Object's identity hash, not
        // from the text or the position.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.bz_pai_pan_item, null);
            viewHolder.textView = convertView.findViewById(R.id.pai_pan_item_tv);
            viewHolder.layout = convertView.findViewById(R.id.gv_item_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Styling lives in bind and is reapplied on every call, because a recycled cell keeps the
        // previous item's look.
        viewHolder.bind(position);

        return convertView;
    }

    /**
     * One grid cell: header cells are bold and get a header background, while value cells are
     * plain.
     */
    static class ListItem {
        public boolean header;
        public String text;

        public ListItem(boolean header, String text) {
            this.header = header;
            this.text = text;
        }
    }

    private class ViewHolder {
        private TextView textView;
        private LinearLayout layout;

        public void bind(int position) {
            ListItem listItem = items.get(position);
            textView.setText(listItem.text);
            // Reset to normal first, so a recycled bold header cell shows a value in regular
            // weight; the header branches below set bold again.
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Headers in the title row (positions 0–4) get the cross background. Later headers are
            // row labels and get the column background. Value cells get the layout's plain white
            // background back, which a recycled header cell has lost.
            if (!listItem.header) {
                layout.setBackgroundResource(R.color.white);
            }
            if (listItem.header == true && position < 5) {
                layout.setBackgroundResource(R.drawable.gv_item_cross);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (listItem.header == true && position >= 5) {
                layout.setBackgroundResource(R.drawable.gv_item_column);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
