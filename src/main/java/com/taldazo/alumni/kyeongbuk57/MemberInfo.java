package com.taldazo.alumni.kyeongbuk57;

import android.os.Bundle;

// 회원정보 화면: 지도에서 선택한 회원(MIDX)의 페이지를 콘텐츠 화면으로 연다.
public class MemberInfo extends ContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which loads the URL extra.
        getIntent().putExtra("URL", "https://app2.alumni-portal.example/?cbidx=" + getString(R.string.cbidx)
                + "&go=memInfo&MIDX=" + getIntent().getStringExtra("MIDX"));
        super.onCreate(savedInstanceState);
    }
}
