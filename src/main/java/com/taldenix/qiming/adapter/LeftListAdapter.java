package com.taldenix.qiming.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.ResourceUtil;

/**
 * Adapter for a side menu of names in which one entry is highlighted and each entry shows a lock
 * or unlock icon. The icons depend on the selected index and on a single unlocked flag for the
 * whole list. The setters change state without calling notifyDataSetChanged, so callers must
 * refresh the list themselves.
 */
public class LeftListAdapter extends BaseAdapter {
    private Context context;
    private String[] names;

    /**
     * Starts with index 2 selected, the same entry that bind always draws as unlocked.
     */
    private int selectedIndex = 2;
    private boolean unlocked;

    public LeftListAdapter(Context context, String[] names, boolean[] unlocked) {
        this.names = names;
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeftHolder holder;
        if (convertView == null) {
            holder = new LeftHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.left_list_item, null);
            holder.textView = convertView.findViewById(R.id.left_list_item_text);
            holder.container = convertView.findViewById(R.id.left_list_item);
            convertView.setTag(holder);
        } else {
            holder = (LeftHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    private class LeftHolder {
        private TextView textView;
        private LinearLayout container;

        public void bind(int position) {
            textView.setText(names[position]);
            // The selected row gets the "normal" variant of each icon and every other row gets the
            // "selected" variant.
            Drawable lockedIcon = ResourceUtil.getResources(context).getDrawable(selectedIndex == position ? R.drawable.ic_locked_normal :
                    R.drawable.ic_locked_selected);
            Drawable unlockedIcon = ResourceUtil.getResources(context).getDrawable(selectedIndex == position ? R.drawable.ic_unlock_normal :
                    R.drawable.ic_unlock_selected);
            textView.setCompoundDrawablesWithIntrinsicBounds(unlocked ? unlockedIcon : lockedIcon, null, null, null);
            // Position 2 always gets the unlock icon, whatever the unlocked flag says.
            if (position == 2) {
                textView.setCompoundDrawablesWithIntrinsicBounds(unlockedIcon, null, null, null);
            }
            // Only the selected row's container is enabled; all other rows are disabled.
            container.setEnabled(selectedIndex == position);
        }

    }
}
