// Stand-in for the Kakao SDK's Logger (error logging): only the members this app calls.
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
