/*
 * Drives the app under Robolectric from the launcher through the first-launch permission guide
 * into MainActivity, printing each screen's visible text along the way. Each step builds the next
 * activity from the intent the previous one started, taken from the application's started-activity
 * list, so the steps must run in this order.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;

import static org.robolectric.Shadows.shadowOf;

// The host's part under Robolectric (no test): starts the stand-in servers, launches the app as the
// launcher does on a first launch, grants the permission guide's request as a user would, and
// prints what each screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        // StandInServers.start() runs first, before any screen is created.
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume; the splash starts its next screen and finishes
        // inside create, so print shows it as finished.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        print(splash);

        // getNextStartedActivity removes and returns the intent the splash started.
        AppPermission guide = Robolectric.buildActivity(AppPermission.class, shadowOf(app).getNextStartedActivity()).setup().get();
        print(guide);
        guide.findViewById(R.id.btn_permission).performClick();
        // Reads back what the button requested, so the grant follows the guide's own list.
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow makes later checkSelfPermission calls report granted; calling
        // onRequestPermissionsResult alone would only deliver the answer.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }
        System.out.println("  user grants " + asked.length + " permissions");
        // Delivered by hand because no system dialog answers the request here.
        guide.onRequestPermissionsResult(shadowOf(guide).getLastRequestedPermission().requestCode, asked, granted);

        // Granted before MainActivity is built, so it already holds this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        print(main);
        System.out.println("  loaded URL: " + shadowOf(main.webView).getLastLoadedUrl());
        // the update check asks the portal in the background
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            // Polls up to 50 times with 100 ms sleeps, about five seconds; idling the main looper
            // runs results posted back by background work, which is when a dialog can appear.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("== dialog");
            printTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView());
    }

    static void printTexts(View view) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text prints, so containers and blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
