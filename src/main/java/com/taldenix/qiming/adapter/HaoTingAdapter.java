/*
 * List adapter for generated name suggestions. Each row shows the surname characters followed by
 * one candidate's given-name characters, with pinyin and a five-element label under each
 * character. Each row has two buttons. The explain button opens the name-analysis screen with a
 * copy of the user's input carrying the candidate's given name. The remark button toggles the
 * candidate as a favourite, both in the hosting QimingActivity and in the local database.
 * Favourite state is looked up through the activity with a key built from character ids.
 */
package com.taldenix.qiming.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.QimingActivity;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.SerializationUtil;
import com.taldenix.qiming.common.ToastUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.HaoTingModel;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.ZiModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HaoTingAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * One entry per candidate, each holding only the given-name characters; the surname is kept
     * separately.
     */
    private List<List<ZiModel>> lists = new ArrayList<>();
    private List<ZiModel> surname;
    private Context context;
    private InputDataModel inputData;
    private QimingActivity activity;

    /**
     * The activity must be a QimingActivity; any other type fails this cast.
     */
    public HaoTingAdapter(InputDataModel inputData, Activity activity) {
        this.context = activity.getApplicationContext();
        this.inputData = inputData;
        this.activity = (QimingActivity) activity;
    }

    public void setData(HaoTingModel haoTingModel) {
        lists = haoTingModel.getHaoTing().getList();
        surname = haoTingModel.getHaoTing().getSurname();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HaoTingHolder holder;
        if (convertView == null) {
            holder = new HaoTingHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zi_list_item, null);
            holder.container = convertView.findViewById(R.id.name_container);
            holder.explainView = convertView.findViewById(R.id.qm_zx_explain_tv);
            holder.remarkView = convertView.findViewById(R.id.qm_zx_remark_tv);
            convertView.setTag(holder);
        } else {
            holder = (HaoTingHolder) convertView.getTag();
        }
        // Listeners and the position tag are set again on every bind, so a recycled row's buttons
        // act on the candidate it now shows.
        holder.explainView.setOnClickListener(this);
        holder.remarkView.setOnClickListener(this);
        holder.explainView.setTag(position);
        holder.remarkView.setTag(position);
        holder.bind(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qm_zx_explain_tv) {
            int position = (int) view.getTag();
            AnalyticsEvents.trackJiexie(activity);
            List<ZiModel> ziList = lists.get(position);
            // Joins each character's simplified form; for example, characters 子 and 涵 give "子涵".
            // The surname is not included.
            String name = "";
            for (int i = 0; i < ziList.size(); i++) {
                ZiModel zi = ziList.get(i);
                name += zi.getJianTi();
            }
            try {
                // A deep copy keeps setName from changing the adapter's shared inputData. If
                // copying fails, the screen is not opened.
                InputDataModel input = SerializationUtil.deepCopy(inputData);
                input.setName(name);
                IntentNavigator.startJieMing(activity, input);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else if (view.getId() == R.id.qm_zx_remark_tv) {
            int position = (int) view.getTag();
            String ziIdsJoin = activity.joinZiIds(surname,lists.get(position));
            boolean isAdded = activity.isFavorite(ziIdsJoin);
            // The button flips to the new state first. Adding saves the surname, the candidate and
            // the input together under the HaoTing category; removing deletes by key only.
            activity.setRemarkButton((TextView) view, !isAdded);
            if (isAdded) {
                activity.removeFavorite(ziIdsJoin);
                BabyNameDatabase.getInstance(context).deleteCollect(ziIdsJoin);
            } else {
                activity.addFavorite(ziIdsJoin);
                AnalyticsEvents.trackBeiyong(activity);
                BabyNameDatabase.getInstance(context).saveCollect(inputData, surname,
                        lists.get(position), InputDataModel.CATEGORY_HAO_TING);
                ToastUtil.showCollected(context);
            }
        }
    }

    private class HaoTingHolder {
        TextView remarkView;
        TextView explainView;
        LinearLayout container;

        public void bind(int position) {
            List<ZiModel> ziList = new ArrayList<>();
            // Surname first, so container slot i shows character i. The container needs at least
            // as many child slots as there are characters.
            ziList.addAll(surname);
            ziList.addAll(lists.get(position));
            String ziIdsJoin = "";
            for (int i = 0; i < ziList.size(); i++) {
                // Here the key is the plain concatenation of ziId values over surname and given
                // name, in that order.
                ziIdsJoin += ziList.get(i).getZiId();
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
            boolean isAdded = activity.isFavorite(ziIdsJoin);
            activity.setRemarkButton(remarkView, isAdded);
        }
    }
}
