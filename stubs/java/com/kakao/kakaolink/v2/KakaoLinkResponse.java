// Stand-in for the Kakao SDK's KakaoLinkResponse (KakaoTalk sharing, v2): only the members this app calls.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    public KakaoLinkResponse() {
    }
}
