/*
 * Shows a web page inside the app with back, forward, refresh and exit buttons. openBrowserOfApp
 * starts it with url and title extras. onCreate sets the layout before the base onCreate, finds
 * the controls, configures the WebView and loads the url. The WebViewClient callbacks keep the
 * button states and the progress bar in step with page loads, the chrome client shows the title
 * that was passed in, and downloads go to the system as a view intent.
 */
package com.evdazo.hntv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.hntv.util.LogUtil;

public class BrowserActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = BrowserActivity.class.getSimpleName();

    private WebView mWebView;
    private TextView mTitleTextView;
    private TextView mBackButton;
    private TextView mForwardButton;
    private TextView mRefreshButton;
    private ProgressBar mProgressBar;
    private Button btnExit;

    String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the base onCreate looks up the navigation views
        // in the content.
        setContentView(R.layout.activity_browser);
        super.onCreate(savedInstanceState);

        mDefaultTitlePaddingRight = getResources().getDimensionPixelSize(R.dimen.top_button_back_width);

        initViews();
        mWebView = (WebView) findViewById(R.id.webView);

        initWebView();

        Intent intent = getIntent();
        // With no url extra, nothing is loaded and the WebView stays blank.
        String url = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");

        LogUtil.d(TAG, "url = " + url);
        LogUtil.d(TAG, "title = " + mTitle);

        if (null != url) {
            loadUrl(url);
        }
    }

    private int mDefaultTitlePaddingRight = 0;

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.content_tv_title);

        mBackButton = (TextView) findViewById(R.id.back_button);
        mForwardButton = (TextView) findViewById(R.id.forward_button);
        mRefreshButton = (TextView) findViewById(R.id.refresh_button);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        btnExit = (Button) findViewById(R.id.btn_exit);

        mBackButton.setOnClickListener(this);
        mForwardButton.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        btnExit.setOnClickListener(this);

        // The icons get explicit 26x28 dp bounds. setCompoundDrawables uses a drawable's bounds as
        // set, so without setBounds the drawable would have zero size and not show.
        int defIconWidth = dip2px(26);
        int defIconHeight = dip2px(28);

        Drawable tmpDrawable = getResources().getDrawable(R.drawable.selector_browser_back);
        tmpDrawable.setBounds(0, 0, defIconWidth, defIconHeight);

        // Placed as the top drawable, so the icon sits above the button's label.
        mBackButton.setCompoundDrawables(null, tmpDrawable, null, null);

        tmpDrawable = getResources().getDrawable(R.drawable.selector_browser_forward);
        tmpDrawable.setBounds(0, 0, defIconWidth, defIconHeight);

        mForwardButton.setCompoundDrawables(null, tmpDrawable, null, null);

        tmpDrawable = getResources().getDrawable(R.drawable.selector_browser_refresh);
        tmpDrawable.setBounds(0, 0, defIconWidth, defIconHeight);

        mRefreshButton.setCompoundDrawables(null, tmpDrawable, null, null);
    }


    private void loadUrl(String url) {
        if (null == url) {
            url = "";
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }

        mWebView.loadUrl(url);
    }

    private void loadHtml(String html) {
        mWebView.loadData(html, "text/html", "utf-8");
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // Wide viewport together with overview mode opens pages zoomed out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished:" + url);

                super.onPageFinished(view, url);

                // Refresh is turned off in onPageStarted and back on here. Back and forward are
                // updated at both points from the WebView's history.
                mRefreshButton.setEnabled(true);
                mBackButton.setEnabled(mWebView.canGoBack());
                mForwardButton.setEnabled(mWebView.canGoForward());
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted:" + url);

                super.onPageStarted(view, url, favicon);

                mRefreshButton.setEnabled(false);
                mBackButton.setEnabled(mWebView.canGoBack());
                mForwardButton.setEnabled(mWebView.canGoForward());
                mProgressBar.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);

                LogUtil.d(TAG, "onReceivedError:" + failingUrl);
            }

            // Returning the default lets the WebView load the link itself, not in an outside app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Shows the title from the intent and ignores the page's own title. This runs each
                // time a page reports its title.
                mTitleTextView.setText(mTitle);
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.d(TAG, "onDownloadStart:" + url);

                // A download goes to the system, which downloads it or opens it in an app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Back and forward do nothing at the ends of the
        // history.
        int id = view.getId();
        switch (id) {
            case R.id.btn_exit:
                finish();
                break;
            case R.id.back_button:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.forward_button:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.refresh_button:
                mWebView.reload();
                break;
        }
    }

    //在应用内浏览器中打开链接
    public static void openBrowserOfApp(Context context, String title, String url) {
        // Puts the url and title extras that onCreate reads back.
        Intent i = new Intent(context, BrowserActivity.class);
        i.putExtra("url", url);
        i.putExtra("title",title);
        context.startActivity(i);
    }
}
