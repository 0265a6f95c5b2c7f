/*
 * Asks the user to rate the app and checks whether they stayed in the app store long enough for it
 * to count. goMarket stamps the start time and opens the store; the owning screen must call
 * onResume from its own onResume so the elapsed time can be judged. A counted rating or a feedback
 * tap is recorded through PrefsHelper, after which onResume and showGuidePingFenDialog return at
 * once.
 */
package com.taldenix.qiming.model;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taldenix.qiming.R;
import com.taldenix.qiming.activity.WebViewActivity;
import com.taldenix.qiming.network.ApiClient;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.PrefsHelper;
import com.taldenix.qiming.common.ToastUtil;
import com.taldenix.qiming.data.BabyNameDatabase;

public class PingFen {

    private Context mContext;

    private AlertDialog mAlertDialog;
    private long start, end;
    /**
     * 30,000 ms; e.g. leaving at 0 and returning at 12,000 ms counts as a failed rating and
     * reopens the dialog.
     */
    private long minMarketMillis = 1000 * 30;// less than 30s away in the market is not a valid rating

    /**
     * Set by goMarket and cleared on the first resume after it, so ordinary resumes are ignored.
     */
    private boolean isGoMarket = false;


    public PingFen(Context context) {
        this.mContext = context;
    }

    public void goMarket() {
        isGoMarket = true;
        start = System.currentTimeMillis();
        ChineseChecker.openMarket(mContext);

    }

    public void onResume() {

        if (PrefsHelper.isPingFenShown(mContext)){

            return;
        }

        if (mContext==null){
            return;
        }

        if (!isGoMarket){
            return;
        }
        // Only the first return from the market counts.
        isGoMarket = false;

        end = System.currentTimeMillis();


        if (end - start >= minMarketMillis) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            ToastUtil.show(mContext, R.string.ping_fen_success);
            PrefsHelper.markPingFenShown(mContext);
        } else {
            ToastUtil.show(mContext, R.string.ping_fen_fail);
            showDialog();
        }

    }

    public void showDialog() {

        // A hidden existing dialog is shown again; it is then showing, so the next check returns
        // and the dialog is reused rather than rebuilt.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.ping_fen_title);
        builder.setMessage(R.string.ping_fen_msg);

        builder.setNegativeButton(R.string.ping_fen_tu_cao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Choosing feedback also marks the prompt as done, so it will not be offered
                // again.
                WebViewActivity.start(mContext, ApiClient.defaultUrl, mContext.getString(R.string.setting_feedback));
                PrefsHelper.markPingFenShown(mContext);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ping_fen_hao_pin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                goMarket();
            }
        });
        mAlertDialog = builder.create();

        mAlertDialog.show();
    }

    public void showGuidePingFenDialog(){

        if (PrefsHelper.isPingFenShown(mContext)){

            return;
        }

        // The prompt is offered only once at least one order is stored with status "paid".
        if (BabyNameDatabase.getInstance(mContext).getOrdersByStatus("paid").isEmpty()){

            return;
        }

        showDialog();

    }
}
