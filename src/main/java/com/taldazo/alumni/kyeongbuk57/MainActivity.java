/*
 * Hosts the app's single WebView screen: it configures the WebView, picks a start address from the
 * launching intent's extras or a push code, and loads it once per init cycle. Lifecycle callbacks
 * drive a small state machine made of isInit, isPush, isShare, bcode, baseURL and addParam, which
 * init() consumes and the pull-to-refresh handler reuses. The static mainActivity and mainHandler
 * let code on other threads, such as the version-check thread, reach the screen by posting
 * numbered messages that show the update dialog, recolour the status bar, toggle pull-to-refresh
 * or wipe cache and cookies. Camera, album, crop, map, speech and permission results come back
 * through onActivityResult and onRequestPermissionsResult and are handed to an OKFunction helper
 * or to page JavaScript.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it points at whichever MainActivity instance was created most
     * recently.
     */
    public static MainActivity mainActivity;
    /**
     * Created in onCreate and null before that; messages sent to it run on the thread that created
     * it, the main thread, which lets background work such as the version check drive the UI.
     */
    public static Handler mainHandler = null;
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Replaced with a fresh instance in onResume, onActivityResult and onRequestPermissionsResult
     * rather than reused across those calls.
     */
    OKFunction okFunction;
    DBHelper dbHelper;
    PermissionCheck permission;
    //----------------------------------------------------------------------------------------------
    boolean isInit = true;
    /**
     * isPush is set when a push code arrives in bcode and cleared by init() once it has built the
     * push address; isInit, above, stays true until init() has loaded a page, and onNewIntent sets
     * it again so a new push triggers a reload.
     */
    boolean isPush = false;
    /**
     * True when init() took its start address from launch extras; the next pull-to-refresh then
     * loads bare baseURL, clears addParam and resets this flag, so those one-time parameters are
     * applied only once.
     */
    boolean isShare = false;
    /**
     * Raw body text of the server version file, written by the background thread in checkUpdate
     * and also saved to preferences.
     */
    String marketVersion = "";
    String deviceVersion = "";
    int deviceVersionCode = 0;
    /**
     * Push code from the intent extra bcode: its first character picks the target and the rest is
     * an id, so "a123" makes init() append "&go=ask&sno=123".
     */
    String bcode = "";
    /**
     * Start address; init() may swap it for a HomeURL or ContentURL extra, but only when isWebUrl
     * accepts that value.
     */
    String baseURL = "";
    /**
     * Query suffix appended to baseURL by init() and by pull-to-refresh; it starts with "&"
     * because baseURL already carries a query string.
     */
    String addParam = "";
    /**
     * Created empty in onCreate and passed with refresh loads; nothing in this class adds entries.
     */
    Map<String, String> extraHeaders;
    /**
     * Back-press exit state: the first back press on the home page schedules task on mTimer every
     * second and sets closeApp to 1, and a second press while closeApp is 1 exits. task counts
     * timerTime down from 3 and, once it drops below 0, resets closeApp to 0 and timerTime to 3
     * and cancels itself.
     */
    Timer mTimer;
    TimerTask task;
    int timerTime = 3;
    int closeApp = 0;
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("API VERSION",String.valueOf(android.os.Build.VERSION.SDK_INT));
        Log.e("onCreate", "CALL");
        mainActivity = this;

        //타이틀바 삭제
        if(Build.VERSION.SDK_INT >= 21){
            // From API 21 the support action bar is hidden; older versions remove the window title
            // feature instead, which has to happen before setContentView below.
            getSupportActionBar().hide();
        }else if (Build.VERSION.SDK_INT < 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_main);

        //Swipe Layout 초기화
        refreshLayout = findViewById(R.id.refreshLayout);
        // After a launch-extras load, refresh goes back to bare baseURL and drops the one-time
        // parameters; otherwise it loads baseURL plus addParam with extraHeaders and then reloads
        // the page.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh()
                    {
                        if(isShare){
                            webView.loadUrl(baseURL);
                            addParam = "";
                            isShare = false;
                        }else {
                            Log.e("loadURL",baseURL+addParam);
                            webView.loadUrl(baseURL+addParam, extraHeaders);
                            webView.reload();
                        }
                    }
                }
        );
        // Pull-to-refresh is enabled only while the WebView sits at scroll position 0, so a
        // downward swipe inside a scrolled page scrolls the page instead of refreshing; handler
        // messages 3 and 4 override this until the next scroll change.
        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener(){
                    @Override
                    public void onScrollChanged() {
                        if(webView.getScrollY() == 0){
                            refreshLayout.setEnabled(true);
                        }else{
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
        );
        //Class Initiate
        permission = new PermissionCheck(this);
        dbHelper = new DBHelper(this);

        //WebView 초기화
		/* <--------------------------아래부터 웹뷰 설정--------------------------> */
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);

        //확대 축소 옵션
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // JavaScript must be on for the OKPlugin bridge added below and for every javascript:
        // address this class loads into the page.
        webSettings.setJavaScriptEnabled(true);

        //DOM 활성화
        webSettings.setDomStorageEnabled(true);

        //위치정보 허용
        webSettings.setGeolocationEnabled(true);

        //텍스트 크기
        webSettings.setTextZoom(100);

        //파일 URL의 스크립트가 다른 파일, 다른 출처에 접근하지 못하게 함
        if(android.os.Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        //혼합 콘텐츠 차단 (https 페이지의 http 리소스)
        if(android.os.Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //쿠키 설정
        CookieManager cookieManager = CookieManager.getInstance();

        //서드파티 쿠키 허용 - API 21이상
        if(Build.VERSION.SDK_INT >= 21){
            // Cookies set by other sites inside page frames are accepted; before API 21 the
            // WebView keeps its default behaviour.
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }

        //WebView Client
        webView.setWebViewClient(new MyWebViewClient(this,refreshLayout));

        //크롬 웹뷰 설정
        webView.setWebChromeClient(new MyWebChromeClient(this));

        //JavaScript 플러그인 추가
        webView.addJavascriptInterface(new WebAppInterface(this), "OKPlugin");

        //다운로드 리스너
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Log.i("DownloadInfo", "url:" + url + "/userAgent:" + userAgent + "/contentDisposition:" + contentDisposition + "/mimetype:" + mimetype + "/contentLength:" + contentLength);

                    // The download is handed to the system DownloadManager, which fetches the URL
                    // itself using the page's user agent and shows a notification when the file is
                    // done.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);

                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file");

                    //헤더가 없으면 URL에서 파일명을 정하고, 경로는 떼어 다운로드 폴더 안에 저장
                    String fileName = contentDisposition == null ? URLUtil.guessFileName(url, null, mimetype)
                            : contentDisposition.replaceFirst("(inline|attachment); filename=","");
                    // Quotes are stripped and only the last path segment is kept, so directories
                    // in the name are dropped: a header of attachment; filename="docs/a.pdf"
                    // becomes "docs/a.pdf" after replaceFirst and then a.pdf.
                    fileName = new File(fileName.replaceAll("\"","")).getName();

                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "다운로드가 완료되었습니다", Toast.LENGTH_LONG).show();
                }catch(Exception e){
                    Log.e("Exception",e.toString());
                }
            }
        });
        //Long Click Listener
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves long presses to the WebView's own handling.
                return false;
            }
        });
        //핸들러 초기화
        mainHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Codes: 1 shows the update dialog, 2 reapplies the status bar colour, 3 and 4
                // turn pull-to-refresh off and on, 5 clears cache, history, form data and all
                // cookies; any other code is ignored.
                switch (msg.what){
                    case 1:
                        createAlertBuilder("Playstore");
                        break;
                    case 2:
                        okFunction.setStatusBarColor();
                        break;
                    case 3:
                        refreshLayout.setEnabled(false);
                        break;
                    case 4:
                        refreshLayout.setEnabled(true);
                        break;
                    case 5:
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.clearFormData();

                        // Before API 21 cookie removal goes through CookieSyncManager and has to
                        // be synced to storage explicitly; from API 21 removeAllCookies works
                        // asynchronously and flush persists the change.
                        if (Build.VERSION.SDK_INT < 21) {
                            CookieSyncManager mCookieSyncMngr = CookieSyncManager.createInstance(MainActivity.this);
                            mCookieSyncMngr.startSync();
                            CookieManager mCookieManager = CookieManager.getInstance();
                            mCookieManager.removeAllCookie();
                            mCookieManager.removeSessionCookie();
                            mCookieSyncMngr.stopSync();
                            mCookieSyncMngr.sync();
                        }else{
                            CookieManager mCookieManager = CookieManager.getInstance();
                            mCookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean value) {
                                    Log.d("onReceiveValue", value.toString());
                                }
                            });
                            CookieManager.getInstance().flush() ;
                        }
                        break;
                }
            }
        };
        //Url 초기 설정
        baseURL = "https://app2.alumni-portal.example/?cbidx="+getResources().getString(R.string.cbidx);
        extraHeaders = new HashMap<>();

        // The version check runs once per activity creation, while the network check and the first
        // page load happen later in onResume.
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "CALL");
        // A new helper is built around the current WebView on every resume, before the status bar
        // colour and badge reset use it.
        okFunction = new OKFunction(this,webView);
        okFunction.setStatusBarColor();
        try
        {
            // The token is fetched only to log whether one is available; its value goes nowhere
            // else here.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.e("Firbase id login", "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //Set Badge Clear
        okFunction.setBadgeCountClear();
        //Receive Push Data
        Intent pushIntent = getIntent();
        // bcode is read from the launching intent only while no push is pending, so a code stored
        // by onNewIntent is not replaced by the original intent's extra on this resume.
        if(!isPush){
            bcode = pushIntent.getStringExtra("bcode");
            if(bcode != null) {
                Log.i("onResume bcode : ", bcode);
                isPush = true;
            }
        }

        // networkCheck calls init() only when isInit or isPush is set, so returning to the screen
        // normally does not reload the page.
        networkCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database helper is closed together with the activity.
        dbHelper.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Reads the installed version name and code, then on a background thread fetches a plain text
     * file named after cbidx and compares its body text with the installed version name. Both
     * values are stored under device and market in the AppVersion preferences, and when the server
     * version is newer, message 1 goes to mainHandler so the update dialog opens on the main
     * thread. With no active network the network dialog appears instead and nothing is fetched.
     */
    private void checkUpdate(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        PackageManager packageManager = getPackageManager();
        String cbidx = getResources().getString(R.string.cbidx);
        final String serverVersionURL = "https://app2.alumni-portal.example/version/"+cbidx+".txt";
        if (networkInfo == null) {
            createAlertBuilder("Network");

        } else {
            // Only Wi-Fi and mobile connections run the check; any other active connection type
            // skips it without a dialog.
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                //버전체크
                try {
                    deviceVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
                    deviceVersionCode = packageManager.getPackageInfo(getPackageName(),0).versionCode;

                    Log.e("deviceInfo","VersionName : "+deviceVersion+" VersionCode : "+String.valueOf(deviceVersionCode));

                    //스레드, 내부적으로 JSOUP로 서버 버전을 읽어 비교
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Jsoup parses the reply as HTML, so the version is the visible
                                // body text; a file holding 1.2.3 yields "1.2.3".
                                Document doc = Jsoup.connect(serverVersionURL).get();
                                marketVersion = doc.body().text();
                                //기기 버전과 서버 버전을 저장하고 비교
                                SharedPreferences pref = getApplicationContext().getSharedPreferences("AppVersion", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("device",deviceVersion);
                                editor.putString("market",marketVersion);
                                // commit writes synchronously, which does not block the UI here
                                // because this runs on the background thread.
                                editor.commit();

                                Log.e("deviceInfo","serverVersion : "+marketVersion);


                                // Example: server "1.0.10" against installed "1.0.9" compares 10
                                // with 9 in the third place, gives a positive result and shows the
                                // dialog; equal or older server versions show nothing.
                                if(compareVersion(marketVersion, deviceVersion)>0){
                                    Message message = MainActivity.mainHandler.obtainMessage();
                                    message.what = 1;
                                    MainActivity.mainHandler.sendMessage(message);
                                }
                            } catch (IOException e) {
                                // Network or HTTP failures are only logged, so no dialog appears
                                // and the installed version keeps running.
                                Log.e("checkUpdate error",e.toString());
                            }
                        }
                    });
                    thread.start();
                }catch (Exception e){
                    // Only failures in the synchronous part, such as the package lookup, reach
                    // this catch; errors inside the thread are handled there.
                    okFunction.sendLogMsgPHP("checkUpdate : "+e.toString());
                }
            }
        }
    }

    //점으로 나눈 자리마다 숫자로 비교 (1.0.10 > 1.0.9), 숫자가 아닌 자리는 문자열로 비교
    static int compareVersion(String a, String b){
        // Splits on literal dots, and a part missing on one side counts as "0", so "1.2" and
        // "1.2.0" compare equal.
        String[] x = a.split("\\."), y = b.split("\\.");
        for(int i=0; i<x.length || i<y.length; i++){
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c;
            try {
                // Parts are compared as integers when both parse, otherwise as text: "2" against
                // "10" gives 2 < 10, while "1a" against "1b" falls back to string order; a part
                // too large for int also throws NumberFormatException and is compared as text.
                c = Integer.valueOf(p).compareTo(Integer.valueOf(q));
            }catch (NumberFormatException e){
                c = p.compareTo(q);
            }
            // The first unequal part decides; the text fallback can return any negative or
            // positive number, so callers should test only the sign.
            if(c != 0) return c;
        }
        // Equal versions, including two empty strings, reach this line and give 0.
        return 0;
    }

    /**
     * Runs networkCheck only when permission.isCheck("Device") returns true, so on this path the
     * first page load waits on that check.
     */
    public void initPermission(){
        boolean deviceAuth = permission.isCheck("Device");
        if(deviceAuth){
            networkCheck();
        }
    }

    /**
     * Shows the network dialog when no network is active, and that dialog's retry button calls
     * this method again; on a Wi-Fi or mobile connection it calls init() only if a first load or a
     * push is pending.
     */
    void networkCheck(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            createAlertBuilder("Network");
        } else {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                if(isInit || isPush) {
                    init();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onResume follows this callback, and its networkCheck runs init() because isInit and
        // isPush are now set; getIntent() still returns the first intent, since this method does
        // not replace it.
        super.onNewIntent(intent);
        Log.e("onNewIntentMain", "CALL");
        bcode = intent.getStringExtra("bcode");
        // A null bcode still overwrites any earlier code but leaves both flags as they were.
        if(bcode != null) {
            //push 가 왔다면 다음 init()에서 해당 게시물로 이동
            Log.i("onNewIntent bcode : ",bcode);
            isInit = true;
            isPush = true;
        }
    }

    /**
     * Builds and loads the start page once per isInit cycle and does nothing when isInit is false.
     * Launch extras with a type take precedence over a pending push; either path sets addParam,
     * and the page loaded is baseURL followed by addParam.
     */
    void init(){
        Log.e("init","CALL");

        if(isInit) {
            Log.e("init","isInit");
            isInit = false;
            Intent splashIntent = getIntent();

            if(splashIntent.hasExtra("type")) { //스플래시에서 들어온 Data라면
                Log.e("splashIntent","1");
                // Marks this load as coming from launch extras so the next pull-to-refresh drops
                // addParam.
                isShare = true;
                String type = splashIntent.getStringExtra("type");
                switch (type) {
                    case "A": //가입인사
                        Log.e("splashIntent","A");
                        // Type A builds a prefilled write-post address only for text without an
                        // image; with an imageURL extra addParam is left as it was.
                        if(!splashIntent.hasExtra("imageURL") && splashIntent.hasExtra("TextStr")){
                            String textStr = splashIntent.getStringExtra("TextStr");
                            String underCBIDX = splashIntent.getStringExtra("CBIDX");



                            String returnStr = "";
                            try {
                                // The text is URL-encoded so spaces or "&" cannot break the query,
                                // e.g. "hi there" becomes "hi+there"; if encoding throws, the text
                                // parameter is sent empty.
                                returnStr = URLEncoder.encode(textStr,"UTF-8");
                            }catch (Exception e){
                                Log.e("Encoding Error",e.toString());
                            }



                            addParam = "&go=bbswrite&text="+returnStr+"&gocbidx="+underCBIDX;
                        }
                        break;
                    case "B": //일반
                        Log.e("splashIntent","B");
                        String bidx = splashIntent.getStringExtra("Bidx");
                        String gocbidx = splashIntent.getStringExtra("GoCbidx");
                        String go = splashIntent.getStringExtra("Go");
                        // The Bidx and GoCbidx extras are placed in the query exactly as received,
                        // without encoding.
                        addParam = "&go=binfo&bidx="+bidx+"&gocbidx="+gocbidx;
                        break;
                    case "C": //쪽지 또는 콘텐츠에서 들어왔을 때
                        Log.e("splashIntent","C");
                        Log.e("splashIntent",splashIntent.toString());
                        // With isTalk, a MIDX extra opens that member's page and otherwise a
                        // HomeURL replaces baseURL; without isTalk a ContentURL replaces baseURL.
                        // Replacement addresses must be http or https, as checked by isWebUrl, or
                        // baseURL stays unchanged.
                        if(splashIntent.hasExtra("isTalk")){
                            Log.e("splashIntent","C1");
                            //쪽지에서 들어왔을 때
                            if(splashIntent.hasExtra("MIDX")){ //1:1채팅으로 들어왔을때
                                Log.e("splashIntent","C2");
                                String underCBIDX = splashIntent.getStringExtra("UnderCBIDX");
                                String midx = splashIntent.getStringExtra("MIDX");

                                Log.e("splashIntent",midx);

                                addParam = "&go=memInfo&MIDX="+midx+"&gocbidx="+underCBIDX;
                            }else if(splashIntent.hasExtra("HomeURL")){ //단체방에서 들어왔을때
                                Log.e("splashIntent","C2");
                                String homeURL = splashIntent.getStringExtra("HomeURL");
                                if(isWebUrl(homeURL)) {
                                    baseURL = homeURL;
                                }
                            }
                        }else{
                            //콘텐츠 탭에서 들어왔을 때
                            if(splashIntent.hasExtra("ContentURL")){
                                Log.e("splashIntent","C3");
                                String contentURL = splashIntent.getStringExtra("ContentURL");
                                if(isWebUrl(contentURL)) {
                                    baseURL = contentURL;
                                }
                            }

                        }
                        break;
                    default:
                        break;
                }
            }else if(isPush) { //푸시에서 들어온 Data라면
                Log.i("init", bcode + "글로 이동합니다.");
                // Example: bcode "a57" gives pushFlag "a" and aBidx "57", so addParam becomes
                // "&go=ask&sno=57"; "x9" falls to the default and gives "&go=pushList".
                String pushFlag = bcode.substring(0, 1);
                String aBidx = bcode.substring(1, bcode.length());
                switch (pushFlag) {
                    case "n"://공지사항
                        addParam = "&go=okNotice";
                        break;
                    case "m"://가입승인 신청
                        addParam = "&go=memAuth";
                        break;
                    case "a"://글 조회
                        addParam = "&go=ask&sno="+aBidx;
                        break;
                    default:
                        addParam = "&go=pushList";
                        break;
                }
                // Clearing isPush stops later resumes from rebuilding this address until
                // onNewIntent sets it again.
                isPush = false;
            }
            Log.e("loadURL",baseURL+addParam);
            // Unlike pull-to-refresh, this first load sends no extra headers.
            webView.loadUrl(baseURL+addParam);
        }
    }

    public void insertAuthNum(String authNum){
        Log.i("insertAuthNum","CALL");
        // escapeJs keeps quotes or backslashes in the number from ending the string literal;
        // loadUrl is called directly, so this must run on the UI thread, unlike insertMyAccount,
        // which posts its call.
        webView.loadUrl("javascript:insertAuthNum('"+escapeJs(authNum)+"');");
    }

    public void insertMyAccount(String account){
        Log.e("insertAccount",account);
        final String fAccount = account;
        // Posting to the WebView queues the call on the UI thread, so this method can be called
        // from any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:insertAccount('"+escapeJs(fAccount)+"');");
            }
        });
    }

    //http, https 주소인지 확인
    private static boolean isWebUrl(String url){
        if(url == null){
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    //자바스크립트 문자열 리터럴에 넣을 값 이스케이프
    private static String escapeJs(String value){
        if(value == null){
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again;
        // it's\ becomes it\'s\\. A null value is returned as null, which string concatenation
        // turns into the text null.
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }

    //네트워크, 업데이트 알림창
    void createAlertBuilder(String mode){
        // Both dialogs are non-cancelable, so the user has to pick a button; any other mode string
        // shows nothing.
        switch(mode){
            case "Playstore":
                new AlertDialog.Builder(this).setTitle("업데이트 확인")
                        .setMessage("현재 어플에서 업데이트가 가능합니다. 업데이트로 이동하시겠습니까?")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The market: scheme opens the store page for this app's package
                                // name.
                                intent.setData(Uri.parse("market://details?id="+getPackageName()));
                                startActivity(intent);

                            }
                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).create().show();
                break;
            case "Network":
                new AlertDialog.Builder(this).setTitle("네트워크 연결")
                        .setMessage("네트워크 연결에 문제가 있습니다. 인터넷에 연결되었는지 확인해 주시기 바랍니다.")
                        .setNeutralButton("설정",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This opens the general system settings; when the user returns,
                                // onResume runs networkCheck again, which reopens this dialog if
                                // the network is still down.
                                Intent intent = new Intent("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        })
                        .setPositiveButton("재시도", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry runs networkCheck again, which shows this dialog anew
                                // while no network is active.
                                networkCheck();
                            }
                        }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
                break;
            default:
                break;
        }
    }
    //앱 제어
    @Override
    public void onBackPressed() {
        Log.i("onBackPressed","call");
        WebBackForwardList webBackForwardList = this.webView.copyBackForwardList();
        Log.i("onBackPressed1",String.valueOf(webBackForwardList.getSize()));
        for(int i=0; i<webBackForwardList.getSize(); i++) {
            WebHistoryItem item =  webBackForwardList.getItemAtIndex(i);
            Log.i("onBackPressed1",item.getUrl());
        }
        // On the home page, and only while pull-to-refresh is enabled, back uses
        // double-press-to-exit; on addresses containing the member info path it calls the page's
        // getLocalStorage and only logs the reply; anywhere else it hands the key to the page's
        // nativeBtnControl, so in-page navigation is up to the site.
        if(refreshLayout.isEnabled() && webView.getUrl().startsWith("https://app2.alumni-portal.example/home/main")){

            Log.i("onBackPressed startWith","call");
            // First press: timerTime is 3 and closeApp is 0 only while no countdown is running, so
            // this arms the exit and starts the countdown.
            if(timerTime == 3 && closeApp == 0) {
                TimerJob();
                mTimer = new Timer();
                // First tick after one second, then one each second: timerTime goes 2, 1, 0, -1,
                // and the fourth tick, about four seconds after the press, disarms the exit.
                mTimer.schedule(task, 1000, 1000);
                closeApp++;
                Toast.makeText(this, "한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();

            }else if(closeApp == 1){
                // Second press inside that window stops the countdown and finishes this activity
                // together with the activities below it in the task.
                closeApp = 0;
                if(task != null) {task.cancel(); task = null; mTimer.cancel();}
                finishAffinity();
            }
        }else if(webView.getUrl().contains("https://app2.alumni-portal.example/members/meminfo/")){
            Log.i("s","회원명부입니다");
            // evaluateJavascript exists from API 19 (KITKAT); below that, back does nothing on
            // these pages.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:getLocalStorage()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.i("onReceiveValue",s);
                    }
                });
            }
        }else{
            webView.loadUrl("javascript:nativeBtnControl();");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("onActivityResultContent","Call");

        // onActivityResult runs before onResume, so a helper is built here rather than relying on
        // the one from the last onResume.
        okFunction = new OKFunction(this,webView);
        // Paths stored under Photo (PhotoURI, MCurrentPhotoPath) are read from preferences, so
        // they outlast the helper instance being replaced.
        SharedPreferences photoPreferences = getSharedPreferences("Photo",MODE_PRIVATE);
        SharedPreferences.Editor photoEditor = photoPreferences.edit();
        super.onActivityResult(requestCode,resultCode,data);

        switch (requestCode){
            case OKFunction.MY_AROUND_MAP: //주변지도에서 회원 선택
                if(resultCode == RESULT_OK){
                    String MIDX = data.getStringExtra("MIDX");
                    Log.i("MIDX",MIDX);
                    // The page's goMemberInfo receives the chosen member id and the source tag
                    // aroundMap; the world-map case below differs only in its tag.
                    webView.loadUrl("javascript:goMemberInfo('"+MIDX+"','aroundMap');");
                }
                break;

            case OKFunction.MY_AROUND_MAP_WORLD: //세계지도에서 회원 선택
                if(resultCode == RESULT_OK){
                    String MIDX = data.getStringExtra("MIDX");
                    Log.i("MIDX",MIDX);
                    webView.loadUrl("javascript:goMemberInfo('"+MIDX+"','aroundMapWorld');");
                }
                break;

            case OKFunction.REQUEST_URL: //URL 이동
                if(resultCode == RESULT_OK){
                    String url = data.getStringExtra("URL");
                    Log.e("REQUEST_URL",url);
                    webView.loadUrl(url);
                }
                break;

            case OKFunction.REQUEST_TAKE_PHOTO: //사진 촬영
                Log.i("REQUEST_TAKE_PHOTO",String.valueOf(resultCode));
                // Any result other than cancel counts as success: the captured photo's URI saved
                // under PhotoURI is sent to single-image cropping.
                if(resultCode == RESULT_CANCELED){
                    Toast.makeText(this,"사진찍기를 취소하였습니다.",Toast.LENGTH_LONG).show();
                }else{

                    try {
                        String photoURI = photoPreferences.getString("PhotoURI","");
                        okFunction.cropSingleImage(Uri.parse(photoURI));
                        photoEditor.clear();
                    }catch(Exception e){
                        Log.e("TAKE_PHOTO Error",e.toString());
                    }
                }
                break;

            case OKFunction.REQUEST_TAKE_ALBUM: //앨범 다중 선택
                // Album results are used whenever uris are present, whatever the resultCode; paths
                // and orientations go to uploadImages together, matched by index.
                if (data != null) {
                    if (data.getParcelableArrayListExtra("uris") != null) {
                        ArrayList<String> imagePathList = new ArrayList<>();
                        ArrayList<Integer> oriList = data.getIntegerArrayListExtra("orientations");
                        ArrayList<Uri> images = data.getParcelableArrayListExtra("uris");
                        for (int i = 0; i < images.size(); i++) {
                            imagePathList.add(images.get(i).getPath());
                            Log.i("images",images.get(i).getPath());
                        }

                        //보정강도 선택
                        String quality = data.getStringExtra("quality");
                        SharedPreferences betterPreferences = getSharedPreferences("Better",MODE_PRIVATE);
                        SharedPreferences.Editor betterEditor = betterPreferences.edit();
                        // Quality "normal" stores Flag false in the Better preferences; any other
                        // value stores true.
                        if(quality.equals("normal")){
                            betterEditor.putBoolean("Flag",false);
                        }else{
                            betterEditor.putBoolean("Flag",true);
                        }
                        betterEditor.commit();

                        okFunction.uploadImages(imagePathList,oriList);
                    }
                }
                break;

            case OKFunction.REQUEST_TAKE_ALBUM_SINGLE: //앨범 단일 선택
                Log.i("result",String.valueOf(requestCode));
                if(resultCode == RESULT_CANCELED){
                    Toast.makeText(this,"사진편집을 취소하였습니다.",Toast.LENGTH_LONG).show();
                }else{
                    try {
                        // The picked image's URI becomes photoURI and a new file from
                        // createImageFile becomes albumURI; the finally block starts cropping even
                        // if that setup threw.
                        File photoFile = okFunction.createImageFile();
                        okFunction.photoURI = data.getData();
                        okFunction.albumURI = Uri.fromFile(photoFile);
                    }catch (Exception e){
                        Log.e("TAKE_ALBUM_SINGLE ERROR",e.toString());
                    }finally {
                        String mCurrentPhotoPath = photoPreferences.getString("MCurrentPhotoPath","");
                        okFunction.mCurrentPhotoPath = mCurrentPhotoPath;
                        okFunction.cropImage();
                    }
                    break;
                }
                break;

            case OKFunction.REQUEST_IMAGE_CROP: //이미지 크롭
                Log.i("REQUEST_IMAGE_CROP",String.valueOf(resultCode));
                if(resultCode == RESULT_CANCELED){
                    Toast.makeText(this,"사진편집을 취소하였습니다.",Toast.LENGTH_LONG).show();
                }else{
                    // isCrop is recorded before the cropped file at MCurrentPhotoPath is uploaded.
                    photoEditor.putBoolean("isCrop",true);
                    photoEditor.commit();

                    String mCurrentPhotoPath = photoPreferences.getString("MCurrentPhotoPath","");
                    okFunction.mCurrentPhotoPath = mCurrentPhotoPath;

                    okFunction.uploadFile(mCurrentPhotoPath);
                }
                break;

            case OKFunction.REQUEST_IMAGE_CROP_MULTI: //다중 이미지 크롭
                // Runs for any resultCode: it increments the static multiImgCnt, uploads the
                // current file, then calls cropImageMulti.
                String mCurrentPhotoPath = photoPreferences.getString("MCurrentPhotoPath","");
                okFunction.mCurrentPhotoPath = mCurrentPhotoPath;
                OKFunction.multiImgCnt++;
                okFunction.uploadFile(mCurrentPhotoPath);
                okFunction.cropImageMulti();
                break;

            case OKFunction.REQUEST_SPEECH: //음성인식 결과
                if(resultCode == RESULT_OK){
                    ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first entry of the recognition results is used as the keyword.
                    String keyword = list.get(0);
                    Uri soundUri = data.getData();

                    //상위 디렉터리는 외부메모리
                    ContentResolver contentResolver = this.getContentResolver();
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = contentResolver.openInputStream(soundUri);
                        Log.i("fileStream",inputStream.toString());
                        // The audio is copied to an AppAudio folder at the external storage root,
                        // named by the current time in yyyyMMdd_HHmmss form with an .amr suffix.
                        File targetDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AppAudio");
                        if(!targetDirectory.exists()){
                            targetDirectory.mkdirs();
                        }
                        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".amr";
                        outputStream = new FileOutputStream(targetDirectory+"/"+filename);

                        okFunction.currentVoicePath = targetDirectory+"/"+filename;
                        Log.i("currentVoicePath",okFunction.currentVoicePath);
                        // The page's insertText receives the escaped keyword and only the bare
                        // file name; the full path stays on the helper as currentVoicePath.
                        webView.loadUrl("javascript:insertText('"+escapeJs(keyword)+"','"+filename+"');");

                        int read = 0;
                        byte[] bytes = new byte[1024];

                        // Copies in 1024-byte chunks until read returns -1 at end of stream,
                        // writing only the bytes actually read.
                        while ((read = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                        }



                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Streams are closed in finally so a failed copy does not leave them open;
                        // output is flushed before it is closed.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }else{
                    Toast.makeText(this,"결과 값이 전달되지 않았습니다.",Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Request codes map to features; for most codes any denied entry, a negative grant result,
        // leaves the labelled switch so the feature is not started.
        Log.i("PermissionsResult","CALL");
        okFunction = new OKFunction(this,webView);
        //권한이 하나라도 거부되면 permissionSwitch를 빠져나감
        permissionSwitch:
        switch (requestCode) {

            case 1: //카메라
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break permissionSwitch;
                    }
                }
                // The function name stored under Upload before the request is passed back to
                // captureCamera, since this callback receives only the request code and results.
                SharedPreferences sharedPreferences = getSharedPreferences("Upload",MODE_PRIVATE);
                String func = sharedPreferences.getString("Function","");
                okFunction.captureCamera(func);
                break;
            case 3: //위치
                //권한 체크 승인
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break permissionSwitch;
                    }
                }
                //위치좌표 알아오기
                okFunction.aroundMap();

                break;

            case 9: //세계지도 위치
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break permissionSwitch;
                    }
                }
                okFunction.aroundMapWorld();

                break;

            case 6: //앨범
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break;
                    }else{
                        SharedPreferences sharedPreferences2 = getSharedPreferences("Upload",MODE_PRIVATE);
                        String func2 = sharedPreferences2.getString("Function","");
                        okFunction.getAlbum(func2);
                    }
                }
                break;

            case 7: //앨범 단일 선택
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break permissionSwitch;
                    }
                }
                SharedPreferences albumPreferences = getSharedPreferences("Upload",MODE_PRIVATE);
                String albumFunc = albumPreferences.getString("Function","");
                SharedPreferences cropPreferences = getSharedPreferences("Crop",MODE_PRIVATE);
                // Crop rate defaults to 1 when none was saved under Crop.
                int rate = cropPreferences.getInt("Rate",1);
                okFunction.getAlbumSingle(albumFunc,rate);
                break;

            case 8: //녹음
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break permissionSwitch;
                    }
                }
                okFunction.speechVoice();
                break;

            case 5: //주변지도 이미지
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break;
                    }else{
                        SharedPreferences imagePreferences = getSharedPreferences("clickImage",MODE_PRIVATE);
                        String url = imagePreferences.getString("url","");
                        okFunction.viewImage(url);
                    }
                }
                break;

            case 4: //외부 저장소
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        break;
                    }
                }
                break;

            case 11: //계정
                Log.e("MY_PERMISSION_ACCOUNT","ass123213d");
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        Log.e("MY_PERMISSION_ACCOUNT","sdfsdf?");
                        break permissionSwitch;
                    }
                }
                Log.e("MY_PERMISSION_ACCOUNT","assd");
                // Only accounts of type com.google are read, and the first one's name reaches the
                // page through insertMyAccount; with none, the page gets nothing.
                AccountManager am = AccountManager.get(this);
                Account[] accounts = am.getAccountsByType("com.google");
                if(accounts.length > 0){
                    //get[0].name => 계정 이메일정보를 가져온다.
                    Log.e("getAccount Result",accounts[0].name);
                    String resultAccount = accounts[0].name;
                    insertMyAccount(resultAccount);
                }
                break;

            //위험권한 설정창 하나
            case 2:
                // Any denied entry shows one dialog offering this app's settings page or exit; the
                // inner break stops the loop after the first denial so the dialog appears only
                // once.
                for(int i=0; i<grantResults.length; i++){
                    if(grantResults[i] < 0){
                        new AlertDialog.Builder(this).setTitle("알림")
                                .setMessage("기기 관련 권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용하셔야 합니다.")
                                .setNeutralButton("설정",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The package: URI opens this app's details page in system
                                        // settings, where the user can grant the permissions by
                                        // hand.
                                        intent.setData(Uri.parse("package:com.taldazo.alumni.kyeongbuk57"));
                                        startActivity(intent);
                                    }
                                })
                                .setPositiveButton("종료", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                        break;
                    }
                }
                break;
            default:
                break;

        }
    }
    /**
     * Creates the countdown task only; onBackPressed schedules it on a new Timer. The task runs on
     * the timer's thread, not the UI thread, and once timerTime drops below 0 it resets the exit
     * state and cancels both itself and mTimer.
     */
    private void TimerJob(){
        task = new TimerTask() {
            @Override
            public void run() {
                timerTime--;
                if(timerTime < 0){
                    closeApp = 0;
                    timerTime = 3;
                    cancel();
                    mTimer.cancel();
                }
            }
        };
    }
}
