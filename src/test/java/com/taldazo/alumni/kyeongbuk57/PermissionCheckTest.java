/*
 * Drives each permission-gated bridge job, plus MainActivity.initPermission, through Robolectric
 * with every permission denied. Each call must request its permissions under its own request code.
 * A denial must start nothing and ask nothing new, and a grant must run the job. call maps a code
 * to its call, answer feeds the choice back through the activity's result dispatch, and ran
 * reports what happened since the last check. All cases share one MainActivity and its page URL,
 * so every case but the last must leave that URL unchanged.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static android.Manifest.permission.*;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {
    /**
     * viewImage gets this URL, and the started screen must carry it back in its "url" extra.
     */
    static final String IMG = "https://app2.alumni-portal.example/images/sample.jpg";

    /**
     * Codes 4 and 10 have no case here; any code not listed, such as 11, reaches getMyAccount.
     */
    static void call(MainActivity m, WebAppInterface b, int code) {
        switch (code) {
            case 1: b.captureCamera("f"); break;
            case 2: m.initPermission(); break;
            case 3: b.aroundMap(); break;
            case 5: b.viewImage(IMG); break;
            case 6: b.getAlbum("f"); break;
            case 7: b.getAlbumSingle("f", 1); break;
            case 8: b.speechVoice(); break;
            case 9: b.aroundMapWorld(); break;
            default: b.getMyAccount();
        }
    }

    /** What the last step ran: the started screen (class or action, with its image url) or else the page's last URL. */
    static String ran(MainActivity m) {
        idle();
        Intent i = shadowOf(m).getNextStartedActivity();
        // Robolectric records a runtime permission request as a started activity with this action,
        // so skipping those leaves only the job's own screen.
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            i = shadowOf(m).getNextStartedActivity();
        }
        // Nothing was started, so the page URL shows whether the job ran inside the page instead,
        // e.g. the insertAccount javascript URL for code 11.
        if (i == null) return lastUrl(m.webView);
        String u = i.getStringExtra("url");
        return (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()) + (u == null ? "" : " " + u);
    }

    /** The user's answer to the permission dialog, as the system hands it to MainActivity.onRequestPermissionsResult. */
    static void answer(MainActivity m, int code, String[] p, int result) {
        // Gives one result per requested permission: -1 is PERMISSION_DENIED and 0 is
        // PERMISSION_GRANTED.
        int[] res = new int[p.length];
        Arrays.fill(res, result);
        shadowOf(m).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", p)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", res));
    }

    // Each kind asks under its code with its permissions; after the grant its job runs, after a denial nothing.
    @Test
    public void eachKindAsksItsCodeAndRunsItsJobAfterTheGrant() {
        MainActivity m = startMain();
        WebAppInterface b = bridge(m.webView);
        ShadowActivity sa = shadowOf(m);
        // The granted jobs need three things to reach their expected result: the capture intent
        // must resolve to an app, storage must be mounted and an account must exist.
        ResolveInfo cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = "cam";
        cam.activityInfo.name = "cam.Cam";
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AccountManager.get(m)).addAccount(new Account("me@example.com", "com.google"));
        // This is the page URL after startup, which ran returns whenever a step neither started a
        // screen nor loaded a URL.
        String u0 = lastUrl(m.webView);
        // Each row holds a code, its permissions in request order and the expected ran result
        // after the grant. Code 11 comes last because its javascript URL replaces u0 and would
        // fail every later u0 check.
        Object[][] cases = {
                {1, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, MediaStore.ACTION_IMAGE_CAPTURE},
                {2, new String[]{READ_PHONE_STATE}, u0},
                {3, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, AroundMap.class.getName()},
                {5, new String[]{WRITE_EXTERNAL_STORAGE}, ClickImage.class.getName() + " " + IMG},
                {6, new String[]{READ_EXTERNAL_STORAGE}, ImagePicker.class.getName()},
                {7, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, Intent.ACTION_CHOOSER},
                {8, new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, RecognizerIntent.ACTION_RECOGNIZE_SPEECH},
                {9, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, AroundMapWorld.class.getName()},
                {11, new String[]{GET_ACCOUNTS}, "javascript:insertAccount('me@example.com');"}};
        for (Object[] k : cases) {
            int code = (Integer) k[0];
            String[] p = (String[]) k[1];
            // Grants from earlier rows persist on the shared application and would let a call skip
            // its request, so every permission is denied again first.
            shadowOf(app()).denyPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE,
                    ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, RECORD_AUDIO, GET_ACCOUNTS);
            call(m, b, code);
            ShadowActivity.PermissionsRequest r = sa.getLastRequestedPermission();
            assertEquals(code, r.requestCode);
            assertArrayEquals(p, r.requestedPermissions);
            assertEquals(u0, ran(m));
            answer(m, code, p, -1);
            // The request object is the same one, which proves the denial did not make the
            // activity ask again.
            assertSame("code " + code, r, sa.getLastRequestedPermission());
            assertEquals(u0, ran(m));
            // Only initPermission answers a denial with a dialog.
            if (code == 2) {
                assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("기기 관련 권한이 거부"));
            }
            // The application's reported state is set to match the grant before the answer
            // arrives.
            grant(p);
            answer(m, code, p, 0);
            assertEquals("code " + code, k[2], ran(m));
        }
    }

}
