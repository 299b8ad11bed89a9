/*
 * Sends one file from a background AsyncTask and passes the server's reply to a named JavaScript
 * function in the WebView. setPath must be called before execute, because doInBackground reads its
 * fields. post and callBack are static so UploadMultiFile can reuse the same request and reply
 * path.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// 파일 하나를 서버로 전송 (multipart/form-data), 결과가 오면 웹의 콜백 함수를 부른다.
public class UploadFile extends AsyncTask<String, Void, String> {
	Context mContext;
	WebView webView;
	String path, field, flag, funcName;
	/**
	 * Set on the background thread and read in onPostExecute; null when the upload failed.
	 */
	String answer = "";

	public UploadFile(Context context, WebView webView) {
		mContext = context;
		this.webView = webView;
	}

	public void setPath(String path, String field, String flag, String funcName) {
		this.path = path;
		this.field = field;
		this.flag = flag;
		this.funcName = funcName;
	}

	@Override
	protected String doInBackground(String... urls) {
		List<String> paths = new ArrayList<>();
		paths.add(path);
		// The form always carries CBIDX from the string resource; the file list has a single
		// entry.
		answer = post(urls[0], mContext.getResources().getString(R.string.cbidx), paths, field, flag);
		return answer != null ? "success" : "fail";
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("UploadFile", result + " : " + answer);
		// Runs on either result; callBack does nothing when answer is null.
		callBack(webView, funcName, answer);
	}

	// 웹의 콜백 함수에 서버의 응답을 넘긴다.
	static void callBack(WebView webView, String funcName, String answer) {
		// Skips the call when there is no reply, no WebView or no function name.
		if (answer != null && webView != null && funcName != null && !funcName.equals("")) {
			// The reply goes in as a single-quoted string literal, so its quotes are escaped, e.g.
			// reply it's with funcName done runs javascript:done('it\'s');
			webView.loadUrl("javascript:" + funcName + "('" + answer.replace("'", "\\'") + "');");
		}
	}

	/*
	 * Description : CBIDX, flag와 파일들을 field 이름으로 한번에 전송
	 * Return		String : 200이면 서버의 응답, 그 외에는 null
	 */
	static String post(String url, String cbidx, List<String> paths, String field, String flag) {
		// Adding the current time in milliseconds makes the boundary unlikely to occur inside the
		// file data.
		String boundary = "----OKUpload" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Each part is "--boundary", its headers, a blank line, then the content, with CRLF
			// between them as multipart requires.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"CBIDX\"\r\n\r\n" + cbidx + "\r\n").getBytes("UTF-8"));
			if (flag != null && !flag.equals("")) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"flag\"\r\n\r\n" + flag + "\r\n").getBytes("UTF-8"));
			}
			for (String path : paths) {
				File file = new File(path);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				// Ends the file part before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--" and ends the body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			Log.i("upload", url + " : " + code);
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so a multi-line reply arrives joined into one line.
				sb.append(line);
			}
			reader.close();
			conn.disconnect();
			return sb.toString();
		} catch (Exception e) {
			Log.e("upload", e.toString());
			// Network and file errors, such as a path that does not exist, also yield null.
			return null;
		}
	}
}
