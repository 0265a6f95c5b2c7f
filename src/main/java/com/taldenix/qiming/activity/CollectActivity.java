/*
 * Lists the names the user has saved. onCreate builds the list view and its adapter first, then
 * starts a background thread that reads the saved entries from the database and posts them as a
 * message to the handler, which hands them to the adapter on the main thread. The adapter must
 * exist before the thread starts, because the handler writes into it.
 */
package com.taldenix.qiming.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.taldenix.qiming.R;
import com.taldenix.qiming.adapter.NameListAdapter;
import com.taldenix.qiming.common.StatusBarUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.model.CollectData;

import java.util.List;

public class CollectActivity extends BaseActivity {

    private ListView listView;

    private NameListAdapter adapter;

    @Override
    public String getPageTitle() {
        return getString(R.string.setting_remark);
    }

    /**
     * Created along with the activity, so the no-argument Handler binds to that thread's looper
     * (the main thread) and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                return;
            }

            @SuppressWarnings("unchecked") List<CollectData> collects = (List<CollectData>) msg.obj;

            adapter.setItems(collects);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);

        initToolbar();

        this.listView = findViewById(R.id.collect_list_view);
        this.adapter = new NameListAdapter(this);
        listView.setAdapter(adapter);

        // The database read stays off the main thread, and only its result crosses back through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CollectData> collects =
                        BabyNameDatabase.getInstance(CollectActivity.this).getCollects();
                Message message = handler.obtainMessage();
                message.obj = collects;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void shareEvent(View view) {

    }
}
