/*
 * Runs a payment for a pay screen: createOrder sends the user's input to the server and stores the
 * returned order locally, then goPay fetches platform-specific payment parameters and hands them
 * to the WeChat or Alipay SDK through PayAPI. onCreate must be called with the activity before
 * anything else, since it sets mActivity and the callback and registers both with App; onDestroy
 * undoes this. Success, from the Alipay listener or through the callback registered with App,
 * reaches paySuccess, which marks the stored order paid and closes the activity.
 */
package com.taldenix.qiming.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taldenix.qiming.App;
import com.taldenix.qiming.R;
import com.taldenix.qiming.network.ApiClient;
import com.taldenix.qiming.callback.PayCallback;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.DateUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.common.ToastUtil;
import com.taldenix.qiming.data.BabyNameDatabase;

import io.github.calvevex.pay_library.AliPayReq2;
import io.github.calvevex.pay_library.PayAPI;
import io.github.calvevex.pay_library.WechatPayReq;

public class SanShiPay implements PayCallback {
    private Activity mActivity;
    /**
     * Receives the pay result; onCreate defaults it to this object, so setSanShiPayCallBack must
     * be called before onCreate for another callback to be the one registered with App.
     */
    private PayCallback mSanShiPayCallBack;
    /**
     * Set in createOrder's success path and saved twice: once as the server returned it, and again
     * by paySuccess with status "paid".
     */
    private OrderData mOrderData;
    private InputDataModel mInputDataModel;


    /**
     * A Handler built without a Looper argument runs handleMessage on the looper of the thread
     * that constructed this object, so message what 1 starts Alipay there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                aliPay((String) msg.obj);
            }
        }
    };

    /**
     * The response's parameters string is passed unchanged as the signed order info; SDK success
     * reports status 1 and failure -1 to mSanShiPayCallBack.
     */
    public void aliPay(String json) {
        AlipayRespModel alipayRespModel = GsonUtil.fromJson(json, AlipayRespModel.class);
        String orderInfo = alipayRespModel.getParameters().getString();
        AliPayReq2 req = new AliPayReq2.Builder()
                .with(mActivity)
                .setSignedAliPayOrderInfo(orderInfo)
                .create();

        req.setOnAliPayListener(new AliPayReq2.OnAliPayListener() {
            @Override
            public void onPayConfirming(String msg) {
                LogUtils.log("pay", msg);
            }

            @Override
            public void onPayCheck(String msg) {
                Log.i("pay", msg);
            }

            @Override
            public void onPaySuccess(String msg) {
                mSanShiPayCallBack.paySuccess(1, msg);
            }

            @Override
            public void onPayFailure(String msg) {
                mSanShiPayCallBack.payFail(-1, msg);
            }
        });
        PayAPI.getInstance().sendPayRequest(req);
    }

