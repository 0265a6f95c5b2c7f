/*
 * Hosts the app's three main tabs as fragments switched by a RadioGroup, and at startup fetches
 * this device's paid orders in the background and stores them locally. onCreate builds the tab
 * list from the intent extras, removes fragments the framework restored so fresh ones are added,
 * selects the first tab, and loads orders if permissions are held. A tab's fragment is created the
 * first time the tab is selected and afterwards only hidden or shown, so it keeps its state while
 * the activity lives. A guide screen is launched on the first run, tracked by a preference flag.
 */
package com.taldenix.qiming;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.codbking.widget.SoftKeyboardWatcher;
import com.taldenix.qiming.activity.BaseActivity;
import com.taldenix.qiming.network.ApiClient;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.DeviceUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.IntentNavigator;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.fragment.AppDialogFragment;
import com.taldenix.qiming.fragment.JieMingInputFragment;
import com.taldenix.qiming.fragment.MainInfoFragment;
import com.taldenix.qiming.fragment.QiMingInputFragment;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

import lib.permission.PermissionHelper;
import lib.permission.callback.PermissionCallback;

public class MainActivity extends BaseActivity {
    /**
     * Positions match tabIds: tabs[i] is selected when the radio button tabIds[i] is checked.
     */
    private List<TabInfo> tabs = new ArrayList<>();
    private RadioGroup tabGroup;
    private int[] tabIds = new int[]{R.id.main_tab_qm, R.id.main_tab_jm, R.id.main_tab_info};
    /**
     * Tab now shown; null until the first selectTab call.
     */
    private TabInfo currentTab;

    /**
     * Record for one tab; fragment stays null until that tab is first selected.
     */
    private class TabInfo {
        private Class<?> fragmentClass;
        private Bundle arguments;
        private Fragment fragment;

        TabInfo(Class<? extends Fragment> fragmentClass, Bundle arguments) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    private void addTab(Class<? extends Fragment> fragmentClass, Bundle args) {
        TabInfo tabInfo = new TabInfo(fragmentClass, args);
        tabs.add(tabInfo);
    }

    /**
     * Hides the current fragment and shows or adds the chosen one in a single transaction. A new
     * fragment is added with its class name as tag, which restoreFragments relies on to find it.
     * Reselecting the current tab returns before anything is committed. commitAllowingStateLoss
     * lets the switch go through even after instance state has been saved.
     */
    private void selectTab(int index) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        TabInfo newTab = tabs.get(index);
        if (currentTab == newTab) {
            return;
        }
        if (currentTab != null) {
            fragmentTransaction.hide(currentTab.fragment);
        }
        if (newTab.fragment == null) {
            try {
                newTab.fragment = Fragment.instantiate(this,
                        newTab.fragmentClass.getName(),
                        newTab.arguments);
                fragmentTransaction.add(
                        R.id.qm_content_view, newTab.fragment, newTab.fragmentClass.getName());
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }
        } else {
            fragmentTransaction.show(newTab.fragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        currentTab = newTab;
    }

    /**
     * After a restore, the fragment manager recreates the old fragments, but the new TabInfo
     * records do not reference them. Removing every fragment found by its class-name tag lets
     * selectTab add fresh ones without stacking two in the container.
     */
    private void restoreFragments() {
        for (int i = 0; i < this.tabs.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.tabs.get(i).fragmentClass.getName());
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    private void checkPermissionAndLoad() {
        if (!hasPermissions())
            return;
        loadOrders();
    }

    /**
     * Runs the request on a new thread. Each returned order is converted to OrderData and saved to
     * the local database one at a time; failures are only logged.
     */
    private void loadOrders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(MainActivity.this).requestPaidOrders(
                        DeviceUtil.getDeviceId(MainActivity.this), new ResultCallback() {
                    @Override
                    public void onFail(String msg) {
                        LogUtils.error(msg);

                    }

                    @Override
                    public void onSuccessful(boolean hasCache, String result) {
                        OrderModel model = GsonUtil.fromJson(result, OrderModel.class);
                        List<OrderModel.OrderBean> beans = model.getList();
                        for (int i = 0; i < beans.size(); i++) {
                            OrderModel.OrderBean bean = beans.get(i);
                            OrderData data = OrderModel.toOrderData(bean);
                            BabyNameDatabase.getInstance(MainActivity.this).saveOrder(data);
                        }
                    }
                });
            }
        }).start();
    }


    private void setupTabs() {
        tabGroup = findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id back to its tab index. For example, checking
                // R.id.main_tab_jm matches tabIds[1] and selects the JieMingInputFragment tab.
                for (int i = 0; i < tabIds.length; i++) {
                    if (group.getCheckedRadioButtonId() == tabIds[i]) {
                        selectTab(i);
                    }
                }
            }
        });
        // Shows the first tab directly, without going through the radio listener.
        selectTab(0);
    }

    private void initTabs() {
        tabs.clear();
        // All three tabs receive this same Bundle, which is null when the activity was started
        // without extras.
        Bundle args = getIntent().getExtras();
        addTab(QiMingInputFragment.class, args);
        addTab(JieMingInputFragment.class, args);
        addTab(MainInfoFragment.class, args);
    }


    @Override
    public String getPageTitle() {
        return super.getPageTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        setFullscreen();
        initTabs();
        // Must run after initTabs, because it looks fragments up by the class names in tabs, and
        // before setupTabs adds new ones.
        if (savedInstanceState != null) {
            restoreFragments();
        }
        setupTabs();
        checkPermissionAndLoad();
        // Restores fullscreen each time the soft keyboard closes.
        SoftKeyboardWatcher.watch(this, new SoftKeyboardWatcher.Listener() {
            @Override
            public void keyboardShown(int height) {

            }

            @Override
            public void keyboardHidden(int height) {
                setFullscreen();
            }
        });

        // Shows the guide once; the flag is written right after launching it, so later starts skip
        // it.
        if (!PrefsHelper.isVersionShown(this)) {
            IntentNavigator.startGuide(this);
            PrefsHelper.setVersionShown(this, true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setFullscreen();
    }

    public void refreshView() {
        setFullscreen();
    }

    public boolean hasPermissions() {
        return PermissionHelper.hasPermissions(this, new String[]{});
    }

    /**
     * Shows a dialog the user cannot dismiss by cancelling. Confirming it requests the phone-state
     * and storage permissions and loads orders once they are granted; the negative button does
     * nothing.
     */
    public void showPermissionDialog() {
        AppDialogFragment fragment = new AppDialogFragment();
        fragment.setCancelable(false);
        fragment.show(getString(R.string.dialog_tips), getString(R.string.permission_tips),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                loadOrders();
                            }
                        }, R.string.perm_tip, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getSupportFragmentManager());

    }

    @Override
    public void shareEvent(View view) {
    }
}
