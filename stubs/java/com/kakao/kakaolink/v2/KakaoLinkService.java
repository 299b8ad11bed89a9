// Stand-in for the Kakao SDK's KakaoLinkService (KakaoTalk sharing, v2): only the members this app calls.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    /** Hands the feed to the KakaoTalk app as plain text; reports failure when KakaoTalk is not installed. */
    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        StringBuilder text = new StringBuilder();
        ContentObject content = template.getContent();
        if (content != null) {
            line(text, content.getTitle());
            line(text, content.getDescription());
            // Only web URLs reach the text, so the image URL and any mobile web URL are dropped,
            // while Kakao's service sends the whole feed template to KakaoTalk.
            line(text, content.getLink() == null ? null : content.getLink().getWebUrl());
        }
        for (ButtonObject button : template.getButtons()) {
            line(text, button.getTitle() + ": " + (button.getLink() == null ? null : button.getLink().getWebUrl()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            if (callback != null) {
                callback.onFailure(new ErrorResult("KakaoTalk (com.kakao.talk) is not installed"));
            }
            return;
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onSuccess(new KakaoLinkResponse());
        }
    }

    private static void line(StringBuilder text, String s) {
        if (s != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(s);
        }
    }
}
