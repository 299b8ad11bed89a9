/*
 * Answers page requests for location and JavaScript alert and confirm in the app: location is
 * granted to every origin, and each dialog becomes a non-cancelable AlertDialog whose buttons
 * settle the page's JsResult.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// 크롬 클라이언트: 페이지의 위치 요청을 허용하고, alert/confirm을 AlertDialog로 보여준다.
public class MyWebChromeClient extends WebChromeClient {
    Context mContext;

    public MyWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // true grants access; false means the grant is not retained, so this callback runs again
        // on the next request.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Made non-cancelable so it closes only through a button, which always calls confirm or
        // cancel; an unsettled JsResult would leave the page's script waiting.
        new AlertDialog.Builder(mContext).setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
        // true tells the WebView the dialog is handled here, so it shows none of its own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK makes the page's confirm() return true, Cancel returns false.
        new AlertDialog.Builder(mContext).setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();
        return true;
    }
}
