/*
 * Runs a checkout page in a WebView and turns its JavaScript calls into WeChat or Alipay payments.
 * onCreate reads the input data, an optional existing order and the pay point from the intent. It
 * then loads the category's page and exposes this activity to the page script as "pay". request
 * creates and saves a server order unless one is already held, fetches payment parameters and
 * hands them to the payment library. Results come back through the PayCallback methods or the
 * Alipay listener; on success the stored order is marked paid and the screen closes.
 */
package com.taldenix.qiming.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldenix.qiming.App;
import com.taldenix.qiming.R;
import com.taldenix.qiming.network.ApiClient;
import com.taldenix.qiming.callback.PayCallback;
import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.AnalyticsEvents;
import com.taldenix.qiming.common.DateUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.ResourceUtil;
import com.taldenix.qiming.common.StatusBarUtil;
import com.taldenix.qiming.common.ToastUtil;
import com.taldenix.qiming.data.BabyNameDatabase;
import com.taldenix.qiming.fragment.AppDialogFragment;
import com.taldenix.qiming.model.AlipayRespModel;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.OrderModel;
import com.taldenix.qiming.model.WeChatRespModel;

import io.github.calvevex.pay_library.AliPayReq2;
import io.github.calvevex.pay_library.PayAPI;
import io.github.calvevex.pay_library.WechatPayReq;

import java.util.HashMap;

/**
 * 支付Activity
 */
