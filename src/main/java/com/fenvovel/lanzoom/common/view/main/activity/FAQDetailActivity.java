/*
 * Shows one FAQ entry passed in through the launching intent: the entry's title, stripped of its
 * leading numbered prefix, goes in tv_title, and the "title" extra goes in tv_faq. The entry's
 * HTML content is wrapped by getHtmlData and rendered in a WebView set up by setwebview. The back
 * arrow finishes the activity.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFAQ;

public class FAQDetailActivity extends BaseActivity implements View.OnClickListener {

    private ZSFAQ zsfaq;
    private WebView wv_detail;

    @Override
    protected void initView() {
        // zsfaq is dereferenced below with no null handling, so any launcher must supply the
        // "zsfaq" extra, as FAQHelpActivity.OnFAQ does.
        zsfaq = (ZSFAQ) getIntent().getSerializableExtra("zsfaq");
        String title = getIntent().getStringExtra("title");
        wv_detail = (WebView) findView(R.id.wv_detail);
        TextView title1 = (TextView) findView(R.id.tv_title);
        TextView title2 = (TextView) findView(R.id.tv_faq);
        findView(R.id.iv_back).setOnClickListener(this);

        setwebview(wv_detail);
        // Drops the part before the first dot and joins the rest without dots, so "3. How to pair"
        // becomes ["3", " How to pair"] and then "How to pair" after trim. A title with no dot, or
        // only a trailing one like "abc.", yields one piece and is kept whole by the check below.
        String[] split = zsfaq.getTitle().split("\\.");
        StringBuffer stringBuffer = new StringBuffer();
        if (split.length <= 1) {
            stringBuffer.append(zsfaq.getTitle());
        }
        for (int i = 0; i < split.length; i++) {
            if (i != 0) {
                stringBuffer.append(split[i]);
            }
        }
        title1.setText(stringBuffer.toString().trim());
        // With a null base URL the page loads as about:blank.
        wv_detail.loadDataWithBaseURL(null, getHtmlData(zsfaq.getContent()), "text/html", "utf-8", null);
        title2.setText(title);
    }

    private void setwebview(final WebView webView) {
        final WebSettings webSetting = webView.getSettings();
        // From KitKat on, images load at once and text auto-sizes. On older releases, image
        // loading starts off and is turned on in onPageFinished, so text renders first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webSetting.getLoadsImagesAutomatically()) {
                    webSetting.setLoadsImagesAutomatically(true);
                }
            }
        });
    }

    /**
     * Viewport width follows the device, and images are capped at full width with auto height, so
     * large images shrink to fit without distortion.
     */
    private String getHtmlData(String html) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> ");
        sb.append("<style>img{max-width: 100%; width:auto; height:auto;}</style>");
        sb.append("</head><body>");
        sb.append(html);
        sb.append("</body></html>");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_faqdetail;
    }

}
