/*
 * Checks the bridge's share and invite calls by the activities they start. Most calls are made
 * twice: first with the target package absent, then after a matching activity is registered in
 * Robolectric's package manager. Without the package, shareKakaotalk either logs a request to the
 * local server or starts nothing, while the other targets open a market details page. With the
 * package, each share addresses it with the title and URL. announce, announce2 and sendSMS cover
 * invitations, including the SEND_SMS request.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.app;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.bridge;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.grant;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String URL = "https://app2.alumni-portal.example/b/31";
    MainActivity main;
    WebAppInterface page;

    /**
     * This runs before each test, so every test gets a fresh MainActivity and its bridge.
     */
    @Before
    public void openMain() {
        main = startMain();
        page = bridge(main.webView);
    }

    @Test
    public void kakaoSharesGoToKakaoTalkOrFail() throws Exception {
        page.shareKakaotalk("총회 안내", URL);
        // With the package absent, the two-argument share reaches the server log, whose last line
        // starts with 57, a tab and the method name.
        List<String> log = Files.readAllLines(new File("target/standin/log.txt").toPath(), StandardCharsets.UTF_8);
        assertTrue(log.get(log.size() - 1).startsWith("57\tshareKakaotalk:"));
        page.shareKakaotalk("총회 안내", URL, "https://app.alumni-portal.example/images/sample.jpg", URL);
        // The four-argument form, which also takes an image URL, starts no activity while the
        // package is absent.
        assertNull(next());

        // A SEND filter for text/plain is enough for both forms to target the package.
        install("com.kakao.talk", new IntentFilter(Intent.ACTION_SEND), "text/plain");
        page.shareKakaotalk("총회 안내", URL);
        Intent v1 = next();
        assertEquals("com.kakao.talk", v1.getPackage());
        // The text has a bracketed header, the title and a fixed line, each on its own line, and
        // the URL follows somewhere after them.
        assertTrue(text(v1).contains("[경북57 회원수첩]\n총회 안내\n새 글이 도착했습니다."));
        assertTrue(text(v1).contains(URL));
        page.shareKakaotalk("총회 안내", URL, "https://app.alumni-portal.example/images/sample.jpg", URL);
        Intent v2 = next();
        assertEquals("com.kakao.talk", v2.getPackage());
        assertTrue(text(v2).contains("총회 안내"));
    }

    @Test
    public void facebookBandAndOKTalkShareWhenInstalledElseOfferTheStore() throws Exception {
        page.shareFacebook("총회", URL);
        assertEquals("market://details?id=com.facebook.katana", next().getDataString());
        page.shareBand("총회", URL);
        assertEquals("market://details?id=com.nhn.android.band", next().getDataString());
        page.shareOKTalk("총회", URL);
        assertEquals("market://details?id=com.taldazo.okmoimtalk", next().getDataString());

        // One target gets a SEND filter for text/plain, and the other two get only a launcher
        // entry.
        install("com.facebook.katana", new IntentFilter(Intent.ACTION_SEND), "text/plain");
        installLauncher("com.nhn.android.band");
        installLauncher("com.taldazo.okmoimtalk");
        page.shareFacebook("총회", URL);
        Intent facebook = next();
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        // Only the URL is sent as text; the title is left out.
        assertEquals(URL, text(facebook));
        page.shareBand("총회", URL);
        assertTrue(next().getDataString().startsWith("bandapp://create/post?text=%EC%B4%9D%ED%9A%8C"));
        page.shareBand("총회", URL + "?gocbidx=57&go=binfo");
        android.net.Uri band = next().getData();
        // The text parameter joins the title and URL with a newline, and route repeats the URL.
        assertEquals("총회\n" + URL + "?gocbidx=57&go=binfo", band.getQueryParameter("text"));
        assertEquals(URL + "?gocbidx=57&go=binfo", band.getQueryParameter("route"));
        page.shareOKTalk("총회", URL);
        // Subject and url are both URL-encoded query values.
        assertEquals("oktalk://oktalk?subject=%EC%B4%9D%ED%9A%8C&url=https%3A%2F%2Fapp2.alumni-portal.example%2Fb%2F31", next().getDataString());
    }

    @Test
    public void announceSharesTheDomainAndInvitesBySms() {
        page.announce();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, so its text is read from EXTRA_INTENT.
        assertEquals("[경북57 회원수첩]\nHttp://kb57.alumni-portal.example/?MID=commonAppGuide\n어플 다운 받기",
                text((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        page.announce2("01012345678");
        Intent sms = next();
        assertEquals("smsto:01012345678", sms.getDataString());
        // The invitation body points to this app's own package id.
        assertTrue(sms.getStringExtra("sms_body").contains("id=" + app().getPackageName()));

        page.sendSMS();
        // Without SEND_SMS the call only requests the permission, so no message is sent yet.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        grant(Manifest.permission.SEND_SMS);
        page.sendSMS();
        // After the grant the message goes to a fixed number, and a toast confirms it.
        assertEquals("01000000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("메시지 전송이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlAndOKTalkLaunchers() throws Exception {
        page.openURL(URL);
        assertEquals(URL, next().getDataString());
        page.goOKDancheTalk();
        assertEquals("market://details?id=com.taldazo.okmoimtalk", next().getDataString());
        page.openOKTalk();
        // With the package absent, openOKTalk opens a web page instead of the market.
        assertEquals("http://app.alumni-portal.example/DesignFramework/oktalk.html", next().getDataString());

        installLauncher("com.taldazo.okmoimtalk");
        page.goOKDancheTalk();
        assertEquals("com.taldazo.okmoimtalk", next().getComponent().getPackageName());
        page.openOKTalk();
        assertEquals("oktalk://oktalk", next().getDataString());
    }

    /**
     * Takes the oldest started activity not yet read, or returns null when none is left.
     */
    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String text(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    static void installLauncher(String pkg) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        install(pkg, filter, null);
    }

    static void install(String pkg, IntentFilter filter, String type) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        // Implicit intents resolve only to activities whose filter has CATEGORY_DEFAULT, so every
        // filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            // A null type leaves the filter without data, which is how launcher filters are built.
            filter.addDataType(type);
        }
        // The activity must be known before a filter can be added for it, and the filter call can
        // throw otherwise.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
