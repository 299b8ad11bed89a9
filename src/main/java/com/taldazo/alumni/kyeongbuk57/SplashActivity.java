/*
 * Launcher entry that forwards at once: to AppPermission while the stored isFirstLaunched flag is
 * missing or true, otherwise to MainActivity with the launch intent's extras passed along.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

// 런처 화면: 첫 실행이면 권한 안내(AppPermission), 아니면 MainActivity로 이동
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences launchCheck = getSharedPreferences("AppSetting", MODE_PRIVATE);
        // Defaults to true when the key has never been stored, so a fresh install goes to the
        // permission guide.
        boolean isFirstLaunched = launchCheck.getBoolean("isFirstLaunched", true);
        Log.i("SplashActivity", "isFirstLaunched : " + isFirstLaunched);

        Intent intent;
        if (isFirstLaunched) {
            intent = new Intent(this, AppPermission.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            Intent splashIntent = getIntent();
            if (splashIntent.getExtras() != null) {
                // Carries extras such as a notification's bcode through to MainActivity.
                intent.putExtras(splashIntent.getExtras());
            }
            //바로가기에서 들어왔을 때
            if (splashIntent.hasExtra("contentURL")) {
                intent.putExtra("type", "C");
                // The shortcut's "contentURL" is handed on as "ContentURL" together with type "C".
                intent.putExtra("ContentURL", splashIntent.getStringExtra("contentURL"));
            }
        }
        startActivity(intent);
        // Finished so Back from the next screen does not return here.
        finish();
    }
}
