/*
 * Shows one web page in a WebView, using the url and title passed in by start. setupViews sets the
 * title bar and turns on JavaScript, zoom and wide-viewport layout. It then loads the url after
 * InputValidator.buildUrl joins it to the API server address. SimpleWebViewClient keeps link
 * navigation inside the same WebView.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.AppDef;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.util.InputValidator;

public class WebSimpleActivity extends AppBaseActivity {

    /**
     * The url and title travel as the "htmlUrl" and "title" extras; setupViews reads back these
     * exact keys. A url that is only a path is a page of the server the app talks to.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebSimpleActivity.class);
        intent.putExtra("htmlUrl", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @InjectView(id = R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // If either extra is missing, getStringExtra returns null, and that null is what reaches
        // setText or buildUrl.
        String url = getIntent().getStringExtra("htmlUrl");
        String title = getIntent().getStringExtra("title");
        customNavBar.titleText.setText(title);
        // findViewById runs after autoInjectAllFields, so webView is taken from R.id.webview
        // either way before its settings are touched.
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);  //支持js
        settings.setSupportZoom(true);  //支持缩放
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new SimpleWebViewClient());
        webView.loadUrl(InputValidator.buildUrl(AppDef.getAPIServerAddress(), url));
    }

    //内部类
    class SimpleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            //设置即将要加载的url在本webview中打开，默认将产生调用系统分配url程序
            return true;
        }
    }


}
