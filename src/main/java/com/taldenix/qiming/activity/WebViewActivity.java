/*
 * Shows a web page inside the app, under the shared toolbar. start puts the URL and title into
 * intent extras. In onCreate, initToolbar reads the title through the overridden getPageTitle, and
 * the URL is read before initWebView loads it. The web view client shows the progress bar while a
 * page loads and hides it when loading finishes, and the chrome client updates the bar's progress
 * value. Links stay inside the view, and the back key first steps back through the page history.
 */
package com.taldenix.qiming.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldenix.qiming.R;
import com.taldenix.qiming.common.StatusBarUtil;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    private void initViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
    }

    /**
     * The extra keys must match the keys read in getPageTitle and onCreate.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url_key", url);
        intent.putExtra("url_title_key", title);
        context.startActivity(intent);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // With LOAD_NO_CACHE, every load fetches the page from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);


        webView.loadUrl(url);

    }

    /**
     * Does nothing, so a share button in this layout has no action.
     */
    @Override
    public void shareEvent(View view) {

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar when each page finishes; onPageStarted shows it again for the
            // next page.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // weixin: links are handed to whatever app handles that scheme through ACTION_VIEW.
            // Links starting with "http" (which includes "https") load in this view. Every other
            // link returns true without loading, so it goes nowhere.
            if (url.startsWith("weixin://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }

            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and goes straight into the progress bar.
            progressBar.setProgress(newProgress);
        }
    };

    /**
     * Get page title
     */
    @Override
    public String getPageTitle() {
        // When the intent has no extras, or no title extra, the title is "".
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
            return extras.getString("url_title_key", "");
        else
            return "";
    }

    /**
     * Initialize
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must be set before initToolbar looks up its views. The
        // url must be set and initViews must have found the web view before initWebView calls
        // loadUrl.
        setContentView(R.layout.activity_webview);
        initToolbar();

        StatusBarUtil.setStatusBarColor(this, R.color.colorGray);
        url = this.getIntent().getExtras().getString("url_key", "");

        initViews();
        initWebView();
    }

    /**
     * Listen for back button event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, the back key goes back one page instead of closing the
        // activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
