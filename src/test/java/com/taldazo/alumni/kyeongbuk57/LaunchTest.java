/*
 * Tests the launch path. SplashActivity reads the isFirstLaunched flag in the "AppSetting"
 * preferences and sends a first launch to the AppPermission guide, and later launches to
 * MainActivity. The guide grants access and clears the flag. The splash's extras, or a shortcut's
 * contentURL, decide which page the main screen loads.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.app;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.grant;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.lastUrl;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static final String BASE = "https://app2.alumni-portal.example/?cbidx=57";

    @Test
    public void firstLaunchOpensPermissionGuideLaterOnesTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no flag stored yet, the splash finishes at once and starts the guide.
        assertTrue(splash.isFinishing());
        assertEquals(AppPermission.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the next splash already reads false and routes to
        // MainActivity.
        app().getSharedPreferences("AppSetting", 0).edit().putBoolean("isFirstLaunched", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideTogglesExplanationAndGrantedOpensMainScreen() {
        AppPermission guide = Robolectric.buildActivity(AppPermission.class).setup().get();
        assertEquals(R.drawable.btn_auth_not_ok, resId(guide.iv_call_check));
        // The grant comes before the click; after the click the check icon shows the ok drawable.
        grant(Manifest.permission.READ_PHONE_STATE);
        guide.iv_call_guide.performClick();
        assertEquals(View.VISIBLE, guide.tv_call_explain.getVisibility());
        assertEquals(R.drawable.btn_auth_guide_close, resId(guide.iv_call_guide));
        assertEquals(R.drawable.btn_auth_ok, resId(guide.iv_call_check));
        guide.iv_call_guide.performClick();
        assertEquals(View.GONE, guide.tv_call_explain.getVisibility());

        guide.btn_permission.performClick();
        String[] asked = shadowOf(guide).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // A result of 0 is PERMISSION_GRANTED. With all three granted, the flag is cleared and the
        // main screen starts.
        guide.onRequestPermissionsResult(guide.PERMISSION_INIT, asked, new int[]{0, 0, 0});
        assertFalse(app().getSharedPreferences("AppSetting", 0).getBoolean("isFirstLaunched", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPhoneOrContactsStaysStorageDeniedGoesOn() {
        AppPermission guide = Robolectric.buildActivity(AppPermission.class).setup().get();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A result of -1 is PERMISSION_DENIED. Denying contacts (index 1) leaves the guide open
        // with a toast, while denying only storage (index 2) still goes on.
        guide.onRequestPermissionsResult(guide.PERMISSION_INIT, asked, new int[]{0, -1, 0});
        assertEquals("필수 권한을 허용하셔야 이용 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.onRequestPermissionsResult(guide.PERMISSION_INIT, asked, new int[]{0, 0, -1});
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashTypesAndShortcutRouteTheMainPage() {
        app().getSharedPreferences("AppSetting", 0).edit().putBoolean("isFirstLaunched", false).commit();
        String home = "https://app.alumni-portal.example/home/main/57/?cbidx=57";
        // Each row holds the extras as key/value pairs and the URL expected in the main screen.
        // The three keys CBIDX, GoCbidx and UnderCBIDX all end up as gocbidx. Type A's text is
        // form-encoded, so the space becomes "+" and the Korean is UTF-8 percent-encoded. A
        // HomeURL or a shortcut's contentURL replaces the whole URL. A javascript: ContentURL
        // falls back to BASE.
        Object[][] cases = {
                {new String[]{"type", "A", "TextStr", "반갑 습니다", "CBIDX", "9"}, BASE + "&go=bbswrite&text=%EB%B0%98%EA%B0%91+%EC%8A%B5%EB%8B%88%EB%8B%A4&gocbidx=9"},
                {new String[]{"type", "B", "Bidx", "31", "GoCbidx", "9"}, BASE + "&go=binfo&bidx=31&gocbidx=9"},
                {new String[]{"type", "C", "isTalk", "1", "MIDX", "103", "UnderCBIDX", "9"}, BASE + "&go=memInfo&MIDX=103&gocbidx=9"},
                {new String[]{"type", "C", "isTalk", "1", "HomeURL", home}, home},
                {new String[]{"type", "C", "ContentURL", "javascript:alert(1)"}, BASE},
                {new String[]{"contentURL", home}, home},
        };
        for (Object[] c : cases) {
            Intent launch = new Intent(Intent.ACTION_MAIN);
            String[] extras = (String[]) c[0];
            // Stepping by two means each extras array must have an even length.
            for (int i = 0; i < extras.length; i += 2) {
                launch.putExtra(extras[i], extras[i + 1]);
            }
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            // Each splash leaves one started intent, which is taken at once. Rows therefore never
            // read another row's intent, and the main screen gets the same extras the splash
            // passed on.
            MainActivity main = startMain(shadowOf(app()).getNextStartedActivity());
            assertEquals(c[1], lastUrl(main.webView));
        }
    }

    /**
     * Returns the resource id the view's drawable was made from, so icons are compared with
     * R.drawable constants rather than by pixels.
     */
    static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
