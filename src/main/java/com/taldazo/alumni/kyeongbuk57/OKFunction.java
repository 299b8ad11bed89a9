package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.Utility;
import com.kakao.util.helper.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Bridge object whose public methods are called from JavaScript. All work runs on the Context
 * passed to the constructor, and most UI calls cast it to Activity, so that Context must be an
 * Activity.
 */
public class OKFunction extends Activity {
	/**
	 * Ends with "/" so the relative paths appended elsewhere in this class need no leading slash.
	 */
	String baseDomain = "https://app.alumni-portal.example/";
	
	public static final int MY_AROUND_MAP = 1001;
	public static final int MY_AROUND_MAP_WORLD = 1002;
	
	Context mContext; //함수들이 실행하는 Context를 담는다.
	PermissionCheck permissionCheck;
	
	// Contents Activity
	public static final int REQUEST_URL = 3001;
	
	// Take Photo
	public static final int REQUEST_TAKE_PHOTO = 2001;
	/**
	 * Request codes are matched in onActivityResult and must stay distinct from REQUEST_URL and
	 * the map codes.
	 */
	public static final int REQUEST_TAKE_ALBUM = 2002;
	public static final int REQUEST_TAKE_ALBUM_SINGLE = 2003;
	public static final int REQUEST_IMAGE_CROP = 2004;
	public static final int REQUEST_IMAGE_CROP_MULTI = 2005;
	public static final int REQUEST_SPEECH = 2006;
	
	Uri photoURI, albumURI;
	String mCurrentPhotoPath;
	String imgURL = "";
	
	// 인증번호 자동입력 관련
	BroadcastReceiver receiver;
	
	// 음성기록 관련
	static String currentVoicePath = "";
	
	// 멀티이미지 분석 관련
	WebView webView;
	public static int multiImgCnt = 0;
	/**
	 * Static, so the list and counter are shared by every OKFunction instance and survive the
	 * instance that filled them.
	 */
	public static List<Uri> images = new ArrayList<Uri>();
	
	public static ProgressDialog progressDialog;
	
