/*
 * Keeps http and https navigation inside the WebView, hands every other scheme to an external app
 * through ACTION_VIEW, and hides the pull-to-refresh spinner after each page load.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 웹뷰 클라이언트: 로딩이 끝나면 새로고침 표시를 끄고, http/https가 아닌 링크는 시스템에 넘긴다.
public class MyWebViewClient extends WebViewClient {
    Context mContext;
    SwipeRefreshLayout refreshLayout;

    public MyWebViewClient(Context context, SwipeRefreshLayout refreshLayout) {
        mContext = context;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false lets the WebView load the page itself.
            return false;
        }
        //tel:, sms:, mailto:, market: 등
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app handles this scheme; the link is dropped after logging.
            Log.e("shouldOverrideUrl", e.toString());
        }
        // true in both outcomes, so the WebView never tries to load a non-web scheme.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the spinner whether the load came from a swipe or from a link.
        refreshLayout.setRefreshing(false);
    }
}
