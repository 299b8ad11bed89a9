/*
 * Turns each incoming data message into a notification after consulting preference files:
 * "EnablePush" can block it outright, "PushMode" turns sound and vibration off, and "PushTime"
 * sets a quiet window that silences both. Each message also raises a stored badge counter and
 * broadcasts it, and the counter's new value serves as notification id and PendingIntent request
 * code. Tapping the notification brings up MainActivity with the message's bcode.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

// 푸시 수신: 웹에서 정한 설정(수신 여부, 소리, 진동, 방해금지 시간)에 따라 알림을 띄운다.
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String bcode = data.get("bcode");
        Log.i("onMessageReceived", "bcode : " + bcode);

        //푸시 수신 거부
        if ("off".equals(getSharedPreferences("EnablePush", MODE_PRIVATE).getString("flag", ""))) {
            // Reached only when the flag equals exactly "off"; a missing key reads as "" and the
            // message is shown.
            return;
        }

        SharedPreferences modePref = getSharedPreferences("PushMode", MODE_PRIVATE);
        // Sound and vibration default to on; only "off" disables each.
        boolean isSound = !"off".equals(modePref.getString("sound", ""));
        boolean isVibe = !"off".equals(modePref.getString("vibe", ""));
        if (isQuietTime()) {
            isSound = false;
            isVibe = false;
        }

        //배지 카운트 증가
        SharedPreferences badgePref = getSharedPreferences("Badge", MODE_PRIVATE);
        // The counter persists across messages, e.g. stored 4 becomes 5, which is saved, broadcast
        // and used as the id below.
        int badgeCount = badgePref.getInt("BadgeCount", 0) + 1;
        badgePref.edit().putInt("BadgeCount", badgeCount).commit();
        // The broadcast names this package and SplashActivity as the component the count belongs
        // to.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", badgeCount);
        badgeIntent.putExtra("badge_count_package_name", getPackageName());
        badgeIntent.putExtra("badge_count_class_name", SplashActivity.class.getName());
        sendBroadcast(badgeIntent);

        //알림을 누르면 MainActivity가 bcode의 글로 이동
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already on top receive the intent instead of a new copy
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bcode", bcode);
        // A distinct request code per message keeps separate PendingIntents; with a shared code
        // FLAG_UPDATE_CURRENT would rewrite the bcode of earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, badgeCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            //채널마다 소리, 진동이 정해지므로 조합별 채널을 쓴다.
            String channelId = "push" + (isSound ? "_sound" : "") + (isVibe ? "_vibe" : "");
            // The id above names the combination, e.g. sound on and vibration off gives
            // "push_sound", both off gives "push".
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            if (!isSound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(isVibe);
            // Creating a channel with an existing id keeps the sound and vibration it first got,
            // which is why each combination needs its own id.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, channelId);
        } else {
            // Before Android 8 there are no channels, and the builder's defaults below decide
            // sound and vibration.
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults((isSound ? Notification.DEFAULT_SOUND : 0) | (isVibe ? Notification.DEFAULT_VIBRATE : 0));
        // Same number as the request code, so each message gets its own notification instead of
        // replacing the last.
        manager.notify(badgeCount, builder.build());
    }

    //방해금지 시간(HH:mm)인지 확인, 시작이 종료보다 늦으면 자정을 넘는 구간
    boolean isQuietTime() {
        SharedPreferences timePref = getSharedPreferences("PushTime", MODE_PRIVATE);
        String startTime = timePref.getString("startTime", "");
        String endTime = timePref.getString("endTime", "");
        // Quiet time needs both ends set; either empty disables it.
        if (startTime.equals("") || endTime.equals("")) {
            return false;
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Zero-padded "HH:mm" strings compare in time order. Example: "09:00" to "18:00" makes
        // "12:30" quiet but "18:00" not; equal start and end never match.
        if (startTime.compareTo(endTime) <= 0) {
            return now.compareTo(startTime) >= 0 && now.compareTo(endTime) < 0;
        }
        // The window crosses midnight, e.g. "22:00" to "07:00": "23:30" and "06:59" are quiet,
        // "07:00" through "21:59" are not.
        return now.compareTo(startTime) >= 0 || now.compareTo(endTime) < 0;
    }
}
