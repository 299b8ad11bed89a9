package com.taldazo.alumni.kyeongbuk57;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensPermissionGuideLaterOnesTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(AppPermission.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        app().getSharedPreferences("AppSetting", 0).edit().putBoolean("isFirstLaunched", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
