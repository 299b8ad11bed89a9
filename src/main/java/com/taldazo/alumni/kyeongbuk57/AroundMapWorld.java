package com.taldazo.alumni.kyeongbuk57;

import android.os.Bundle;

// 세계지도: 지구 전체를 담는 반경과 줌으로 시작하는 주변지도
public class AroundMapWorld extends AroundMap {

    /**
     * These are set before super.onCreate so the first map already uses this radius and zoom.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rad = 20100000;     // 지구 반둘레(약 20,015km)보다 큰 반경
        zoom = 1;
        super.onCreate(savedInstanceState);
    }
}
