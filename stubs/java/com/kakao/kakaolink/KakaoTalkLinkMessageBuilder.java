// Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder (KakaoTalk sharing, v1): only the members this app calls.
package com.kakao.kakaolink;

public class KakaoTalkLinkMessageBuilder {
    private final StringBuilder text = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) {
        return line(text);
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String label, String url) {
        return line(label + ": " + url);
    }

    /** The message as plain text: the added text, then each web button as "label: url" on its own line. */
    public String build() {
        return text.toString();
    }

    private KakaoTalkLinkMessageBuilder line(String s) {
        if (s != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(s);
        }
        return this;
    }
}
