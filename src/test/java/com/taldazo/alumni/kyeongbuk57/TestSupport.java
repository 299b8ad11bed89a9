package com.taldazo.alumni.kyeongbuk57;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

import static org.robolectric.Shadows.shadowOf;

// Shared steps of the tests: the app as a returning user opens it, the page's bridge, waiting.
class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** MainActivity as SplashActivity opens it for a returning user, with the stand-in servers up. */
    static MainActivity startMain() {
        return startMain(new Intent(app(), MainActivity.class));
    }

    static MainActivity startMain(Intent intent) {
        StandInServers.start();
        // READ_PHONE_STATE is granted before creation, so MainActivity does not stop at its code 2
        // request.
        grant(android.Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs posted work, so the start page has been loaded before the caller reads lastUrl.
        idle();
        return main;
    }

    /** The bridge the page calls, as MainActivity or ContentActivity registered it. */
    static WebAppInterface bridge(WebView webView) {
        // The page reaches the bridge under the name "OKPlugin"; the cast fails if anything else
        // is registered under that name.
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("OKPlugin");
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads and tasks post to it). */
    static void waitFor(Condition condition) {
        // Gives up after 10 s, so a condition that never holds fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // Sleeping lets background threads progress between runs of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    interface Condition {
        boolean holds();
    }
}