    /**
     * The request and the later database access both use the application context, which stays
     * valid after the activity is destroyed; the callbacks re-check mActivity because the screen
     * may be gone when the answer arrives.
     */
    public void createOrder(final InputDataModel inputDataModel, String inputDataJson, final String payPlatform) {
        mInputDataModel = inputDataModel;
        final Context appContext = mActivity.getApplicationContext();
        ApiClient.getInstance(appContext).submitPayPoint(inputDataModel, inputDataJson, payPlatform, new ResultCallback() {
            @Override
            public void onFail(String cause) {
                // onDestroy clears mActivity when the pay screen is left before the answer comes.
                final Activity activity = mActivity;
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, ResourceUtil.getString(activity, R.string.qm_remote_fail_tip));
                    }
                });

            }

            @Override
            public void onSuccessful(boolean success, String json) {
                OrderModel.OrderBean orderBean = GsonUtil.fromJson(json, OrderModel.OrderBean.class);

                mOrderData = new OrderData();
                mOrderData.setOrderSn(orderBean.getOrderSn());
                mOrderData.setAmount(orderBean.getAmount());
                // The birthday comes from the caller's InputDataModel rather than being parsed
                // from the returned input data.
                mOrderData.setBirthday(inputDataModel.getBirthday());
                mOrderData.setCreatedAt(orderBean.getCreatedAt());
                mOrderData.setInputData(orderBean.getInputData());
                mOrderData.setDescription(orderBean.getDescription());
                mOrderData.setSubject(orderBean.getSubject());
                mOrderData.setStatus(orderBean.getStatus());
                mOrderData.setPointId(orderBean.getPointId());

                BabyNameDatabase database = BabyNameDatabase.getInstance(appContext);
                // Saving comes before goPay, so the order is recorded locally even if the payment
                // never completes.
                database.saveOrder(mOrderData);

                // The order stays saved, but no payment starts once the pay screen is gone.
                if (mActivity != null) {
                    goPay(payPlatform, orderBean.getOrderSn());
                }
            }
        });
    }

    public PayCallback getSanShiPayCallBack() {
        return mSanShiPayCallBack;
    }

    public void goPay(final String payPlatform, String orderSn) {

        // Uses mActivity as the context, so this must only run while onCreate's activity is set;
        // createOrder checks that before calling.
        ApiClient.getInstance(mActivity).requestPayOrder(orderSn, payPlatform, new ResultCallback() {


            @Override
            public void onFail(String cause) {
                // Server-side failures reach the same payFail callback as SDK failures, with
                // status -1.
                mSanShiPayCallBack.payFail(-1, cause);
            }

            @Override
            public void onSuccessful(boolean success, String json) {
                if (mActivity == null) {
                    return;
                }
                // Any platform other than WECHAT_PLATFORM, including an unknown one, is paid
                // through Alipay.
                if (OrderModel.WECHAT_PLATFORM.equals(payPlatform)) {
                    weChatPay(json);
                } else {

                    // Alipay is started from the main thread through the handler
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }

    public void onCreate(Activity activity) {
        this.mActivity = activity;
        if (mSanShiPayCallBack == null) {
            mSanShiPayCallBack = this;
        }

        // The cast requires the activity's Application to be App; the activity and the callback
        // are then registered with it.
        App app = (App) mActivity.getApplication();
        app.setCurrent(mActivity, mSanShiPayCallBack);
    }

    public void onDestroy() {
        App app = (App) mActivity.getApplication();
        app.clearCurrent();
        // RESULT_OK is set whenever the screen is torn down, whether or not payment succeeded.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity = null;
    }

    @Override
    public void paySuccess(int status, String msg) {
        // Relies on createOrder having run first, since mOrderData and mInputDataModel are set
        // there; paidAt gets DateUtil.now() and the birthday is copied again from the input model.
        mOrderData.setStatus("paid");
        mOrderData.setPaidAt(DateUtil.now());
        mOrderData.setBirthday(mInputDataModel.getBirthday());
        BabyNameDatabase database = BabyNameDatabase.getInstance(mActivity);
        database.saveOrder(mOrderData);
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();

    }

    @Override
    public void payFail(int status, String msg) {
    }

    @Override
    public void payCancel(int status, String msg) {

    }

    public void setSanShiPayCallBack(PayCallback mSanShiPayCallBack) {
        this.mSanShiPayCallBack = mSanShiPayCallBack;
    }

    public void weChatPay(String json) {
        WeChatRespModel weChatRespModel = GsonUtil.fromJson(json, WeChatRespModel.class);
        WechatPayReq wechatPayReq = new WechatPayReq.Builder()
                .with(mActivity)//activity实例
                .setAppId(weChatRespModel.getParameters().getAppid())
                .setPartnerId(weChatRespModel.getParameters().getPartnerid())//商户号id
                .setPrepayId(weChatRespModel.getParameters().getPrepayid())//预支付订单号
                .setPackageValue(weChatRespModel.getParameters().getPackageX())
                .setTimeStamp(String.valueOf(weChatRespModel.getParameters().getTimestamp()))//时间戳
                .setNonceStr(weChatRespModel.getParameters().getNoncestr())//随机字符
                .setSign(weChatRespModel.getParameters().getSign())//签名
                .create();
        PayAPI.getInstance().sendPayRequest(wechatPayReq);
    }
}
