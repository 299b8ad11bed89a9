// Stand-in for the Kakao SDK's KakaoLink (KakaoTalk sharing, v1): only the members this app calls.
package com.kakao.kakaolink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class KakaoLink {
    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink(context);
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    /** Hands the message to the KakaoTalk app; throws ActivityNotFoundException when it is not installed. */
    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) {
        // Plain text through ACTION_SEND, not the real SDK's KakaoLink message format.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            throw new ActivityNotFoundException("KakaoTalk (com.kakao.talk) is not installed");
        }
        context.startActivity(intent);
    }
}