public class PayWebViewActivity extends BaseActivity implements PayCallback {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The input the order is for. When an order arrives with the intent, this is replaced by the
     * JSON in that order's input data.
     */
    private InputDataModel inputData;
    /**
     * The current order. It stays null until one comes with the intent, is restored from saved
     * state, or createOrder succeeds, and paySuccess needs it to be non-null.
     */
    private OrderData orderData;
    /**
     * Both maps are filled in onCreate for the three categories. urlByCategory picks the page to
     * load, and titleByCategory names the category in the quit dialog.
     */
    private HashMap<String, String> urlByCategory = new HashMap<>();
    private HashMap<String, String> titleByCategory = new HashMap<>();
    /**
     * Taken from the "pay_point_key" extra and sent to the server when a new order is created.
     */
    private String payPoint = "";
    /**
     * Bundle key for saved state, separate from the "order_data_key" intent extra.
     */
    private static String orderDataKey = "order_data";
    private static String logTag = "PayActivity";

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar shows from page start until page finish, and chromeClient fills in
            // the progress in between.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Created with the looper of the constructing thread, which is the main thread for an
     * activity. So the Alipay launch below runs there, whatever thread requestPayment's callback
     * arrived on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // what 1 is the only message; requestPayment posts it with the Alipay response data.
            if (msg.what == 1) {
                String orderInfo = (String) msg.obj;
                launchAliPay(orderInfo);
            }
        }

    };

    private void initViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
    }

    // 调转h5页面
    @JavascriptInterface
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);


        // The page is fixed-size and uncached, with DOM storage and JavaScript enabled; the page
        // script needs JavaScript to call back into request.
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // The category picks one of the three URLs set in onCreate.
        webView.loadUrl(urlByCategory.get(inputData.getCategory()));
        // Public methods marked @JavascriptInterface, here request, become callable from page
        // script as methods of the "pay" object.
        webView.addJavascriptInterface(PayWebViewActivity.this, "pay");
    }

    /**
     * Records which category the user is unlocking, before any order exists. Does nothing without
     * input data.
     */
    public void openCategoryReport() {
        if (inputData == null) return;
        if (InputDataModel.CATEGORY_HAO_TING.equals(inputData.getCategory())) {
            AnalyticsEvents.trackHaotingHeartUnlockNow(this);
        } else if (InputDataModel.CATEGORY_WANG_YUN.equals(inputData.getCategory())) {
            AnalyticsEvents.trackWangyunHeartUnlockNow(this);
        } else if (InputDataModel.CATEGORY_ZI_XUAN.equals(inputData.getCategory())) {
            AnalyticsEvents.trackZixuanHeartUnlockNow(this);
        }
    }

    // 创建订单
    public void createOrder(InputDataModel inputData, String payPoint, final String payType) {
        // On success, the response is parsed as an order and copied into a fresh OrderData with
        // the input's birthday. The order is saved locally and then paid right away. On failure,
        // only a toast is shown and orderData is left unchanged.
        ApiClient.getInstance(this).submitPayPoint(inputData, payPoint, payType, new ResultCallback() {
            @Override
            public void onSuccessful(boolean successful, String data) {
                OrderModel.OrderBean orderBean = GsonUtil.fromJson(data, OrderModel.OrderBean.class);
                orderData = new OrderData();
                orderData.setOrderSn(orderBean.getOrderSn());
                orderData.setAmount(orderBean.getAmount());
                orderData.setBirthday(inputData.getBirthday());
                orderData.setCreatedAt(orderBean.getCreatedAt());
                orderData.setInputData(orderBean.getInputData());
                orderData.setDescription(orderBean.getDescription());
                orderData.setSubject(orderBean.getSubject());
                orderData.setStatus(orderBean.getStatus());
                orderData.setPointId(orderBean.getPointId());
                BabyNameDatabase.getInstance(PayWebViewActivity.this).saveOrder(orderData);
                requestPayment(payType, orderBean.getOrderSn());
            }

            @Override
            public void onFail(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(PayWebViewActivity.this, ResourceUtil.getString(PayWebViewActivity.this, R.string.qm_remote_fail_tip));
                    }
                });
            }
        });
    }

    // 支付微信或者支付宝
    public void requestPayment(String payType, String orderSn) {
        ApiClient.getInstance(this).requestPayOrder(orderSn, payType, new ResultCallback() {
            @Override
            public void onSuccessful(boolean successful, String data) {
                // "wechat_app" goes straight to WeChat; any other type is treated as Alipay and
                // handed to the handler.
                if ("wechat_app".equals(payType)) {
                    launchWeChatPay(data);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Server errors show the same failure toast as failures from the payment library.
                payFail(-1, error);
            }
        });
    }

    /**
     * Records a successful purchase for the category; paySuccess calls this.
     */
    public void openCategoryResult() {
        if (inputData == null) return;
        if (InputDataModel.CATEGORY_HAO_TING.equals(inputData.getCategory())) {
            AnalyticsEvents.trackHaotingSuccess(this);
        } else if (InputDataModel.CATEGORY_WANG_YUN.equals(inputData.getCategory())) {
            AnalyticsEvents.trackWangyunSuccess(this);
        } else if (InputDataModel.CATEGORY_ZI_XUAN.equals(inputData.getCategory())) {
            AnalyticsEvents.trackZixuanSuccess(this);
        }
    }

    @Override
    public void shareEvent(View shareButton) {

    }

    @Override
    public String getPageTitle() {
        // Repeats onCreate's lookup from the intent, so it does not depend on fields already being
        // set. An order's stored input JSON takes precedence over the InputDataModel extra.
        InputDataModel inputData = (InputDataModel) getIntent().getSerializableExtra(InputDataModel.KEY);
        OrderData orderData = (OrderData) getIntent().getSerializableExtra("order_data_key");
        if (orderData != null) {
            inputData = GsonUtil.fromJson(orderData.getInputData(), InputDataModel.class);
        }
        if (inputData.getCategory().equals(InputDataModel.CATEGORY_ZI_XUAN)) {
            AnalyticsEvents.trackZixuanHeart(this);
            return getString(R.string.unlock_zi_xuan);
        } else if (inputData.getCategory().equals(InputDataModel.CATEGORY_HAO_TING)) {
            AnalyticsEvents.trackHaotingHeart(this);
            return getString(R.string.unlock_hao_ting);
        } else {
            AnalyticsEvents.trackWangyunHeart(this);
            return getString(R.string.unlock_wang_yun);
        }
    }

    // 启动微信支付
    public void launchWeChatPay(String data) {
        // data is the server's payment response. Its parameters carry every signed field WeChat
        // needs, and the timestamp is converted to a string.
        WeChatRespModel weChatRespModel = GsonUtil.fromJson(data, WeChatRespModel.class);
        WechatPayReq weChatPayReq = new WechatPayReq.Builder()
                .with(this)
                .setAppId(weChatRespModel.getParameters().getAppid())
                .setPartnerId(weChatRespModel.getParameters().getPartnerid())
                .setPrepayId(weChatRespModel.getParameters().getPrepayid())
                .setPackageValue(weChatRespModel.getParameters().getPackageX())
                .setTimeStamp(String.valueOf(weChatRespModel.getParameters().getTimestamp()))
                .setNonceStr(weChatRespModel.getParameters().getNoncestr())
                .setSign(weChatRespModel.getParameters().getSign())
                .create();

        PayAPI.getInstance().sendPayRequest(weChatPayReq);
    }

    public void launchAliPay(String data) {
        AlipayRespModel alipayRespModel = GsonUtil.fromJson(data, AlipayRespModel.class);
        // The server returns an Alipay order string that is already signed; the app only passes it
        // on.
        final String orderInfo = alipayRespModel.getParameters().getString();
        AliPayReq2 payReq2 = new AliPayReq2.Builder()
                .with(PayWebViewActivity.this)
                .setSignedAliPayOrderInfo(orderInfo)
                .create();
        payReq2.setOnAliPayListener(new AliPayReq2.OnAliPayListener() {
            @Override
            public void onPaySuccess(String resultInfo) {
                // Action 1 marks success and -1 marks failure, as in the other payment calls in
                // this class.
                paySuccess(1, resultInfo);
            }

            @Override
            public void onPayConfirming(String resultInfo) {
                // Confirming and check results are only logged, so the order stays unpaid locally
                // and the screen stays open.
                Log.i(logTag, resultInfo);
            }

            @Override
            public void onPayCheck(String resultInfo) {
                Log.i(logTag, resultInfo);
            }

            @Override
            public void onPayFailure(String resultInfo) {
                payFail(-1, resultInfo);
            }
        });
        PayAPI.getInstance().sendPayRequest(payReq2);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation with a message naming the current category. The confirm
        // button performs the normal back action, and cancel keeps the user on this screen.
        AppDialogFragment dialogFragment = new AppDialogFragment();
        String message = String.format(getString(R.string.pay_quit_message), titleByCategory.get(inputData.getCategory()));
        dialogFragment.show(getString(R.string.quit_tips), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayWebViewActivity.super.onBackPressed();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initToolbar();
        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);
        urlByCategory.put(InputDataModel.CATEGORY_HAO_TING, "https://checkout.example/haoting");
        urlByCategory.put(InputDataModel.CATEGORY_ZI_XUAN, "https://checkout.example/zixuan");
        urlByCategory.put(InputDataModel.CATEGORY_WANG_YUN, "https://checkout.example/wangyun");
        titleByCategory.put(InputDataModel.CATEGORY_ZI_XUAN, getString(R.string.qm_tab_zi_xuan));
        titleByCategory.put(InputDataModel.CATEGORY_HAO_TING, getString(R.string.qm_tab_hao_ting));
        titleByCategory.put(InputDataModel.CATEGORY_WANG_YUN, getString(R.string.qm_tab_wang_yun));
        ((App) getApplication()).setCurrent(this, this);

        // An order passed in means a payment is being resumed. Its input JSON replaces the plain
        // input extra, and request will skip order creation.
        inputData = (InputDataModel) getIntent().getSerializableExtra(InputDataModel.KEY);
        orderData = (OrderData) getIntent().getSerializableExtra("order_data_key");
        if (orderData != null) {
            inputData = GsonUtil.fromJson(orderData.getInputData(), InputDataModel.class);
        }
        payPoint = getIntent().getStringExtra("pay_point_key");
        // Views must be found before initWebView configures them, and inputData must be set by now
        // because it picks the URL.
        initViews();
        initWebView();
        // Any non-empty "pay_where" extra marks an entry from a reminder notification, for
        // analytics.
        String payWhere = getIntent().getStringExtra("pay_where");
        if (!TextUtils.isEmpty(payWhere)) {
            AnalyticsEvents.trackNotifyReminder(PayWebViewActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).clearCurrent();
        // The caller always gets RESULT_OK, whether or not the payment went through.
        setResult(RESULT_OK);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An order from the intent takes precedence over the saved one.
        if (orderData == null) {
            orderData = (OrderData) savedInstanceState.getSerializable(orderDataKey);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the order across recreation, so a later request pays the same order number instead
        // of creating another.
        outState.putSerializable(orderDataKey, orderData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void payCancel(int action, String resultInfo) {
        // PayCallback results may arrive off the main thread, so the toast is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(PayWebViewActivity.this, ResourceUtil.getString(PayWebViewActivity.this, R.string.pay_cancel_tip));
            }
        });
    }

    @Override
    public void payFail(int action, String resultInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(PayWebViewActivity.this, ResourceUtil.getString(PayWebViewActivity.this, R.string.pay_fail_tip));
            }
        });
    }

    @Override
    public void paySuccess(int action, String resultInfo) {
        // Requires orderData from createOrder, the intent or saved state. The local copy is marked
        // paid with the current time, then the result event is sent and the screen closes.
        orderData.setStatus("paid");
        orderData.setPaidAt(DateUtil.now());
        orderData.setBirthday(inputData.getBirthday());
        BabyNameDatabase.getInstance(PayWebViewActivity.this).saveOrder(orderData);
        openCategoryResult();
        setResult(RESULT_OK);
        finish();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    // h5原生交互
    public void request(String payType) {
        // Called from page script with the pay type chosen there, on the WebView's JavaScript
        // thread. Once orderData is set, later calls pay that order instead of creating a new one.
        openCategoryReport();
        if (orderData != null) {
            requestPayment(payType, orderData.getOrderSn());
        } else {
            createOrder(inputData, payPoint, payType);
        }
    }
}
