/*
 * Saves each newly issued push token in the private preferences file "token" under the key
 * "token", replacing the previous value.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

// 푸시 토큰이 새로 발급되면 저장해 둔다. (getPushToken이 읽음)
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i("onTokenRefresh", "token : " + (token != null ? "received" : "null"));
        SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
        editor.putString("token", token);
        // commit writes synchronously, so the value is stored before the callback returns.
        editor.commit();
    }
}