	/*
	 * Constructor
	 * Param		Context context
	 * 				WebView webView
	 * Return		None
	 */
	public OKFunction(Context context){
		permissionCheck = new PermissionCheck(context);
		mContext = context;
	}
	public OKFunction(Context context, WebView webview){
		permissionCheck = new PermissionCheck(context);
		mContext = context;
		webView = webview;

		// webview must not be null. toString() on it throws NullPointerException here.
		Log.e("OKFUNCTION CONSTRUCTOR", webView.toString());
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 디바이스의 기초 정보를 가져오는 함수
	 * Param		None
	 * Return		String
	 */
	public String getSystemData(){
		Log.e("getSystemData", "CALL");
		Log.e("currentmContext", mContext.getResources().getString(R.string.cbidx));
		
		JSONObject jsonObject = new JSONObject();

		try {
			String packageName = mContext.getPackageName();
			String osVersion = Build.VERSION.RELEASE;

			// TELEPHONY_SERVICE and MODE_PRIVATE are inherited Context constants. All work goes
			// through mContext, not through this Activity.
			TelephonyManager telManager = (TelephonyManager)	mContext.getSystemService(TELEPHONY_SERVICE);
			String myPhoneNum;
			// A missing line number becomes "0000" and a missing push token becomes "NoPushKey",
			// so every key in the JSON is always present.
			if(telManager.getLine1Number() == null){
				myPhoneNum = "0000";
			} else {
				myPhoneNum = telManager.getLine1Number();
			}
			String deviceID = telManager.getDeviceId();
			String deviceModel = Build.MODEL;
	        
			String appName = mContext.getResources().getString(R.string.app_name);
			String domain = mContext.getResources().getString(R.string.domain);
			String cbidx =mContext.getResources().getString(R.string.cbidx);
			
			String pushToken = FirebaseInstanceId.getInstance().getToken();
			if(pushToken == null){
				pushToken = "NoPushKey";
			}
			String apkName = mContext.getResources().getString(R.string.apk_name);
			
			// JSON으로 반환한다
			jsonObject.put("packageName", packageName);
			jsonObject.put("osVersion", osVersion);
			jsonObject.put("myPhoneNum", myPhoneNum);
			jsonObject.put("deviceID", deviceID);
			jsonObject.put("deviceModel", deviceModel);
			jsonObject.put("pushToken", pushToken);
			jsonObject.put("appName", appName);
			jsonObject.put("domain", domain);
			jsonObject.put("cbidx", cbidx);
			jsonObject.put("apkName", apkName);
			// Any exception, including a missing phone permission, returns "" instead of JSON, so
			// the JS caller must handle an empty string.
			return jsonObject.toString();
			
		} catch (Exception e) {
			sendLogMsgPHP("getSystemData : " + e.toString());
			return "";
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 앱의 버전을 가져오는 함수
	 * 여기서는 버전코드가 아니라 버전네임
	 * build.gradle로 이동해서 확인하면 됨
	 * Param		None
	 * Return		String
	 */
	public String getPkVersion(){
		Log.i("getPkVersion", "Call");
		
		String version = "";
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		
		try {
			packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			// Returns versionName, not versionCode. It is "" when the lookup fails.
			version = packageInfo.versionName;
		} catch (Exception e) {
			sendLogMsgPHP(e.toString());
		}
		
		return version;
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 디바이스의 계정정보를 가져오는 함수
	 * Param		None
	 * Return		None
	 */
	public void getMyAccount(){
		Log.i("getAccount", "Call");

		// 퍼미션이 허용되있는지 확인
		Boolean isAccount = permissionCheck.isCheck("Account");
		if(isAccount){
			Log.e("resultAccount", "is permission OK");
			
			// 계정 정보가 배열로 return된다.
			Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
			// Only the first Google account is used. The result reaches JS through
			// MainActivity.insertMyAccount, and nothing is delivered without permission, without
			// accounts or when mainActivity is null.
			if(accounts.length > 0){
				Log.e("getAccount Result", accounts[0].name);
				String resultAccount = accounts[0].name;
				// 결과는 MainActivity에서 javascript로 전달한다.
				if(MainActivity.mainActivity != null){
					MainActivity.mainActivity.insertMyAccount(resultAccount);
				}
			}
			
		} else {
			Log.e("resultAccount", "is permission No!");
		}
	}
	
	
	/*
	 * JS에서 Java Call
	 * Description : SMS가 수신되었을 때 실행될 BroadcastReceiver
	 * SMS 퍼미션이 없으면 실행하지 않음
	 * Param		None
	 * Return		None
	 */
	public void initReceiver(){
		
		int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);
		if(permissionCheck == PackageManager.PERMISSION_GRANTED){
			Log.i("initReceiver", "Call");
			
			// 1. 수신기 객체 정의하기
			// setAction 메소드로 수신할 action을 결정
			final IntentFilter filter = new IntentFilter();
	        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
	         
	        // 2. 방송 수신기 만들기 - BroadcastReceiver 계승하여 만들기 (먼저 등록한 수신기는 해제)
	        closeReceiver();
	        receiver = new BroadcastReceiver(){
	 			@Override  // 3. onReceive 메소드에서 기능 구현하기
	 			public void onReceive(Context arg0, Intent intent) {
	 				// SMS 메시지를 파싱합니다.
	 				Log.i("onReceive", "call");
	 				Bundle bundle = intent.getExtras();  // 수신한 데이터 얻기
	 				if(bundle != null){
	 					Object[] pdu_Objects = (Object[])bundle.get("pdus");
	 					if(pdu_Objects != null){
	 						for(Object aObject : pdu_Objects){
	 							SmsMessage currentSMS = getIncomingMessage(aObject, bundle);
	 							String senderNo = currentSMS.getDisplayOriginatingAddress();
	 							String message = currentSMS.getDisplayMessageBody();
	 							Log.i("senderNo", senderNo);
	 							Log.i("message", message);
	 							// The prefix is removed before the brackets are searched, so
	 							// indexOf finds the code's brackets and not those of the "[Web발신]"
	 							// tag. For "[Web발신]회원님의 인증 번호는 [123456]", stripping leaves the
	 							// first '[' before "123456", and substring yields "123456".
	 							message = message.replace("[Web발신]", "");
	 							if(message != null && senderNo.equals("020000000")){
	 								if(message.contains("회원님의 인증 번호는")){
	 									int startIdx = message.indexOf("[");
	 									int endIdx = message.indexOf("]");
	 									// A '[' at index 0 or a missing bracket leaves the message
	 									// ignored. The text between the first '[' and the first
	 									// ']' is taken as is, without checking that it is numeric.
	 									if(startIdx > 0 && endIdx > 0){
	 										String authNumber = message.substring(startIdx + 1, endIdx);
	 										Log.i("authNumber", authNumber);
	 										// MainActivity에 authNumber를 써주는 javascript 실행
	 										if(MainActivity.mainActivity != null){
	 											MainActivity.mainActivity.insertAuthNum(authNumber);
	 										}
	 									}
	 								}
	 							}
	 						}
	 						this.abortBroadcast();   // Intent Filter의 우선순위가 0 초과일 경우 꼭 필요
	 					}
	 				}
	 			}
	 		};
	 		 
	 		// 4. 방송 수신기 등록하기
	 		mContext.registerReceiver(receiver, filter);
		}
		 
	}
	
	private SmsMessage getIncomingMessage(Object aObject, Bundle bundle){
		SmsMessage currentSMS;
		// From API 23 the PDU is parsed with the "format" extra from the same broadcast, which
		// tells 3GPP and 3GPP2 encodings apart. Older versions fall back to the single-argument
		// call.
		if(Build.VERSION.SDK_INT >= 23){
			Log.i("onReceive", "마시멜로 버전 이상!");
			String format = bundle.getString("format");
			currentSMS = SmsMessage.createFromPdu((byte[])aObject, format);
		} else {
			Log.i("onReceive", "마시멜로 버전 이하!");
			currentSMS = SmsMessage.createFromPdu((byte[])aObject);
		}
		return currentSMS;
	}
	
	
	/*
	 * JS에서 Java Call
	 * Description : SMS가 수신되었을 때 실행될 BroadcastReceiver 등록 해제
	 * Param		None
	 * Return		None
	 */
	public void closeReceiver(){
		Log.i("closeReceiver", "Call");
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
			// Cleared after unregistering so a second call is a no-op. unregisterReceiver throws
			// for a receiver that is not registered.
			receiver = null;
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 저장된 상태바 색상을 적용하는 함수
	 * Param		None
	 * Return		None
	 */
	public void setStatusBarColor() {
		
		// Window.setStatusBarColor exists only from API 21, so older versions keep the default
		// bar.
		if(Build.VERSION.SDK_INT >= 21){
			
			// 앱을 실행시켰을 때 받은 상태바 색깔을 저장하고 있는 값을 읽어온다.
			// 만약 없다면 ""을 반환
			SharedPreferences preferences = mContext.getSharedPreferences("StatusBar", MODE_PRIVATE);
			String color = preferences.getString("color", "");
			
			Window window = ((Activity)mContext).getWindow();
			// The status-bar colour only shows when translucent status is cleared and the window
			// draws system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// A missing colour falls back to Color.BLUE. A stored string that is not a valid
			// "#RRGGBB" or "#AARRGGBB" colour makes Color.parseColor throw
			// IllegalArgumentException.
			if(color.equals("")){
				// Color를 받은 것이 ""이라면 그냥 기본 파랑색으로 변경
				window.setStatusBarColor(Color.BLUE);
			} else {
				// color값이 정상적으로 있는 경우이기 때문에 입력해줌
				window.setStatusBarColor(Color.parseColor(color));
			}
		}
	}
	/*
	 * JS에서 Java Call
	 * Description : 상태바 색상을 저장하고 변경하는 함수
	 * Param		String value : status bar 색상, #000000 형태로 만들어주어야 한다.
	 * Return		None
	 */
	// SharedPreferences에 status bar 색을 저장해둔다.
	public void setStatusBarColor(String value){
		SharedPreferences preferences = mContext.getSharedPreferences("StatusBar", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("color", value);
		// commit() writes synchronously, so the colour is stored before the handler message that
		// applies it is posted.
		editor.commit();
		
		changeStatusBarColor();
	}
	
	public void changeStatusBarColor(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = MainActivity.mainHandler.obtainMessage();
				// The what codes must match those the handlers switch on: 2 here after the colour
				// is stored, 3 and 4 from refreshWebview, and 5 from clearCache.
				msg.what = 2;
				MainActivity.mainHandler.sendMessage(msg);
			}
		}).start();
	}
	

	
	/*
	 * JS에서 Java Call
	 * Description : 앱 바로가기를 생성하는 함수
	 * Param		String title : 바로가기 생성할 앱의 이름
	 * 				String cbidx : 앱의 cbidx
	 * Return		None
	 */
	public void createShortCut(String title, String cbidx){
		Log.i("createShortCut", "Call : " + title + "/" + cbidx);
		
		// URL 세팅
		String url = baseDomain + "home/main/" + cbidx + "/?cbidx=" + cbidx;
		Log.i("createShortCut", "URL : " + url);
		
		// 바로가기에 설치할 이미지 주소를 불러오는 php
		String apiURL = "http://api.alumni-portal.example/get_clubimg.php?cbidx=" + cbidx;
		
		// 비트맵파일로 선언
		Bitmap shortCutBitmap = null;
		// 네트워크에서 불러오기
		try {
			URL urlImg = new URL(apiURL);
			HttpURLConnection conn = (HttpURLConnection)urlImg.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuffer buff = new StringBuffer();
			String line;
			while((line = in.readLine()) != null){
				buff.append(line);
			}
			
			Log.i("createShortCut Bit : ", buff.toString());
			
			in.close();
			conn.disconnect();
			
			if(buff.toString().length() > 0){
				shortCutBitmap = getBitmapFromURL(buff.toString());
			}
		} catch (Exception e) {
			sendLogMsgPHP("createShortCut : " + e.toString());
		}
		
		// 바로가기 설치 여부를 체크
		SharedPreferences pref = mContext.getSharedPreferences("Shortcut", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// 미설치 : false / 설치 : true
		// OReo 버전에선 상관없는 기능이지만 넣어 둔다.
		Boolean isShortCut = pref.getBoolean(title, false);
		
		// OReo 8버전 이상
		if(Build.VERSION.SDK_INT >= 26){
			Log.i("createShortCut Oreo", "OREO!");
			Intent intent = new Intent(mContext, SplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.putExtra("contentURL", url);
			Log.e("O", url.toString());
			
			ShortcutManager mShortcutManager = mContext.getSystemService(ShortcutManager.class);
			if(mShortcutManager.isRequestPinShortcutSupported()){
				
				if(shortCutBitmap == null){
					Log.i("isShortCut", "비트맵파일이 null");
					BitmapDrawable bitDrawable = (BitmapDrawable)ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_launcher, null);
					shortCutBitmap = bitDrawable.getBitmap();
				}
				Log.i("createShortCut Oreo", title);
				// The shortcut id is the title, so a request with an existing title refers to the
				// same pinned shortcut.
				ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(mContext, title).setShortLabel(title).setLongLabel("long").setIcon(Icon.createWithBitmap(shortCutBitmap)).setIntent(intent).build();
				Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(pinShortcutInfo);
				
				PendingIntent successCallback = PendingIntent.getBroadcast(mContext, 0, pinnedShortcutCallbackIntent, 0);
				
				Boolean isSuccess = mShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
				
				// requestPinShortcut returning true only means the launcher accepted the request.
				// The user may still decline the pin.
				if(isSuccess){
					Toast.makeText(mContext, "'" + title + "' 바로가기가 바탕화면에 생성되었습니다.", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// 26버전 미만은 Old
			Intent shortcutIntent = new Intent(mContext, SplashActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.putExtra("contentURL", url);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			
			// 바로가기가 이미 설치되었는지 확인합니다.
			if(isShortCut){
				Log.i("isShortCut", "앱이 설치된 것으로 확인 됩니다");
				intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
				mContext.getApplicationContext().sendBroadcast(intent);
			}
			
			// 비트맵파일이 null이면 앱의 기본 아이콘을 대신 넣어준다.
			if(shortCutBitmap == null){
				Log.i("isShortCut", "비트맵파일이 null");
				BitmapDrawable bitDrawable = (BitmapDrawable)ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.ic_launcher, null);
				shortCutBitmap = bitDrawable.getBitmap();
			}
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortCutBitmap);
			
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			mContext.getApplicationContext().sendBroadcast(intent);
			
			// Marks the title as installed right after the broadcast. The legacy broadcast returns
			// no confirmation.
			editor.putBoolean(title, true);
			editor.commit();
			
			Toast.makeText(mContext, "'" + title + "' 바로가기가 바탕화면에 생성되었습니다.", Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 새로고침, 로딩Bar 관련
	 * Param		String flag
	 * 				on : 로딩Bar 표시, off : 로딩바 미표시
	 * Return		None
	 */
	public void refreshWebview(String option){
		Log.i("refreshWebview", "Call : " + option);
		
		// intView가 1일 경우는 MainActivity의 핸들러, 그 외에는 ContentActivity의 핸들러를 사용
		int intView = isContentView();
		Log.i("intView + flag", intView + " / " + option);
		// Only 1 routes to MainActivity.mainHandler. Every other value, including 0, goes to
		// ContentActivity.contentHandler, whose static handler must exist.
		switch(intView) {
			case 1:
				switch(option){
					// "off" sends what=3 and "on" sends what=4. Any other option sends nothing.
					case "off" :
						new Thread(new Runnable(){
							@Override
							public void run() {
								Message msg = MainActivity.mainHandler.obtainMessage();
								msg.what = 3;
								MainActivity.mainHandler.sendMessage(msg);
							}
						}).start();
						break;
					case "on" :
						new Thread(new Runnable(){
							@Override
							public void run() {
								Message msg = MainActivity.mainHandler.obtainMessage();
								msg.what = 4;
								MainActivity.mainHandler.sendMessage(msg);
							}
						}).start();
						break;
					default :
						break;
				}
				break;
				// intView가 1이 아닐 경우
			default:
				switch(option){
					case "off" :
						new Thread(new Runnable(){
							@Override
							public void run() {
								Message msg = ContentActivity.contentHandler.obtainMessage();
								msg.what = 3;
								ContentActivity.contentHandler.sendMessage(msg);
							}
						}).start();
						break;
					case "on" :
						new Thread(new Runnable(){
							@Override
							public void run() {
								Message msg = ContentActivity.contentHandler.obtainMessage();
								msg.what = 4;
								ContentActivity.contentHandler.sendMessage(msg);
							}
						}).start();
						break;
					default :
						break;
				}
				
				break;
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 앱을 종료하는 함수
	 * Param :		None
	 * Return		None
	 */
	public void quitApp() {
		 AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		 dialog.setTitle("프로그램 종료");
		 dialog.setMessage("종료하시겠습니까?");
		 // The neutral button dismisses the dialog. Because the dialog is not cancelable, back and
		 // outside taps cannot close it.
		 dialog.setPositiveButton("종료", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				((Activity)mContext).finishAffinity();
				// 모든 백그라운드 프로세스 종료
				System.runFinalization();
				// 강제 종료
				System.exit(0);
			}
		 });
		 dialog.setNeutralButton("취소",null);
		 dialog.setCancelable(false);
		 dialog.create().show();
	}
	/*
	 * JS에서 Java Call
	 * Description : 앱을 종료하는 함수
	 * Param		None
	 * Return		None
	 */
	public void terminateApp() {
		((Activity)mContext).finishAffinity();
		// 모든 백그라운드 프로세스 종료
		System.runFinalization();
		// 강제 종료
		System.exit(0);
	}
	

	/*
	 * JS에서 Java Call
	 * Description : URL을 외부 브라우져로 여는 함수
	 * Param		String url
	 * Return		None
	 */
	public void openURL(String url){
		Log.i("openURL", "Call, URL : " + url);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(i);
	}
	
	
	
	/*
	 * JS에서 Java Call
	 * Description : 앱을 알리는 함수
	 * Param		None
	 * Return		None
	 */
	public void announce(){
		Log.i("announce", "CALL");
		
		String appname = mContext.getString(R.string.app_name);
		String domain = "";
		try {
			URL url = new URL(baseDomain + "api_ajax/ajax_get_domain.php");
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			
			StringBuffer buffer = new StringBuffer();
			// Form body of the form CBIDX=<cbidx>, sent by POST on the calling thread.
			buffer.append("CBIDX").append("=")
					.append(mContext.getResources().getString(R.string.cbidx));
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(buffer.toString());
			wr.flush();
			wr.close();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while((line = in.readLine()) != null){
				sb.append(line);
			}
			
			domain = sb.toString();
			
			in.close();
			conn.disconnect();
			
		} catch (Exception e) {
			sendLogMsgPHP("announce : " + e.toString());
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "[" + appname + "]" + "\n" + "Http://" + domain + "/?MID=commonAppGuide" +  "\n어플 다운 받기");
		intent.setType("text/plain");
		mContext.startActivity(Intent.createChooser(intent, "어플 알리기"));
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 전달받은 핸드폰 번호로 SMS 작성 화면을 여는 함수
	 * Param		String tel : 전송받을 핸드폰번호
	 * Return		None
	 */
	public void announce2(String tel){

		String packageName = mContext.getPackageName();
		String appname = mContext.getResources().getString(R.string.app_name);
		
		// smsto: only opens the message composer with the body filled in. Nothing is sent from
		// here.
		Uri uri = Uri.parse("smsto:" + tel);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", "[" + appname + "]\n_회원수첩 어플설치하기\n https://play.google.com/store/apps/details?id=" + packageName);
		mContext.startActivity(intent);
	}
	
	/*
	 * JS에서 Java Call
	 * Description : aroundMap을 실행시켜주는 함수
	 * Param		None
	 * Return		None
	 */
	public void aroundMap(){
		Log.i("aroundMap", "Call");
		
		boolean isLocation = permissionCheck.isCheck("Location");
		if(isLocation){
			Intent intent = new Intent(mContext, AroundMap.class);
			mContext.startActivity(intent);
		}
	}
	/*
	 * JS에서 Java Call
	 * Description : aroundMapWorld 을 실행시켜주는 함수
	 * Param		None
	 * Return		None
	 */
	public void aroundMapWorld(){
		Log.i("aroundMapWorld", "Call");
		boolean isLocation = permissionCheck.isCheck("LocationWorld");
		if(isLocation){
			Intent intent = new Intent(mContext, AroundMapWorld.class);
			mContext.startActivity(intent);
		}
	}

	// 카카오톡 공유
	/*
	 * JS에서 Java Call
	 * 카카오톡 API 버전2
	 * Description : 카카오톡으로 공유하는 함수
	 * Param		String sub : 공유할 내용
	 * 				String appUrl : 앱 실행 url
	 * 				String siteUrl : 웹사이트 url
	 * 				String contentImgUrl : 메인 이미지
	 * Return		None
	 */
	public void shareKakaotalk(String sub, String appUrl, String siteUrl, String contentImgUrl){
		Log.i("shareKakaotalk", "Execute");
		String playStore = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
		Log.i("playStore", playStore);
		
		String hashkey = Utility.getKeyHash(mContext);
		Log.d("hashkey_v2", hashkey);
			FeedTemplate params;
			String substring = sub;
		
			// Titles over 17 characters are cut to 17 plus "...". A 20-character subject becomes a
			// 20-character title, and the full text stays in the description.
			if(substring.length() > 17){
				substring = substring.substring(0, 17) + "...";
			}
			
			params = FeedTemplate
							.newBuilder(ContentObject.newBuilder(substring, contentImgUrl,
									LinkObject.newBuilder().setWebUrl(appUrl)
											.setMobileWebUrl(appUrl)
											.build())
							.setDescrption(sub)
							.build())
							.addButton(new ButtonObject("웹에서 보기", LinkObject.newBuilder().setWebUrl(siteUrl)
										.setMobileWebUrl(siteUrl)
										.build()))
							.addButton(new ButtonObject("앱에서 보기", LinkObject.newBuilder().setWebUrl(appUrl)
										.setMobileWebUrl(appUrl)
										.build()))
							.build();
			
				KakaoLinkService.getInstance().sendDefault(mContext, params, new ResponseCallback<KakaoLinkResponse>() {
	            @Override
	            public void onFailure(ErrorResult errorResult) {
	                Logger.e(errorResult.toString());
	            }
	
	            @Override
	            public void onSuccess(KakaoLinkResponse result) {
	            }
	        });
		
	}
	
	// 카카오톡 공유
	/*
	 * JS에서 Java Call
	 * 카카오톡 API 버전1
	 * Description : 카카오톡으로 공유하는 함수
	 * Param		String sub : 공유할 내용
	 * 				String url : 앱에서 실행해야 되는 링크
	 * Return		None
	 */
	public void shareKakaotalk(String sub, String url){
		Log.i("shareKakaotalk", "Call");
		Log.i("shareKakaotalk", url);
		
		String hashkey = Utility.getKeyHash(mContext);
		Log.d("hashkey_v1", hashkey);
		
		
		String playStore = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
		Log.i("playStore", playStore);
		
		try {
			KakaoLink kakaoLink = KakaoLink.getKakaoLink(mContext);
			KakaoTalkLinkMessageBuilder kakaotalkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			kakaotalkMessageBuilder
				.addText("[" + mContext.getResources().getString(R.string.app_name) + "]\n" + sub + "\n새 글이 도착했습니다.")
				.addWebButton("이동하기", url)
				.build();
			kakaoLink.sendMessage(kakaotalkMessageBuilder, mContext);
		} catch (Exception e) {
			sendLogMsgPHP("shareKakaotalk : " + e.toString());
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 페이스북으로 공유하는 함수
	 * Param		String sub : 공유할 내용
	 * 				String url : 앱에서 실행해야 되는 링크
	 * Return		None
	 */
	public void shareFacebook(String sub, String url){
		Log.i("shareFacebook", "Call");
		
		try {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, url);
	
			List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
	
			boolean isFacebookInstall = false;
			for(ResolveInfo resolveInfo: resolvedInfoList){
				// The first matching Facebook activity is set as the explicit target, so the share
				// skips the chooser. Without one, the store page opens.
				if(resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")){
					shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					isFacebookInstall = true;
					break;
				}
			}
	
			if(isFacebookInstall){
				mContext.startActivity(shareIntent);
			} else {
				Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
				mContext.startActivity(install);
			}
		} catch (Exception e) {
			sendLogMsgPHP("shareFacebook : " + e.toString());
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 밴드로 공유하는 함수
	 * Param		String sub : 공유할 내용
	 * 				String url : 앱에서 실행해야 되는 링크
	 * Return		None
	 */
	public void shareBand(String sub, String url){
		Log.i("shareBand", "Call");
		Log.i("shareBand", url);
		try {
			PackageManager pkgm = mContext.getApplicationContext().getPackageManager();
			Intent pkgIntent = new Intent(Intent.ACTION_MAIN, null);
			pkgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			List<ResolveInfo> AppInfos = pkgm.queryIntentActivities(pkgIntent, 0);
	
			boolean isBandInstall = false;
			for(ResolveInfo appInfo : AppInfos){
				if(appInfo.activityInfo.packageName.startsWith("com.nhn.android.band")){
					isBandInstall = true;
				}
			}
	
			if(isBandInstall){
				// Text and route are URL-encoded separately. The text is sub, a newline, then the
				// url, with the newline sent as "%0A" and spaces as "+".
				Uri uri = Uri.parse("bandapp://create/post?text=" + URLEncoder.encode(sub + "\n" + url, "UTF-8") + "&route=" + URLEncoder.encode(url, "UTF-8") );
				Intent bandIntent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(bandIntent);
			} else {
				Intent bandIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
				mContext.startActivity(bandIntent);
			}
		} catch (Exception e) {
			sendLogMsgPHP("shareBand : " + e.toString());
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 오케이톡으로 공유하는 함수
	 * Param		String sub : 공유할 내용
	 * 				String url : 앱에서 실행해야 되는 링크
	 * Return		None
	 */
	public void shareOKTalk(String sub, String url){
		Log.i("shareOKTalk", "Call");
		Log.i("shareOKTalk", url);
		try {
			PackageManager pkgm = mContext.getApplicationContext().getPackageManager();
			Intent pkgIntent = new Intent(Intent.ACTION_MAIN, null);
			pkgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			List<ResolveInfo> AppInfos = pkgm.queryIntentActivities(pkgIntent, 0);
	
			boolean isOKTalkInstall = false;
			for(ResolveInfo appInfo : AppInfos){
				if(appInfo.activityInfo.packageName.startsWith("com.taldazo.okmoimtalk")){
					isOKTalkInstall = true;
				}
			}
	
			if(isOKTalkInstall){
				Uri uri = Uri.parse("oktalk://oktalk?subject=" + URLEncoder.encode(sub, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8"));
				Intent okTalk = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(okTalk);
			} else {
				Intent okTalk = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taldazo.okmoimtalk"));
				mContext.startActivity(okTalk);
			}
		} catch (Exception e) {
			sendLogMsgPHP("shareBand : " + e.toString());
		}
	}

	/*
	 * JS에서 Java Call
	 * Description : 오케이톡을 실행시키는 함수
	 * Param		None
	 * Return		None
	 */
	public void openOKTalk(){
		Log.i("openOKTalk", "Call");
		try {
			PackageManager pkgm = mContext.getApplicationContext().getPackageManager();
			Intent pkgIntent = new Intent(Intent.ACTION_MAIN, null);
			pkgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			List<ResolveInfo> AppInfos = pkgm.queryIntentActivities(pkgIntent, 0);
	
			boolean isOKTalkInstall = false;
			for(ResolveInfo appInfo : AppInfos){
				if(appInfo.activityInfo.packageName.startsWith("com.taldazo.okmoimtalk")){
					isOKTalkInstall = true;
				}
			}
	
			// Without the app installed this opens a web page, while goOKDancheTalk and
			// shareOKTalk open the store page.
			if(isOKTalkInstall){
				Uri uri = Uri.parse("oktalk://oktalk");
				Intent okTalk = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(okTalk);
			} else {
				Intent okTalk = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.alumni-portal.example/DesignFramework/oktalk.html"));
				mContext.startActivity(okTalk);
			}
		} catch (Exception e) {
			Log.e("openOKTalk", e.toString());
			sendLogMsgPHP("openOKTalk : " + e.toString());
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 전달받은 페이지를 ContentActivity로 오픈하는 함수
	 * Param		String url : 이동할 페이지 링크
	 * Return		None
	 */
	public void viewContents(String url){
		Log.i("viewContents", "CALL : " + url);
		// A null url is ignored. The result returns to the hosting Activity's onActivityResult
		// with REQUEST_URL.
		if(url != null){
			Intent intent = new Intent(mContext, ContentActivity.class);
			intent.putExtra("URL", url);
			((Activity)mContext).startActivityForResult(intent, REQUEST_URL);
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 오케이톡을 실행시키는 함수
	 * Param		None
	 * Return		None
	 */
	public void goOKDancheTalk(){
		
		final Intent i = new Intent("android.intent.action.MAIN", null);
		i.addCategory("android.intent.category.LAUNCHER");

		List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(i, 0);

		boolean isOkTalk = false;
		for (ResolveInfo ri : resolveInfos) {
			if (ri.activityInfo.packageName.startsWith("com.taldazo.okmoimtalk")) {
				Log.i("oktalk", "find");
				isOkTalk = true;
				break;
			}
		}
		
		if(isOkTalk){
			// Opens the app's launch activity directly. NEW_TASK is set because mContext may not
			// be an Activity.
			Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.taldazo.okmoimtalk");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(launchIntent);
		} else {
			final Intent launchIntent2 = new Intent (Intent.ACTION_VIEW);
			launchIntent2.setData(Uri.parse("market://details?id=com.taldazo.okmoimtalk"));
			mContext.startActivity(launchIntent2);
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 배지 카운팅 초기화 해주는 함수
	 * 
	 * Param		None
	 * Return		None
	 */
	public void setBadgeCountClear(){
		Log.i("setBadgeCountClear", "Call");
		
		SharedPreferences pref = mContext.getSharedPreferences("Badge", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("BadgeCount", 0);
		editor.commit();
		
		// Clears the stored count and broadcasts the launcher badge-update intent with count 0. If
		// no launcher activity of this package is found, the class name is null.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", mContext.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherClassName());
		mContext.sendBroadcast(intent);
	}
	
	// 런처의 주 클래스명을 가져오는 함수
	private String getLauncherClassName(){
		String strClassName = null;
		
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> resolveInfos = mContext.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
		
		for(ResolveInfo resolveInfo : resolveInfos){
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if(pkgName.equalsIgnoreCase(mContext.getPackageName())){
				strClassName = resolveInfo.activityInfo.name;
				break;
			}
		}
		return strClassName;
	}
	

	/*
	 * JS에서 Java Call
	 * Description : 푸시알림 설정값을 저장하는 함수
	 * Param		String flag
	 * Return		None
	 */
	public void setPushOnOff(String flag){
		Log.i("setPushAlaram", "CALL");
		
		SharedPreferences pref = mContext.getSharedPreferences("EnablePush", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("flag", flag);
		editor.commit();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 푸시알림 설정 sound type을 저장하는 함수
	 * Param		String type
	 * Return		None
	 */
	public void setPushTypeSound(String type){
		Log.i("setPushTypeSound", "CALL :: " + type);
		SharedPreferences pref = mContext.getSharedPreferences("PushMode", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("sound", type);
		editor.commit();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 푸시알림 설정 vibe type을 저장하는 함수
	 * Param		String type
	 * Return		None
	 */
	public void setPushTypeVibe(String type){
		Log.i("setPushTypeVibe", "CALL");
		SharedPreferences pref = mContext.getSharedPreferences("PushMode", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("vibe", type);
		editor.commit();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 푸시방해금지모드를 지정할 시간을 설정하는 함수
	 * Param		String startTime : 방해금지모드 시작 시간
	 * 				String endTime : 방해금지모드 종료 시간
	 * Return		None
	 */
	public void setPushTimeOn(String startTime, String endTime){
		Log.i("setPushTimeOn", "Call : " + startTime + " // " + endTime);
		SharedPreferences pref = mContext.getSharedPreferences("PushTime", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("startTime", startTime);
		editor.putString("endTime", endTime);
		editor.commit();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 푸시방해금지모드 설정 시작시간과 종료시간을 모두 지우는 작업, 방해금지모드 비활성화
	 * Param		None
	 * Return		None
	 */
	public void setPushTimeOff(){
		Log.i("setPushTimeOff", "CALL");
		SharedPreferences pref = mContext.getSharedPreferences("PushTime", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing removes both times. Their absence is what marks do-not-disturb as off.
		editor.clear();
		editor.commit();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : SMS를 보내는 함수
	 * 
	 * Param		None
	 * Return		None
	 */
	public void sendSMS(){
		// 퍼미션이 허용되있는지 확인
		boolean isSMS = permissionCheck.isCheck("SMS");
		Log.i("isSMS", String.valueOf(isSMS));
		if(isSMS){
			String appName = mContext.getString(R.string.app_name);
			String appPackageName = mContext.getPackageName();
			String phoneNum = "01000000000";
			String msg = "[" + appName+ "]" + "\n" + "https://play.google.com/store/apps/details?id=" + appPackageName;
			
			if(phoneNum.equals("") == false && msg.equals("") == false){
				SmsManager sms = SmsManager.getDefault();
				// Sends immediately through SmsManager with no composer or user confirmation. The
				// null intents mean no sent or delivery report, and the toast appears once the
				// call returns.
				sms.sendTextMessage(phoneNum, null, msg, null, null);
				
				Toast.makeText(mContext, "메시지 전송이 완료되었습니다.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "핸드폰번호 혹은 메시지가 전달되지 않았습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 음성으로 검색 또는 텍스트 입력 받기
	/*
	 * JS에서 Java Call
	 * Description : 음성으로 텍스트를 전달받는 함수
	 * 
	 * Param		None
	 * Return		None
	 */
	public void speechVoice(){
		
		// 퍼미션이 허용되있는지 확인
		boolean isSpeak = permissionCheck.isCheck("Voice");
		if(isSpeak){
			// 구글에서 지원하는 Intent를 생성해서 하면된다.
			Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
			i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR"); //‘ko-KR‘은 한국어로 세팅하겠다는 뜻이다.
			// Asks the recognizer to return the recorded audio as AMR along with the text. The
			// result comes back in onActivityResult with REQUEST_SPEECH.
			i.putExtra("android.speech.extra.GET_AUDIO", "true");
			i.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
			((Activity)mContext).startActivityForResult(i, REQUEST_SPEECH);
		}
	}
	
	// 이미지 클릭시 새창으로 띄우기
	/*
	 * JS에서 Java Call
	 * Description : 이미지를 클릭해서 크게 보는 함수
	 * 
	 * Param		String url : 이미지 링크주소
	 * Return		None
	 */
	public void viewImage(String url){
		
		Log.i("viewImage", "Execute");
		
		SharedPreferences pref = mContext.getSharedPreferences("clickImage", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("url", url);
		editor.commit();

		
		// 퍼미션이 허용되있는지 확인
		boolean isImage = permissionCheck.isCheck("Image");
		if(isImage){
			
			// The stored URL is kept only when the permission check fails. On success it is
			// blanked before the viewer starts.
			editor.putString("url", "");
			editor.commit();
			
			Intent intent = new Intent(mContext, ClickImage.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
	}
	/*
	 * JS에서 Java Call
	 * Description : 음성파일을 서버에 보내는 함수
	 * 
	 * Param		None
	 * Return		None
	 */
	public void uploadVoice(){
		
		Log.i("uploadVoice", "Execute");
		
		String url = baseDomain + "UploadFile.php";
		
		UploadFile upload = new UploadFile(mContext, webView);
		upload.setPath(currentVoicePath, "VoiceFile", "", "");
		try {
			// get() blocks the calling thread until the upload task finishes. Only the exact
			// result "success" produces the toast.
			String result = upload.execute(url).get();
			if("success".equals(result)){
				Toast.makeText(mContext, "음성 파일이 등록되었습니다.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			sendLogMsgPHP("viewImage : " + e.toString());
		}
		
	}
	
	// 카메라 열기 함수
	public File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // Names have one-second resolution, e.g. "JPEG_20240101_120000.jpg" style, so two calls
	    // within the same second map to the same file.
	    String imageFileName = "JPEG_" + timeStamp + ".jpg";
	    File storageDir = new File(Environment.getExternalStorageDirectory() + "/Pictures", "Ok");
		if(storageDir.exists() == false){
			Log.i("mCurrentPhotoPath1", storageDir.toString());
			storageDir.mkdirs();
		}
	    File imageFile = new File(storageDir, imageFileName);
	     
		Log.i("createImageFile", imageFile.getAbsolutePath());
		
		// 차후에 사용할 땐 File 이 아닌 String 을 사용해야하기 때문에
		mCurrentPhotoPath = imageFile.getAbsolutePath();
		SharedPreferences photoShare = mContext.getSharedPreferences("Photo", MODE_PRIVATE);
		SharedPreferences.Editor photoEditor = photoShare.edit();
		photoEditor.putString("MCurrentPhotoPath", mCurrentPhotoPath);
		photoEditor.commit();
		
	    return imageFile;
	}
	/*
	 * JS에서 Java Call
	 * Description : 카메라를 실행하는 함수
	 * 
	 * Param		String funcName : 콜백 함수이름 (문자열)
	 * Return 		None
	 */
	public void captureCamera(String funcName){
		Log.i("captureCamera", "Call");
		
		// 차후 콜백을 판별하기 위해 함수 이름을 받는다.
		SharedPreferences pref = mContext.getSharedPreferences("Upload", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Function", funcName);
		editor.commit();
		
		// 퍼미션이 허용되있는지 확인
		boolean isCamera = permissionCheck.isCheck("Camera");
		if(isCamera){
			Log.i("captureCamera", funcName);
			String state = Environment.getExternalStorageState();
			
			if(Environment.MEDIA_MOUNTED.equals(state)){
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Skips silently when no camera app can handle the intent.
				if(takePictureIntent.resolveActivity(mContext.getPackageManager()) != null){
					File photoFile = null;
					try {
						photoFile = createImageFile();
					} catch (IOException ex) {
						sendLogMsgPHP("captureCamera : " + ex.toString());
					}
					
					if(photoFile != null){
						// The authority must equal the FileProvider authority declared in the
						// manifest, "<package>.fileprovider". A mismatch makes getUriForFile throw
						// IllegalArgumentException.
						photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photoFile);
						Log.i("captureCamera photoFile", photoFile.toString());
						Log.i("captureCamera photoURI", photoURI.toString());
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						
						// PhotoURI is persisted next to the path so the result handler can find
						// the capture target even if this object was recreated while the camera
						// was open.
						SharedPreferences pref2 = mContext.getSharedPreferences("Photo", MODE_PRIVATE);
						SharedPreferences.Editor editor2 = pref2.edit();
						editor2.putString("PhotoURI", String.valueOf(photoURI));
						editor2.commit();
						
						((Activity)mContext).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
					}
				}
			} else {
				Toast.makeText(mContext, "외장 메모리가 없는 기기입니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 갤러리를 오픈하는 함수(멀티)
	 * 
	 * Param		String funcName : 콜백 함수이름 (문자열)
	 * Return 		None
	 */
	public void getAlbum(String funcName){
		Log.i("getAlbum", "Call");
		Log.i("getAlbum", funcName);
		
		// 차후 콜백을 판별하기 위해 함수 이름을 받는다.
		SharedPreferences pref = mContext.getSharedPreferences("Upload", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Function", funcName);
		editor.commit();
		
		boolean isAlbum = permissionCheck.isCheck("Album");
		if(isAlbum){
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// setClass makes the intent explicit, so it always opens ImagePicker rather than a
			// system chooser. The action, type and category only travel as data to that activity.
			galleryIntent.setClass(mContext, ImagePicker.class);
			galleryIntent.setType("image/*");
			galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
			((Activity)mContext).startActivityForResult(galleryIntent, REQUEST_TAKE_ALBUM);	
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 갤러리를 오픈하는 함수(싱글)
	 * 
	 * Param		String funcName : 콜백 함수이름 (문자열)
	 * 				int rate : 크롭 비율 (1 : 1대1, 2 : 6대4)
	 * Return 		None
	 */
	public void getAlbumSingle(String funcName, int rate){
		Log.i("getAlbumSingle", "Call");
		
		// 차후 콜백을 판별하기 위해 함수 이름을 받는다.
		SharedPreferences pref = mContext.getSharedPreferences("Upload", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Function", funcName);
		editor.commit();
		
		SharedPreferences cropPref = mContext.getSharedPreferences("Crop", MODE_PRIVATE);
		SharedPreferences.Editor cropEditor = cropPref.edit();
		cropEditor.putInt("Rate", rate);
		cropEditor.commit();

		
		boolean isAlbum = permissionCheck.isCheck("AlbumSingle");
		if(isAlbum){
			Intent galleryIntent = new Intent();
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			galleryIntent.setType("image/*");
			((Activity)mContext).startActivityForResult(Intent.createChooser(galleryIntent, "Get Album"), REQUEST_TAKE_ALBUM_SINGLE);
		}
	}

	/*
	 * JS에서 Java Call
	 * Description : 이미지를 크롭하는 함수(싱글)(카메라)
	 * 
	 * Param		None
	 * Return 		None
	 */
	public void cropImage(){
		// Precondition: photoURI (the source, set by captureCamera) and albumURI (the output, set
		// by galleryAddPic(String) or cropImageMulti) are already set on this instance.
		Log.i("cropImage", "Call");
		Log.i("cropImage", "photoURI : " + photoURI + " / albumURI : " + albumURI);
		
		SharedPreferences cropPref = mContext.getSharedPreferences("Crop", MODE_PRIVATE);
		// Defaults to 1 (square) when getAlbumSingle has never stored a rate.
		int rate = cropPref.getInt("Rate", 1);
		
		Intent cropIntent = new Intent("com.android.camera.action.CROP");

        //URI Read 권한 부여 
		cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.setDataAndType(photoURI, "image/*");
		
		// Rate 1 asks for a square crop and 2 for 6:4. Any other stored value adds no aspect
		// extras, which leaves the crop ratio free.
		if(rate == 1){
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		} else if(rate == 2){
			cropIntent.putExtra("aspectX", 6);
			cropIntent.putExtra("aspectY", 4);
		}
		
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, albumURI);
		// Returns with a toast when no installed app handles the crop action, since
		// startActivityForResult would otherwise throw ActivityNotFoundException.
		if(mContext.getPackageManager().queryIntentActivities(cropIntent, 0).isEmpty()){
			Toast.makeText(mContext, "사진을 편집할 앱이 없습니다.", Toast.LENGTH_LONG).show();
			return;
		}
		((Activity)mContext).startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
	}
	
	/*
	 * Description : 이미지를 크롭하는 함수(싱글)(갤러리)
	 * 
	 * Param		Uri photoUriPath : 크롭을 원하는 이미지의 Uri
	 * Return 		None
	 */
	public void cropSingleImage(Uri photoUriPath) {
		Log.i("cropSingleImage", "Call");
		Log.i("cropSingleImage", "photoUriPath : " + photoUriPath);
		
		SharedPreferences cropPref = mContext.getSharedPreferences("Crop", MODE_PRIVATE);
		int rate = cropPref.getInt("Rate", 1);
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		//URI Read 권한 부여 
		cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.setDataAndType(photoUriPath, "image/*");
		
		if(rate == 1){
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		} else if(rate == 2){
			cropIntent.putExtra("aspectX", 6);
			cropIntent.putExtra("aspectY", 4);
		}
		
		cropIntent.putExtra("scale", true);
		// Output goes to the same Uri as the input, so the crop replaces the picked image in
		// place.
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUriPath);
		
		// 크롭을 처리할 앱에 Uri 읽기/쓰기 권한을 부여한다.
		List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(cropIntent, 0);
		if(resInfoList.isEmpty()){
			Toast.makeText(mContext, "사진을 편집할 앱이 없습니다.", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the first matching crop activity is granted access, and resolvedIntent is pinned to
		// that same component so the app that runs is the one holding the grant.
		mContext.grantUriPermission(resInfoList.get(0).activityInfo.packageName, photoUriPath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		Intent resolvedIntent = new Intent(cropIntent);
		ResolveInfo res = resInfoList.get(0);

		resolvedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		resolvedIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
		mContext.grantUriPermission(res.activityInfo.packageName, photoUriPath, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		resolvedIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
		
		
        ((Activity)mContext).startActivityForResult(resolvedIntent, REQUEST_IMAGE_CROP);
        
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 멀티모드일때 이미지를 크롭하는 함수
	 * 
	 * Param		None
	 * Return 		None
	 */
	public void cropImageMulti(){
		Log.i("cropImage multi", "Call");
		
		int totalCnt = images.size();
		Log.i("cropImage Multi", "multiCnt : " + multiImgCnt + " / totalCnt : " + totalCnt);
		
		// Works through the static images list one entry per call, using multiImgCnt as the index.
		// This method only reads the counter. Once it reaches the list size, the list and the
		// counter are reset, so the next batch starts at 0.
		if(multiImgCnt < totalCnt){
			try{
				File cameraFile = createImageFile();

				// Each crop in the batch writes to a new file from createImageFile. That call also
				// replaces mCurrentPhotoPath and the stored "MCurrentPhotoPath".
				albumURI = Uri.fromFile(cameraFile);
				
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(images.get(multiImgCnt), "image/*");
				
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, albumURI);
				((Activity)mContext).startActivityForResult(cropIntent, REQUEST_IMAGE_CROP_MULTI);
			}catch(Exception e){
				sendLogMsgPHP("cropImageMulti : " + e.toString());
			}
		} else {
			images.clear();
			multiImgCnt = 0;
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 촬영된 이미지를 갤러리에서 확인 가능하게 해주는 함수
	 * 
	 * Param		None
	 * Return 		None
	 */
	public void galleryAddPic(){
		Log.i("galleryAddPic", "Call async");
		// Precondition: mCurrentPhotoPath was set by createImageFile on this instance.
		Log.i("galleryAddPic", mCurrentPhotoPath);
		
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mContext.sendBroadcast(mediaScanIntent);
	}
	
	/*
	 * Description : 이미지를 갤러리에서 확인 가능하게 한 뒤 크롭을 실행하는 함수
	 * 
	 * Param		String path : 이미지 경로
	 * Return 		None
	 */
	public void galleryAddPic(String path){
		Log.i("galleryAddPicPath", "Call");
		Log.i("galleryAddPicPath", path);
		
		// 1. MediaScanning
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		mContext.sendBroadcast(mediaScanIntent);
		
		
		// 2. Cropping
		try{
			File cameraFile = createImageFile();
			albumURI = Uri.fromFile(cameraFile);
		}catch(Exception e){
			Log.e("galleryAddPic", e.toString());
		} finally {
			cropImage();
		}
	}
	
	
	/*
	 * Description : 서버로 파일을 전송하는 함수
	 * 
	 * Param		String filePath : 이미지 링크
	 * Return 		None
	 * 
	 */
	public void uploadFile(String filePath){
		Log.i("uploadFile", "Call and filePath : " + filePath);
		
		String uploadFlag = "";
		
		String funcName = "";
		SharedPreferences pref = mContext.getSharedPreferences("Upload", MODE_PRIVATE);
		// Reads the JS callback name saved by captureCamera, getAlbum or getAlbumSingle. It is ""
		// if none was saved.
		funcName = pref.getString("Function", "");
		Log.i("uploadFile Function", funcName);
		
		try{
			UploadFile upload = new UploadFile(mContext, webView);
			upload.setPath(filePath, "ImageFile", uploadFlag, funcName);
			String url = baseDomain + "UploadFile.php";
			// Starts the upload asynchronously and returns at once. The result is reported through
			// the webView and funcName passed to UploadFile.
			upload.execute(url);
		}catch(Exception e){
			sendLogMsgPHP("uploadFile : " + e.toString());
		}
	}
	
	/*
	 * Description : 서버로 파일을 전송하는 함수(멀티)
	 * 
	 * Param		List<String> imagePathList : 이미지 경로 목록
	 * 				List<Integer> oriList : 이미지별 회전 각도
	 * Return 		None
	 * 
	 */
	public void uploadImages(List<String> imagePathList, List<Integer> oriList){
		boolean isBetter = false;
		SharedPreferences pref = mContext.getSharedPreferences("Better", MODE_PRIVATE);
		isBetter = pref.getBoolean("Flag", false);
		
		String funcName = "";
		SharedPreferences funcPref = mContext.getSharedPreferences("Upload", MODE_PRIVATE);
		funcName = funcPref.getString("Function", "");
		
		
		for(int i = 0; i < imagePathList.size(); i++){
			Log.d("1018test10", imagePathList.get(i) + "////" + Integer.toString(i));
		}
		
		
		// With the "Better" flag the original files are uploaded unchanged. Otherwise
		// CreateLowBitmap first writes reduced copies and then starts the upload itself.
		if(isBetter){
			UploadMultiFile upload = new UploadMultiFile(mContext, webView, funcName);
			upload.setInit(imagePathList, "ImageFile", "Better");
			String url = baseDomain + "UploadFile4Multi.php";
			upload.execute(url);
		} else {
			CreateLowBitmap cl = new CreateLowBitmap(imagePathList, funcName, oriList);
			cl.execute();
		}
	}
	
	public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
	    // A zero angle or a null bitmap returns the argument unchanged. On OutOfMemoryError the
	    // original, unrotated bitmap is returned.
	    if ( degrees != 0 && bitmap != null )
	    {
	        Matrix m = new Matrix();
	        // Rotates about the centre. createBitmap then sizes the result to the rotated bounds,
	        // so 90 or 270 degrees swap width and height.
	        m.setRotate( degrees, ( float ) bitmap.getWidth() / 2, ( float ) bitmap.getHeight() / 2 );
	        try
	        {
	            // createBitmap may return the same instance when the matrix changes nothing. The
	            // original is recycled only when a new bitmap was made, so the caller never gets
	            // back a recycled bitmap.
	            Bitmap b2 = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true );
	            if ( bitmap != b2 ) {
	                bitmap.recycle();
	                bitmap = b2;
	            }
	        }
	        catch( OutOfMemoryError ex )
	        {
	            // 메모리가 부족하면 원본을 그대로 반환
	        }
	    }
	    return bitmap;
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;
		// An image already within the requested size on both sides keeps a divisor of 1, so it is
		// decoded at full size.
		if(height > reqHeight || width > reqWidth){
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubles the divisor only while both halved sides still reach the target, so the
			// result is a power of two and the decoded image stays at least the requested size on
			// both sides. For 4000x3000 and 1024x1024 the halves are 2000x1500; the divisor
			// becomes 2, then 1000 < 1024 stops it, giving 2000x1500.
			while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth){
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/*
	 * Description : 웹서버에 로그를 저장하는 함수
	 * 
	 * Param		String text : 저장할 로그메시지
	 * Return 		None
	 * 
	 */
	public void sendLogMsgPHP(String text){
		Log.i("sendLogMsgPHP", "Execute");
		// All spaces are removed before encoding, e.g. "Foo bar" is sent as "Foobar". Only
		// IOException is caught, and a non-200 response is dropped without a log.
		String errMsg = text.replaceAll(" ", "");
		Log.i("errMsg", errMsg);

		try{
			// The request is made on the calling thread. Most catch blocks in this class call this
			// method, so a failure report itself costs a network round trip.
			URL connectUrl = new URL(baseDomain + "SendLogMsgPHP.php?CBIDX=" + mContext.getResources().getString(R.string.cbidx) +"&TEXT=" + URLEncoder.encode(errMsg, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line;
				while((line = br.readLine()) != null){
					Log.i("Receive From PHP", line);
				}
				br.close();
			} else {
				return;
			}
		}catch(IOException e){
			Log.e("sendLogMsgPHP", e.toString());
		}
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 현재 액티비티를 종료하는 함수
	 * 
	 * Param		None
	 * Return 		None
	 * 
	 */
	public void quitView(){
		Log.e("quitView", "11");
		
		((Activity)mContext).finish();
	}
	/**
	 * Both overloads finish only the current Activity.
	 */
	public void quitView(String url){
		Log.e("quitView", "22");
		((Activity)mContext).finish();
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 현재화면이 ContentActivity인지 확인하는 함수
	 * 
	 * Param		None
	 * Return 		int : 0이면 ContentActivity 또는 MemberInfo, 그 외에는 1
	 * 
	 */
	public int isContentView(){
		Log.i("isContentView", "Call");
		// Stays 1 (the main screen) when the lookup throws, so refreshWebview then targets
		// MainActivity's handler.
		int flag = 1;
		try {
			// Matches the running Activity by fully qualified class name. Renaming or moving
			// ContentActivity or MemberInfo changes the result to 1.
			ActivityInfo info = mContext.getPackageManager().getActivityInfo(((Activity)mContext).getComponentName(), 0);
			String activity = info.name;
			if(activity.equals("com.taldazo.alumni.kyeongbuk57.ContentActivity")){
				flag = 0;
			} else if(activity.equals("com.taldazo.alumni.kyeongbuk57.MemberInfo")){
				flag = 0;
			}
		} catch (Exception e) {
			sendLogMsgPHP("isContentView : " + e.toString());
		}
		
		return flag;
	}
	
	// Bitmap 파일 만드는 함수(타 Application 연동시 필요)
	public Bitmap getBitmapFromURL(String strURL){
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(connection != null){
				connection.disconnect();
			}
		}
		
		return bitmap;
	}
	
	/*
	 * JS에서 Java Call
	 * Description : 캐쉬 삭제 버튼 누를 시 실행되는 함수
	 * 
	 * Param		None
	 * Return 		None
	 * 
	 */
	public void clearCache(){
		Log.d("clearCache", "Call");

		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = MainActivity.mainHandler.obtainMessage();
				msg.what = 5;
				MainActivity.mainHandler.sendMessage(msg);
			}
		}).start();

	}
	
	/*
	 * JS에서 Java Call
	 * Description : 저장된 기기 버전과 마켓 버전을 JSON으로 반환하는 함수
	 * 
	 * Param		None
	 * Return 		String
	 * 
	 */
	public String getAppVersion(){
		Log.d("getAppVersion", "Call");
		JSONObject jsonObject = new JSONObject();
		
		try {
			SharedPreferences prefs = mContext.getSharedPreferences("AppVersion", MODE_PRIVATE);
			String devVersion = prefs.getString("device", "");
			String marketVersion = prefs.getString("market", "");
			
			jsonObject.put("devVersion", devVersion);
			jsonObject.put("marketVersion", marketVersion);
			
			Log.d("getAppVersion", devVersion + " / " + marketVersion);
			
			return jsonObject.toString();
		} catch (Exception e) {
			Log.e("getAppVersion", e.toString());
			sendLogMsgPHP("getAppVersion : " + e.toString());
			return jsonObject.toString();
		} finally{
			return jsonObject.toString();
		}
	}

	
	// 다중 이미지 업로드 시 용량 줄이기
	public class CreateLowBitmap extends AsyncTask<Void, Integer, List<String>>{
	
		ProgressDialog mProgressDialog;
		List<String> imageList = new ArrayList<>();
		List<Integer> oriList = new ArrayList<>();
		String funcName = "";
		
		public CreateLowBitmap(List<String> imagePathList, String funcName, List<Integer> oriList){
			this.imageList = imagePathList;
			this.funcName = funcName;
			this.oriList = oriList;
		}
		
		@Override
		protected void onPreExecute() {
			// Created in onPreExecute because that runs on the UI thread. The dialog is dismissed
			// only in onPostExecute.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(imageList.size());
			mProgressDialog.setTitle("파일 저장중입니다.");
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> returnList = new ArrayList<>();
			for(int i = 0; i < imageList.size(); i++){
				String path = imageList.get(i);
				
				// 원본파일의 사이즈 확인
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// 1024 x 1024에 맞는 샘플링 비율을 구함
				options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
				options.inJustDecodeBounds = false;

				// 위에서 측정한 비율값을 통해 다시 비트맵파일을 만듬
				Bitmap oriBitmap = BitmapFactory.decodeFile(path, options);
				// oriList is indexed with the same i as imageList, so it must be at least as long
				// as the path list.
				Bitmap imageBitmap = GetRotatedBitmap(oriBitmap, oriList.get(i));
				
				Random random = new Random();
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				// A random 0–9999 suffix is added to the second-resolution timestamp, because a
				// whole batch is written within the same second.
				String imageFileName = timeStamp + "_" + random.nextInt(10000) + ".jpg";
					
				File fileCacheItem = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Ok");
				if (fileCacheItem.exists()) {
					Log.i("fileCacheItem 존재", fileCacheItem.getAbsolutePath());
				} else {
					try{
						// path 밑에 파일을 담기 위해서 경로를 만든다.
						Log.i("fileCacheItem 없음", "파일 상위 디렉토리 생성");
						fileCacheItem.mkdirs();
					}catch(Exception e){
						Log.e("path.mkdirs", e.toString());
					}
				}
				File file = new File(fileCacheItem.getAbsolutePath() + File.separator + imageFileName + "");

				OutputStream out = null;
				
				try {
					out = new FileOutputStream(file);
					
					// Quality 100 keeps JPEG detail. The size reduction comes only from the
					// inSampleSize chosen above.
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (Exception e) {
					sendLogMsgPHP("createLowBitmapPath : " + e.toString());
				} finally {
					try {
						if(out != null){
							out.close();
						}
					} catch (IOException e) {
						sendLogMsgPHP("createLowBitmapPath : " + e.toString());
					}
				}
				
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				intent.setData(contentUri);
				mContext.sendBroadcast(intent);
				
				// Reports the zero-based index of the image just written. The bar's maximum is the
				// image count.
				publishProgress(i);
				returnList.add(file.getAbsolutePath());
			}
			return returnList;
		}

		@Override
		protected void onPostExecute(List<String> strings){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// Runs on the UI thread after every file is written. The reduced copies, not the
			// originals, are uploaded, tagged "Normal".
			UploadMultiFile upload = new UploadMultiFile(mContext, webView, funcName);
			upload.setInit(strings, "ImageFile", "Normal");
			String url = baseDomain + "UploadFile4Multi.php";
			upload.execute(url);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);
		}
	}
}
