/*
 * Shows a web page in a WebView, using the title and URL passed in the intent. Links with an http
 * or https scheme load in the same view. Any other scheme is handed to the system as an
 * ACTION_VIEW intent. When opened from the splash advert, back press runs the app's launch routing
 * instead of only closing. Destroying the WebView is deferred on a handler after the activity's
 * own onDestroy.
 */
package com.fenvovel.lanzoom.common.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private Handler handler = new Handler();
    private boolean isadavert;

    @Override
    protected void initView() {
        final String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");
        // Defaults to false when the extra is absent, so back then simply closes the page.
        isadavert = getIntent().getBooleanExtra("isadavert", false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findView(R.id.tv_title);
        webView = (WebView) findView(R.id.webview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Cache mode is set twice. The later LOAD_NO_CACHE call is the one in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        // Pages loaded from file URLs cannot read other file URLs or other origins, even though
        // file access itself is allowed.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);// 缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true); //设定加载的页面是否是像浏览器一下，缩放至屏幕的大小
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        tv_title.setText(title);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, which leaves loading to the WebView.
                if (url == null)
                    return false;
                try {
                    // For a URL such as "tel:123", no http prefix matches, so the system gets an
                    // ACTION_VIEW intent and the WebView does not navigate.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {// 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;// 返回true，拦截自定义链接，但不跳转
                }
                // http and https links are loaded here. Returning true stops the WebView from
                // loading them a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The view is hidden now. destroy() runs later on the handler, after
        // ViewConfiguration.getZoomControlsTimeout() milliseconds, which is after
        // super.onDestroy() has returned.
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();//销毁并释放资源
                }
            }, timeout);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        // For an advert, the splash screen has already finished, so back routes into the app
        // instead of leaving an empty task.
        if (isadavert) {
            startActivity();
        } else {
            finish();
        }
    }

    /**
     * Uses the same routing as the splash screen, except that any watch type other than 2, 3 or 4
     * opens S2MainActivity.
     */
    private void startActivity(){
        if(SPCommon.newInstance().getUserMid()==-1){
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }else{
            if(SPCommon.newInstance().getBleAdress()!=null&&SPCommon.newInstance().getBleAdress().length()>0){
                if(BluetoothUtils.isBleEnable()) {
                    if(BleStatus.getInstance().getConnectState()==0){
                        BleStatus.getInstance().setConnectState(1);
                    }
                    BleStatus.getInstance().setAuto(true);
                }
                if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
                    startActivity(new Intent(this, S4MainActivity.class));
                } else if (SPCommon.newInstance().getWatchType() == 4) {
                    startActivity(new Intent(this, S2cMainActivity.class));
                } else {
                    startActivity(new Intent(this, S2MainActivity.class));
                }
                finish();
            }else {
                startActivity(new Intent(this, ConnectWatchActivity.class));
                finish();
            }
        }
    }
}
