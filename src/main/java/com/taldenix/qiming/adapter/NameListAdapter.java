/*
 * Adapter for saved names. Each CollectData holds the surname, the given-name characters and the
 * original input as JSON strings, which Gson decodes on every bind and click. Rows reuse the
 * suggestion layout with the favourite button hidden. The explain button reopens the name-analysis
 * screen for the stored name and input.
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
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.model.CollectData;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.ZiModel;

import java.util.ArrayList;
import java.util.List;

public class NameListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount works before setItems; setItems keeps the caller's list by
     * reference instead of copying it.
     */
    private List<CollectData> items = new ArrayList<>();

    public NameListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CollectData> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NameHolder holder;
        if (convertView == null) {
            holder = new NameHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zi_list_item, null);
            // Hidden once at inflation; the button is hidden on every row of this adapter, so
            // recycled rows need no reset.
            convertView.findViewById(R.id.qm_zx_remark_tv).setVisibility(View.GONE);
            holder.explainView = convertView.findViewById(R.id.qm_zx_explain_tv);
            holder.container = convertView.findViewById(R.id.name_container);
            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }
        // set on every bind so a recycled row opens its current item
        holder.explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollectData collectData = items.get(position);
                // Decodes the given-name JSON again on each click. Only the given name forms the
                // name passed on; for example, stored characters 子 and 涵 give "子涵", without the
                // surname.
                List<ZiModel> ziList = GsonUtil.getGson().fromJson(collectData.getNameData(),
                        new com.google.gson.reflect.TypeToken<List<ZiModel>>() {
                        }.getType());
                String name = "";
                for (int i = 0; i < ziList.size(); i++) {
                    ZiModel zi = ziList.get(i);
                    name += zi.getJianTi();
                }
                // The input is rebuilt from its stored JSON, so each click sets the name on a new
                // object.
                InputDataModel input = GsonUtil.fromJson(
                        collectData.inputData, InputDataModel.class);
                input.setName(name);
                IntentNavigator.startJieMing(context, input);

            }
        });
        holder.bind(position);
        return convertView;
    }


    private class NameHolder {
        TextView explainView;
        LinearLayout container;

        public void bind(int position) {
            CollectData collectData = items.get(position);
            List<ZiModel> ziList = new ArrayList<>();
            // Both lists are parsed on every bind. The surname goes first so slot i shows
            // character i, and the container needs at least as many child slots as characters.
            List<ZiModel> surname = GsonUtil.getGson().fromJson(collectData.getSurNamedata(),
                    new com.google.gson.reflect.TypeToken<List<ZiModel>>() {
                    }.getType());
            List<ZiModel> name = GsonUtil.getGson().fromJson(collectData.getNameData(),
                    new com.google.gson.reflect.TypeToken<List<ZiModel>>() {
                    }.getType());
            ziList.addAll(surname);
            ziList.addAll(name);
            for (int i = 0; i < ziList.size(); i++) {
                LinearLayout layout = (LinearLayout) container.getChildAt(i);
                layout.setVisibility(View.VISIBLE);
                TextView pinyinTv = layout.findViewById(R.id.zi_ping_yin_tv);
                TextView nameTv = layout.findViewById(R.id.zi_han_zi_tv);
                TextView wxTv = layout.findViewById(R.id.zi_wx_tv);
                pinyinTv.setText(ziList.get(i).getPinYin());
                nameTv.setText(ziList.get(i).getJianTi());
                wxTv.setText(ziList.get(i).getZiTiWuXing() + "");
            }
            // A recycled row may still show the slots of a longer name.
            for (int i = ziList.size(); i < container.getChildCount(); i++) {
                container.getChildAt(i).setVisibility(View.GONE);
            }
            ziList.clear();
        }
    }
}
