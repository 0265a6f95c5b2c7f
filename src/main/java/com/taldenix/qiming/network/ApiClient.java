/*
 * Sends naming, order and payment requests to a server whose host comes from manifest meta-data.
 * Each request method fills a JSONObject, and buildSignedParams adds the device id and version
 * code. It then turns the JSON into two values: params, the Base64 text with five random letters
 * appended, and signature, a digest of that Base64 text joined with the app key. getUrl sends them
 * as query parameters, and postForm sends them as a form body. Both calls run asynchronously on
 * one OkHttpClient with a 10 MB response cache and report to a ResultCallback.
 */
package com.taldenix.qiming.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.Base64Util;
import com.taldenix.qiming.common.ChineseChecker;
import com.taldenix.qiming.common.DeviceUtil;
import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.HashUtil;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.common.RandomUtil;
import com.taldenix.qiming.model.InputDataModel;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    public static String defaultUrl = "";

    private static String baseUrl = "";

    private static String typeNamePath = "";

    private static String birthPath = "";

    private static String fullNamePath = "";

    private static String sourceNamePath = "";

    private static String apiHost = "";

    private static String pointPath = "";

    private static String orderPayPath = "";

    private static String orderListPath = "";


    /**
     * client and context belong to one instance, while baseUrl and apiHost are static, so each
     * construction overwrites them for every caller.
     */
    private OkHttpClient client;
    private Context context;

    private static ApiClient instance;

    /**
     * Creates the shared client lazily; the Context from the first call is the one kept, and later
     * contexts are ignored.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * cacheInterceptor is assigned by a field initializer, which runs before this body even though
     * it is declared below, so it is already set when the builder uses it. The cache holds 10 *
     * 1024 * 1024 bytes in a "responses" folder under the app cache directory.
     */
    public ApiClient(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "responses");
        Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(cacheInterceptor)
                .cache(cache).build();

        this.context = context;
        // the server's address is a setting of the manifest
        baseUrl = apiHost = ChineseChecker.getMetaData(context, "API_HOST");
    }

    public Interceptor cacheInterceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            //构建cacheControl
            String cacheControl = request.cacheControl().toString();
            if (TextUtils.isEmpty(cacheControl)) {
                //缓存60秒，超过60秒读取网络请求
                cacheControl = "public, max-age=60";
            }

            return response.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }

    };

    /**
     * Appends each map entry as an encoded query parameter; HashMap order is unspecified, so
     * params and signature may appear in either order.
     */
    private String buildUrl(String url, HashMap<String, String> data) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (String key : data.keySet()) {
            uriBuilder.appendQueryParameter(key, data.get(key));
        }
        return uriBuilder.toString();
    }

    /**
     * Changes the caller's JSONObject by adding device_sn and version_code, so both are inside the
     * signed text. The signature covers only data.toString(), not the five random letters appended
     * to params. Calling getDeviceId here also rewrites the preferences and the id file on each
     * request.
     */
    private HashMap<String, String> buildSignedParams(JSONObject data) throws NoSuchAlgorithmException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        data.put("device_sn", DeviceUtil.getDeviceId(context));
        data.put("version_code", ChineseChecker.getVersionCode(context));
        params.put("params", encode(data.toString()) + RandomUtil.randomLetters(5));
        params.put("signature", sign(data.toString()));


        return params;
    }

    protected String getAppKey() {
        return new String(new byte[]{
        });
    }

    /**
     * Gives the same text as Base64Util.encode, which sign uses, so params and the signed data
     * share one encoding.
     */
    protected String encode(String string) {
        return Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Sends the surname under "name", unlike the other requests, which use "surname". An exception
     * while building the request is only printed, so the callback is never called in that case;
     * the other request methods behave the same way.
     */
    public void requestBirthInfo(InputDataModel dataModel, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("name", dataModel.getSurName());
            data.put("gender", dataModel.getGender());
            data.put("birthday", dataModel.getBirthday());
            String url = buildUrl(baseUrl + birthPath, buildSignedParams(data));
            getUrl(url, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestNameAnalysis(InputDataModel dataModel, String sourceName, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("surname", dataModel.getSurName());
            data.put("name", dataModel.getName());
            data.put("gender", dataModel.getGender());
            data.put("birthday", dataModel.getBirthday());
            data.put("source", sourceName);
            String url = buildUrl(baseUrl + sourceNamePath, buildSignedParams(data));
            getUrl(url, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole input model goes as a nested JSON string under input_data, and the request is a
     * form POST to apiHost plus pointPath.
     */
    public void submitPayPoint(InputDataModel dataModel, String pointKey, String intent, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("app_id", 1);
            String channel = ChineseChecker.getMetaData(context, "UMENG_CHANNEL");
            data.put("channel", channel);
            data.put("platform", "Android");
            data.put("point_id", pointKey);
            data.put("input_data", GsonUtil.getGson().toJson(dataModel));
            postForm(apiHost + pointPath, buildSignedParams(data), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sn is appended to the path itself, while page 0 and status "paid" go in the signed query.
     */
    public void requestPaidOrders(String sn, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("page", 0);
            data.put("status", "paid");
            String url = buildUrl(apiHost + orderListPath + sn, buildSignedParams(data));
            getUrl(url, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestPayOrder(String orderSn, String payPlatform, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("order_sn", orderSn);
            data.put("pay_platform", payPlatform);
            postForm(apiHost + orderPayPath, buildSignedParams(data), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the params and signature entries of the map. OkHttp calls onFailure and
     * onResponse on its own worker thread, not the main thread, so callbacks that touch the UI
     * must switch threads themselves.
     */
    public void postForm(String url, HashMap<String, String> data, final ResultCallback callback) {
        FormBody form = new FormBody.Builder()
                .add("params", data.get("params"))
                .add("signature", data.get("signature"))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(form)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the body is read fully into a string, which also closes it; otherwise
                // the response is closed unread and only the HTTP status message is reported.
                if (response.isSuccessful()) {
                    callback.onSuccessful(false, response.body().string());
                } else {
                    response.close();
                    callback.onFail(response.message());
                }
            }
        });
    }

    /**
     * Builds "data=<Base64 payload>&appKey=<key>" and returns HashUtil.digest of that text as the
     * signature.
     */
    protected String sign(String payload) throws NoSuchAlgorithmException {
        StringBuffer sb = new StringBuffer();
        sb.append("data=").append(Base64Util.encode(payload))
                .append("&appKey=").append(getAppKey());
        return HashUtil.digest(sb.toString());
    }


    /**
     * Unlike the other request methods, a build failure here is logged with Log.e under the
     * "NetWork" tag instead of being printed.
     */
    public void requestNameType(InputDataModel dataModel, ResultCallback callback) {

        try {
            JSONObject data = new JSONObject();
            data.put("surname", dataModel.getSurName());
            data.put("gender", dataModel.getGender());
            data.put("birthday", dataModel.getBirthday());
            data.put("name_type", dataModel.getType());
            data.put("category", dataModel.getCategory());
            String url = buildUrl(baseUrl + typeNamePath, buildSignedParams(data));
            getUrl(url, callback);
        } catch (Exception e) {
            Log.e("NetWork", e.getMessage());
        }
    }

    /**
     * The full URL, including params and signature, is logged only while LogUtils.isDebug is set;
     * success and failure are handled as in postForm.
     */
    public void getUrl(String url, final ResultCallback callback) {
        if (LogUtils.isDebug) {
            LogUtils.log(url);
        }
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    callback.onSuccessful(false, response.body().string());
                } else {
                    response.close();
                    callback.onFail(response.message());
                }
            }
        });
    }

    /**
     * Sends the same fields as requestNameAnalysis except source, to baseUrl plus fullNamePath.
     */
    public void requestFullName(InputDataModel dataModel, ResultCallback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("surname", dataModel.getSurName());
            data.put("name", dataModel.getName());
            data.put("gender", dataModel.getGender());
            data.put("birthday", dataModel.getBirthday());
            String url = buildUrl(baseUrl + fullNamePath, buildSignedParams(data));
            getUrl(url, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
