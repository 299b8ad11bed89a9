/*
 * Tests MyFirebaseMessagingService together with the bridge's push settings by feeding each push
 * straight to onMessageReceived. After each push the test reads back the posted notification, the
 * badge count in the Badge preferences and the last badge broadcast. The setters for sound,
 * vibration, quiet hours and on/off change how the next push alerts. Opening a push's content
 * intent in the running MainActivity loads its post and clears the badge, and the bcode letter
 * chooses the page that loads.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServers;

import static android.app.Notification.DEFAULT_SOUND;
import static android.app.Notification.DEFAULT_VIBRATE;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final String BASE = "https://app2.alumni-portal.example/?cbidx=57";
    MyFirebaseMessagingService svc;
    NotificationManager nm;

    /**
     * The service and manager are created on first use, so one service instance handles every push
     * of a test.
     */
    Notification push(String bcode) {
        if (svc == null) {
            svc = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            nm = (NotificationManager) app().getSystemService("notification");
        }
        Map<String, String> d = new HashMap<String, String>();
        d.put("title", "T");
        d.put("message", "M");
        d.put("bcode", bcode);
        svc.onMessageReceived(new RemoteMessage(d));
        // The lookup uses the new badge count as the notification id, e.g. id 1 for a test's first
        // push, and returns null if nothing was posted under it.
        return shadowOf(nm).getNotification(badge());
    }

    static int badge() {
        // A result of -1 means no count has been stored yet.
        return app().getSharedPreferences("Badge", 0).getInt("BadgeCount", -1);
    }

    static int lastBadgeBroadcast() {
        List<Intent> l = shadowOf(app()).getBroadcastIntents();
        // This throws an index error if nothing has been broadcast yet.
        Intent i = l.get(l.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", i.getAction());
        return i.getIntExtra("badge_count", -1);
    }

    static String hm(int hours) {
        // Shifts the current time by whole hours, so at 23:30 hm(1) is "00:30" and a window built
        // this way can cross midnight.
        return new SimpleDateFormat("HH:mm").format(new Date(new Date().getTime() + hours * 3600000L));
    }

    // Asserts sound/vibration of the notification (its channel and its defaults).
    void assertAlert(Notification n, boolean sound, boolean vibe) {
        NotificationChannel ch = nm.getNotificationChannel(n.getChannelId());
        assertEquals(sound, ch.getSound() != null);
        assertEquals(vibe, ch.shouldVibrate());
        // Sound off with vibration on, for example, expects defaults equal to DEFAULT_VIBRATE
        // alone.
        assertEquals((sound ? DEFAULT_SOUND : 0) | (vibe ? DEFAULT_VIBRATE : 0), n.defaults);
    }

    // Job 24: token refresh, a push opening its post in the running MainActivity, the page's push settings, the badge.
    @Test
    public void pushShowsSettingsAndOpensItsPost() {
        StandInServers.start();
        grant(android.Manifest.permission.READ_PHONE_STATE);
        // The controller is kept so the same activity can later be paused, handed the push's
        // intent and resumed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        WebAppInterface b = bridge(m.webView);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), b.getPushToken());

        Notification n = push("a12");
        assertEquals(1, badge());
        assertEquals(1, lastBadgeBroadcast());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("M", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertAlert(n, true, true);
        b.setPushTypeSound("off");
        assertAlert(push("x"), false, true);
        assertEquals(2, lastBadgeBroadcast());
        b.setPushTypeSound("on");
        b.setPushTypeVibe("off");
        assertAlert(push("x"), true, false);
        b.setPushTypeVibe("on");
        b.setPushTimeOn(hm(-1), hm(1));
        // A window from an hour ago to an hour ahead contains now, so the push neither sounds nor
        // vibrates.
        assertAlert(push("x"), false, false);
        b.setPushTimeOff();
        b.setPushOnOff("off");
        // With pushes off, this push posts nothing and leaves the badge at the four counted before
        // it.
        push("x");
        assertEquals(4, shadowOf(nm).size());
        assertEquals(4, badge());

        // n is the first push, and its bcode a12 leads to go=ask&sno=12.
        c.pause().newIntent(shadowOf(n.contentIntent).getSavedIntent()).resume();
        idle();
        assertEquals(BASE + "&go=ask&sno=12", lastUrl(m.webView));
        assertEquals(0, badge());
        assertEquals(0, lastBadgeBroadcast());
    }

    // Push route letters: n notice, m member approval, a post, anything else the push list.
    @Test
    public void pushLetterChoosesThePage() {
        String[][] cases = {{"n5", "&go=okNotice"}, {"m5", "&go=memAuth"}, {"a7", "&go=ask&sno=7"}, {"z5", "&go=pushList"}};
        for (String[] k : cases) {
            // Each case starts a fresh MainActivity with the bcode as a launch extra. "a7" keeps
            // its number as sno, while "z5" drops it.
            MainActivity m = startMain(new Intent(app(), MainActivity.class).putExtra("bcode", k[0]));
            assertEquals(BASE + k[1], lastUrl(m.webView));
        }
    }

    // Quiet time whose start is later than its end runs across midnight.
    @Test
    public void quietTimeAcrossMidnight() {
        WebAppInterface f = new WebAppInterface(app());
        // At 10:00, for example, the first window runs 09:00 to 08:00 across midnight and contains
        // 10:00, so the push is silent. The second runs 11:00 to 09:00, excludes 10:00 and
        // restores both alerts.
        f.setPushTimeOn(hm(-1), hm(-2));
        assertEquals(0, push("x").defaults);
        f.setPushTimeOn(hm(1), hm(-1));
        assertEquals(DEFAULT_SOUND | DEFAULT_VIBRATE, push("x").defaults);
    }
}
