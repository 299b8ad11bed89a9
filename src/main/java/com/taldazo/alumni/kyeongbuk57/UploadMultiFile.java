/*
 * Sends a list of files in one multipart request from a background thread, reusing UploadFile.post
 * and UploadFile.callBack; setInit must run before execute.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.util.List;

// 여러 파일을 한번의 요청으로 서버에 전송, 결과가 오면 웹의 콜백 함수를 부른다.
public class UploadMultiFile extends AsyncTask<String, Void, String> {
	Context mContext;
	WebView webView;
	String funcName;
	List<String> paths;
	String field, flag;

	public UploadMultiFile(Context context, WebView webView, String funcName) {
		mContext = context;
		this.webView = webView;
		this.funcName = funcName;
	}

	public void setInit(List<String> paths, String field, String flag) {
		this.paths = paths;
		this.field = field;
		this.flag = flag;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Each path becomes its own part under the same field name; the reply, or null on failure,
		// goes straight to onPostExecute.
		return UploadFile.post(urls[0], mContext.getResources().getString(R.string.cbidx), paths, field, flag);
	}

	@Override
	protected void onPostExecute(String answer) {
		Log.i("UploadMultiFile", String.valueOf(answer));
		UploadFile.callBack(webView, funcName, answer);
	}
}
