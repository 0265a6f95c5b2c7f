/*
 * Lists alternative names, each row showing the surname characters followed by one candidate's
 * characters, with the pinyin, the character and its getZiTiWuXing value in brackets for each
 * slot. setData supplies both the candidate lists and the surname. bind fills each row and sets
 * its save button from the host activity's favorite state. Clicks come back through onClick, which
 * reads the row position from the view's tag and either opens the analysis screen for that
 * candidate or toggles its saved state in the activity and the database.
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
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.WangYunModel;
import com.taldenix.qiming.model.ZiModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 旺运名字列表的adapter
 */
public class WangYunAdapter extends BaseAdapter implements View.OnClickListener {

    private List<List<ZiModel>> wangYunLists = new ArrayList<>();

    private InputDataModel inputData;

    private Context context;

    /**
     * The constructor casts the given activity to QimingActivity, so any other activity throws
     * ClassCastException; favorites and navigation both go through it.
     */
    private QimingActivity activity;

    /**
     * Null until setData runs; bind is never reached before then, because the list starts empty
     * and getCount returns 0.
     */
    private List<ZiModel> surname;

    public WangYunAdapter(InputDataModel inputData, Activity activity) {
        this.context = activity.getApplicationContext();
        this.inputData = inputData;
        this.activity = (QimingActivity) activity;
    }

    public void setData(WangYunModel wangYunModel) {
        this.wangYunLists = wangYunModel.getWangYun().getList();
        this.surname = wangYunModel.getWangYun().getSurname();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wangYunLists.size();
    }

    @Override
    public Object getItem(int position) {
        return wangYunLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zi_list_item, null);

            viewHolder.nameContainer = convertView.findViewById(R.id.name_container);
            viewHolder.explainView = convertView.findViewById(R.id.qm_zx_explain_tv);
            viewHolder.remarkView = convertView.findViewById(R.id.qm_zx_remark_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listener and tag are set on every call, since a recycled row's views still carry the old
        // position.
        viewHolder.explainView.setOnClickListener(this);
        viewHolder.remarkView.setOnClickListener(this);
        viewHolder.explainView.setTag(position);
        viewHolder.remarkView.setTag(position);
        viewHolder.bind(position);
        return convertView;
    }

    private class ViewHolder {

        LinearLayout nameContainer;

        TextView remarkView;

        TextView explainView;

        public void bind(int position) {
            List<ZiModel> all = new ArrayList<>();
            all.addAll(surname);
            all.addAll(wangYunLists.get(position));
            String ziIdsJoin = "";

            // Slot i uses the container's child i, so the layout needs at least as many slots as
            // there are surname and candidate characters together.
            for (int i = 0; i < all.size(); i++) {
                // The favorite key here is the ids of every character, surname first,
                // concatenated.
                ziIdsJoin += all.get(i).getZiId();
                LinearLayout linearLayout = (LinearLayout) nameContainer.getChildAt(i);
                linearLayout.setVisibility(View.VISIBLE);
                TextView pinYinView = linearLayout.findViewById(R.id.zi_ping_yin_tv);
                TextView hanZiView = linearLayout.findViewById(R.id.zi_han_zi_tv);
                TextView wxView = linearLayout.findViewById(R.id.zi_wx_tv);
                pinYinView.setText(all.get(i).getPinYin());
                hanZiView.setText(all.get(i).getJianTi());
                wxView.setText("【" + all.get(i).getZiTiWuXing() + "】");
            }
            // A recycled row may still show the slots of a longer name.
            for (int i = all.size(); i < nameContainer.getChildCount(); i++) {
                nameContainer.getChildAt(i).setVisibility(View.GONE);
            }
            all.clear();

            boolean isFavorite = activity.isFavorite(ziIdsJoin);
            activity.setRemarkButton(remarkView, isFavorite);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qm_zx_explain_tv) {

            Integer position = (Integer) v.getTag();

            AnalyticsEvents.trackJiexie(context);

            // Only the candidate's characters form the name, with the surname left out: candidates
            // with jianti 思 and 远 give "思远".
            List<ZiModel> itemList = wangYunLists.get(position);
            String name = "";
            for (int i = 0; i < itemList.size(); i++) {
                name += itemList.get(i).getJianTi();
            }
            try {
                // 必须对inputData深拷贝之后再修改
                InputDataModel input = SerializationUtil.deepCopy(inputData);
                // The copy leaves the shared inputData unchanged for later rows and clicks.
                input.setName(name);
                IntentNavigator.startJieMing(activity, input);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.qm_zx_remark_tv) {
            Integer position = (Integer) v.getTag();
            String ziIdsJoin = activity.joinZiIds(surname, wangYunLists.get(position));
            boolean isFavorite = activity.isFavorite(ziIdsJoin);
            // The button is flipped to the new state before storage changes. A saved name is
            // removed from favorites and its database row deleted; an unsaved one is added and
            // saved.
            activity.setRemarkButton((TextView) v, !isFavorite);
            if (isFavorite) {
                activity.removeFavorite(ziIdsJoin);
                BabyNameDatabase.getInstance(activity).deleteCollect(ziIdsJoin);
            } else {
                activity.addFavorite(ziIdsJoin);

                AnalyticsEvents.trackBeiyong(context);

                BabyNameDatabase.getInstance(context)
                        .saveCollect(inputData, surname, wangYunLists.get(position), InputDataModel.CATEGORY_WANG_YUN);

                ToastUtil.showCollected(context);
            }
        }
    }
}
