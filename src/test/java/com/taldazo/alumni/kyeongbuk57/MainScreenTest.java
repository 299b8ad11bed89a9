/*
 * Tests MainActivity through its WebView. It covers the first load and WebView settings,
 * pull-to-refresh and the store-version check, the no-network dialog and the back key. It also
 * covers downloads, the bridge's data and account calls, SMS auth numbers, the status bar colour,
 * cache clearing and exit. The helpers at the end drive touches, wait for dialogs, build SMS PDUs
 * and stop System.exit from ending the test JVM.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.app;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.bridge;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.grant;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.idle;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.lastUrl;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.startMain;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String BASE = "https://app2.alumni-portal.example/?cbidx=57";

    @Test
    public void loadsPortalWithBridgeAndPullToRefreshReloads() {
        MainActivity main = startMain();
        assertEquals(BASE, lastUrl(main.webView));
        assertNotNull(bridge(main.webView));
        WebSettings s = main.webView.getSettings();
        // Pages must not read other files from file URLs, and HTTP content is never mixed into
        // HTTPS pages.
        assertFalse(s.getAllowFileAccessFromFileURLs() || s.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        // After the page moves elsewhere, the drag leaves BASE as the last URL and records one
        // reload.
        main.webView.loadUrl("https://app2.alumni-portal.example/elsewhere");
        drag(main.refreshLayout);
        assertEquals(BASE, lastUrl(main.webView));
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());
    }

    @Test
    public void newerStoreVersionOffersUpdate() throws Exception {
        final MainActivity main = startMain();
        AlertDialog dialog = waitForDialog("업데이트 확인");
        // The positive button opens the store page for this package. The installed 1.0.0 is older
        // than the store's 1.0.1, as the bridge reports below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        JSONObject versions = new JSONObject(bridge(main.webView).getAppVersion());
        assertEquals("1.0.0", versions.getString("devVersion"));
        assertEquals("1.0.1", versions.getString("marketVersion"));
        assertEquals("1.0.0", bridge(main.webView).getPkVersion());
    }

    @Test
    public void sameStoreVersionOffersNothing() throws Exception {
        // Setting the installed version to the store's 1.0.1 means no dialog should appear.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0.1";
        startMain();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                // Once the "market" key is non-empty, the store version has been fetched. The
                // sleep and idle that follow give a dialog time to show before its absence is
                // asserted.
                return !app().getSharedPreferences("AppVersion", 0).getString("market", "").equals("");
            }
        });
        Thread.sleep(300);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tenthReleaseIsNewerThanNinth() throws Exception {
        File put = new File("target/standin/portal/version/57.txt");
        put.getParentFile().mkdirs();
        // This file sets the version read for club 57 to 1.0.10 for this test. It is deleted in
        // finally so that later tests read 1.0.1 again.
        Files.write(put.toPath(), "1.0.10".getBytes(StandardCharsets.UTF_8));
        try {
            // Compared part by part, 10 > 9, so 1.0.10 is newer. As plain strings "1.0.10" <
            // "1.0.9", which would show no dialog.
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0.9";
            startMain();
            waitForDialog("업데이트 확인");
        } finally {
            put.delete();
        }
    }

    @Test
    public void noNetworkShowsNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network dialog shows and no URL is loaded at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertEquals("네트워크 연결", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(lastUrl(main.webView));
    }

    @Test
    public void backKeyOnHomeAsksTwiceElsewhereAsksThePage() throws Exception {
        MainActivity main = startMain();
        // Away from the home path, back does not navigate; it calls the page's nativeBtnControl().
        main.webView.loadUrl("https://app2.alumni-portal.example/members/list");
        main.onBackPressed();
        assertEquals("javascript:nativeBtnControl();", lastUrl(main.webView));

        // On the home path, the first back only shows a toast. A second press 1.5 seconds later
        // still finishes the screen.
        main.webView.loadUrl("https://app2.alumni-portal.example/home/main/57");
        main.onBackPressed();
        assertEquals("한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadIsQueuedWithItsFileName() {
        MainActivity main = startMain();
        // The quoted name is taken from an inline disposition. It becomes both the request title
        // and the file name in the Download folder.
        shadowOf(main.webView).getDownloadListener().onDownloadStart("https://app2.alumni-portal.example/files/a.pdf",
                "UA", "inline; filename=\"회비안내.pdf\"", "application/pdf", 10);
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("다운로드가 완료되었습니다", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("회비안내.pdf", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/회비안내.pdf"));
        assertEquals("다운로드가 완료되었습니다", ShadowToast.getTextOfLatestToast());

        // the attachment form, a name with folders, and no header at all
        shadowOf(main.webView).getDownloadListener().onDownloadStart("https://app2.alumni-portal.example/files/b.pdf",
                "UA", "attachment; filename=\"../../회칙.pdf\"", "application/pdf", 10);
        // With no disposition header, the name comes from the URL's last segment, a.pdf.
        shadowOf(main.webView).getDownloadListener().onDownloadStart("https://app2.alumni-portal.example/files/a.pdf",
                "UA", null, "application/pdf", 10);
        request = shadowOf(dm).getRequest(1);
        assertEquals("회칙.pdf", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/회칙.pdf"));
        assertEquals("a.pdf", shadowOf(shadowOf(dm).getRequest(2)).getTitle().toString());
    }

    @Test
    public void systemDataAndAccountReachThePage() throws Exception {
        MainActivity main = startMain();
        // getSystemData returns JSON holding the club id, domain, package name and phone number;
        // here the phone number is "0000".
        JSONObject data = new JSONObject(bridge(main.webView).getSystemData());
        assertEquals("57", data.getString("cbidx"));
        assertEquals("kb57.alumni-portal.example", data.getString("domain"));
        assertEquals(app().getPackageName(), data.getString("packageName"));
        assertEquals("0000", data.getString("myPhoneNum"));

        grant(Manifest.permission.GET_ACCOUNTS);
        // The first account's name is passed to the page as insertAccount('…').
        shadowOf(AccountManager.get(app())).addAccount(new Account("kim@example.com", "com.google"));
        bridge(main.webView).getMyAccount();
        idle();
        assertEquals("javascript:insertAccount('kim@example.com');", lastUrl(main.webView));
    }

    @Test
    public void smsAuthNumberFromTheRightSenderFillsThePage() {
        MainActivity main = startMain();
        grant(Manifest.permission.READ_SMS);
        bridge(main.webView).initReceiver();
        // A message from any number other than 020000000 is ignored, so the URL stays at BASE.
        sms("01099998888", "[Web발신]회원님의 인증 번호는 [111111] 입니다.");
        assertEquals(BASE, lastUrl(main.webView));
        sms("020000000", "[Web발신]회원님의 인증 번호는 [482913] 입니다.");
        // Only the six digits inside the brackets are sent to the page.
        assertEquals("javascript:insertAuthNum('482913');", lastUrl(main.webView));
    }

    @Test
    public void statusBarColorIsStoredAndApplied() {
        final MainActivity main = startMain();
        bridge(main.webView).setStatusBarColor("#336699");
        // The colour is kept in the "StatusBar" preferences under "color" and also applied to the
        // window.
        assertEquals("#336699", app().getSharedPreferences("StatusBar", 0).getString("color", ""));
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return main.getWindow().getStatusBarColor() == Color.parseColor("#336699");
            }
        });
    }

    @Test
    public void clearCacheQuitDialogAndTerminate() {
        final MainActivity main = startMain();
        // clearCache clears both the WebView cache and its history.
        bridge(main.webView).clearCache();
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return shadowOf(main.webView).wasClearCacheCalled();
            }
        });
        assertTrue(shadowOf(main.webView).wasClearHistoryCalled());

        bridge(main.webView).quitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("프로그램 종료", title(dialog));
        // The neutral button closes the dialog without finishing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(main.isFinishing());
        // The positive button both finishes and calls System.exit, so it runs inside exitBlocked.
        exitBlocked(new Runnable() {
            public void run() {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
            }
        });
        assertTrue(main.isFinishing());

        // terminateApp exits with no dialog; it is tried on a fresh main screen.
        final MainActivity other = startMain();
        exitBlocked(new Runnable() {
            public void run() {
                bridge(other.webView).terminateApp();
            }
        });
        assertTrue(other.isFinishing());
    }

    // System.exit is turned into an exception so that the test JVM lives on
    static void exitBlocked(Runnable action) {
        // checkPermission is overridden as a no-op, so installing the manager blocks nothing but
        // exit.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so a missing exit passes
            // through the catch and fails the test.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            // The manager is removed even on failure, so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * Sends a 600-pixel downward pull at x 10, lasting 100 ms, which is enough for the refresh
     * layout to fire.
     */
    static void drag(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /**
     * Waits until the newest dialog has the given title, then returns that dialog.
     */
    static AlertDialog waitForDialog(final String title) {
        waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return title.equals(title(ShadowAlertDialog.getLatestAlertDialog()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A null dialog gives null, so the title check in waitForDialog is simply false while no
     * dialog exists.
     */
    static String title(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    // an SMS-DELIVER PDU (UCS-2 text) as the telephony stack hands it over
    static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // This byte is the sender's digit count, not its byte count: "020000000" gives 9.
        pdu.write(sender.length());
        pdu.write(0x81);
        // An odd count is padded with F so the digits pair up.
        String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped: "02" becomes 0x20, and the padded last
            // pair "0F" becomes 0xF0.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        for (int i = 0; i < 7; i++) {
            pdu.write(0x10);
        }
        // UTF-16BE takes two bytes per character here, and the single length byte holds the byte
        // count. The body must therefore stay within 127 characters.
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDUs are passed as an Object array of byte arrays with format "3gpp", the form an
        // SMS_RECEIVED intent carries.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        // An ordered broadcast reaches the receiver set up by initReceiver, and idle runs it
        // before the URL is checked.
        app().sendOrderedBroadcast(intent, null);
        idle();
    }
}
