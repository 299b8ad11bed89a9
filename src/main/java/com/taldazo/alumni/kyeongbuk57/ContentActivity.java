/*
 * Hosts a second WebView screen that loads the "URL" extra of its starting intent, with
 * pull-to-refresh, the shared web and chrome clients and the OKPlugin JavaScript bridge. It
 * publishes itself and a Handler in static fields so other code can reach the live instance;
 * messages 3 and 4 on that handler turn pull-to-refresh off and on. quitView ends the screen by
 * handing a URL back as the activity result.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

// 콘텐츠 화면: MainActivity.viewContents로 열리는 두번째 웹뷰
public class ContentActivity extends AppCompatActivity {
    /**
     * Overwritten by each onCreate, so it points at the most recently created instance.
     */
    public static ContentActivity contentActivity;
    public static Handler contentHandler = null;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentActivity = this;
        getSupportActionBar().hide();
        setContentView(R.layout.activity_content);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setTextZoom(100);
        // The client gets refreshLayout so it can stop the spinner once a page finishes loading;
        // the swipe listener above only starts a reload.
        webView.setWebViewClient(new MyWebViewClient(this, refreshLayout));
        webView.setWebChromeClient(new MyWebChromeClient(this));
        // Page scripts reach WebAppInterface's methods under the name OKPlugin, with this activity
        // as its context.
        webView.addJavascriptInterface(new WebAppInterface(this), "OKPlugin");

        //MainActivity와 같이 3 : 새로고침 끄기, 4 : 켜기
        contentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other what value is ignored; refreshLayout is assigned before the handler is
                // created, so it is never null here.
                switch (msg.what) {
                    case 3:
                        refreshLayout.setEnabled(false);
                        break;
                    case 4:
                        refreshLayout.setEnabled(true);
                        break;
                }
            }
        };

        String url = getIntent().getStringExtra("URL");
        Log.i("ContentActivity", "loadURL : " + url);
        webView.loadUrl(url);
    }

    //MainActivity에서 전달한 URL을 열도록 결과를 돌려주고 종료
    public void quitView(String url) {
        // The caller reads "URL" from this intent in its activity result; RESULT_OK tells it apart
        // from leaving with Back, which sets no result.
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        setResult(RESULT_OK, intent);
        finish();
    }
}
