/*
 * Exposes device functions to JavaScript running in a WebView. Each @JavascriptInterface method
 * can be called from page script. Every method except getPushToken and the one-argument quitView
 * passes its arguments unchanged to a single OKFunction built from the same Context. getPushToken
 * reads shared preferences itself, and quitView(String) goes to the static
 * ContentActivity.contentActivity instead. Returned strings and ints go back to the script as the
 * call's result, and the WebView runs these methods on its own background thread, not the main
 * thread.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

// 기기기능 Javascript Interface 
public class WebAppInterface {
	/**
	 * Context given at construction; it is used to build okFunction and, in getPushToken, to open
	 * the preferences file.
	 */
	Context mContext;
	/**
	 * Created once in the constructor, so every bridge call shares the same instance and any state
	 * it holds.
	 */
	OKFunction okFunction;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
        okFunction = new OKFunction(c);
    }

    @JavascriptInterface
    public void initReceiver() {
    	okFunction.initReceiver();
    }
    @JavascriptInterface
    public void closeReceiver() {
    	okFunction.closeReceiver();
    }
    @JavascriptInterface
    public String getSystemData() {
        return okFunction.getSystemData();
    }
    @JavascriptInterface
    public void getMyAccount() {
        okFunction.getMyAccount();
    }

    @JavascriptInterface
    public void setStatusBarColor(String color) {
        okFunction.setStatusBarColor(color);
    }
    @JavascriptInterface
    public void quitApp() {
    	okFunction.quitApp();
    }
    /**
     * Overloaded with the two-argument form below; the bridge picks between them by how many
     * arguments the script passes.
     */
    @JavascriptInterface
    public void shareKakaotalk(String title, String content, String imgUrl, String link) {
    	okFunction.shareKakaotalk(title, content, imgUrl, link);
    }
    @JavascriptInterface
    public void shareKakaotalk(String title, String content) {
    	okFunction.shareKakaotalk(title, content);
    }
    @JavascriptInterface
    public void shareFacebook(String title, String content) {
    	okFunction.shareFacebook(title, content);
    }
    @JavascriptInterface
    public void shareBand(String title, String content) {
    	okFunction.shareBand(title, content);
    }
    @JavascriptInterface
    public void announce() {
    	okFunction.announce();
    }
    @JavascriptInterface
    public void aroundMap() {
    	okFunction.aroundMap();
    }
    @JavascriptInterface
    public void aroundMapWorld() {
    	okFunction.aroundMapWorld();
    }
    @JavascriptInterface
    public void captureCamera(String param) {
    	okFunction.captureCamera(param);
    }
    /**
     * Looks up key "token" in the private preferences file also named "token". If nothing was
     * stored, the script gets an empty string rather than null. It logs at error level on every
     * call.
     */
    @JavascriptInterface
    public String getPushToken() {
    	Log.e("getPushToken", "call");
        return mContext.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");
    }
    @JavascriptInterface
    public void getAlbum(String param) {
    	okFunction.getAlbum(param);
    }
    /**
     * The int arrives from a JavaScript number, so the page should pass a whole number here.
     */
    @JavascriptInterface
    public void getAlbumSingle(String param, int value) {
    	okFunction.getAlbumSingle(param, value);
    }

    @JavascriptInterface
    public void sendSMS() {
        okFunction.sendSMS();
    }
    @JavascriptInterface
    public void sendLogMsgPHP(String msg) {
        okFunction.sendLogMsgPHP(msg);
    }
    @JavascriptInterface
    public void viewImage(String path) {
    	okFunction.viewImage(path);
    }
    @JavascriptInterface
    public void speechVoice() {
    	okFunction.speechVoice();
    }
    @JavascriptInterface
    public void uploadVoice() {
    	okFunction.uploadVoice();
    }
    @JavascriptInterface
    public void setPushOnOff(String flag) {
    	okFunction.setPushOnOff(flag);
    }
    @JavascriptInterface
    public void setPushTypeSound(String flag) {
    	okFunction.setPushTypeSound(flag);
    }
    @JavascriptInterface
    public void setPushTypeVibe(String flag) {
    	okFunction.setPushTypeVibe(flag);
    }
    @JavascriptInterface
    public void setPushTimeOn(String stime, String etime) {
    	okFunction.setPushTimeOn(stime,etime);
    }
    @JavascriptInterface
    public void setPushTimeOff() {
    	okFunction.setPushTimeOff();
    }
    @JavascriptInterface
    public void announce2(String tag) {
    	okFunction.announce2(tag);
    }
    @JavascriptInterface
    public void goOKDancheTalk() {
    	okFunction.goOKDancheTalk();
    }
    @JavascriptInterface
    public void viewContents(String url) {
    	okFunction.viewContents(url);
    }
    @JavascriptInterface
    public void quitView() {
    	okFunction.quitView();
    }
    /**
     * Unlike the no-argument overload, this skips okFunction and calls the ContentActivity
     * instance held in a static field, so that field must already be set when the script calls it.
     */
    @JavascriptInterface
    public void quitView(String return_key) {
        ContentActivity.contentActivity.quitView(return_key);
    }
    /**
     * Returns an int rather than a boolean, so the script receives a number, not true or false.
     */
    @JavascriptInterface
    public int isContentView() {
    	return okFunction.isContentView();
    }
    @JavascriptInterface
    public void openURL(String url) {
    	okFunction.openURL(url);
    }
    @JavascriptInterface
    public void refreshWebview(String userid) {
    	okFunction.refreshWebview(userid);
    }
    @JavascriptInterface
    public void createShortCut(String name, String tag) {
    	okFunction.createShortCut(name, tag);
    }
    @JavascriptInterface
    public String getPkVersion() {
        return okFunction.getPkVersion();
    }
    @JavascriptInterface
    public void clearCache(){
        okFunction.clearCache();
    }
    @JavascriptInterface
    public String getAppVersion() {
        return okFunction.getAppVersion();
    }
    @JavascriptInterface
    public void shareOKTalk(String title, String content) {
    	okFunction.shareOKTalk(title, content);
    }
    @JavascriptInterface
    public void openOKTalk() {
    	okFunction.openOKTalk();
    }
    @JavascriptInterface
    public void terminateApp() {
        okFunction.terminateApp();
    }
}
