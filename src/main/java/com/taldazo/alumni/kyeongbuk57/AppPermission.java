/*
 * Shows a permission screen that explains and requests the phone-state, contacts and
 * external-storage permissions, then leaves for MainActivity. Each guide icon toggles its
 * explanation text and refreshes the matching check icon, and onResume refreshes all three check
 * icons from the live grant state. The request button asks for all three permissions at once under
 * PERMISSION_INIT. The result callback then either keeps the user here with a toast or calls
 * goMain, which records in preferences that the first launch is done before starting MainActivity.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AppPermission extends AppCompatActivity {

    /**
     * Each guide image toggles its explanation text, and each check image shows btn_auth_ok or
     * btn_auth_not_ok depending on whether the matching permission is granted at the moment of the
     * last refresh.
     */
    ImageView iv_call_guide, iv_call_check;
    ImageView iv_contact_guide, iv_contact_check;
    ImageView iv_file_guide, iv_file_check;

    TextView tv_call_explain, tv_contact_explain, tv_sms_explain, tv_file_explain;
    Button btn_permission;

    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult, so
     * results from any other request code are ignored there.
     */
    int PERMISSION_INIT = 1111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //액션바 숨기기
        if(Build.VERSION.SDK_INT >= 21) { getSupportActionBar().hide(); }
        else if(Build.VERSION.SDK_INT < 21) { requestWindowFeature(Window.FEATURE_NO_TITLE); }
        setContentView(R.layout.activity_app_permission);

        iv_call_guide = findViewById(R.id.iv_call_guide);   iv_call_check = findViewById(R.id.iv_call_check);
        iv_contact_guide = findViewById(R.id.iv_contact_guide); iv_contact_check = findViewById(R.id.iv_contact_check);
        iv_file_guide = findViewById(R.id.iv_file_guide);   iv_file_check = findViewById(R.id.iv_file_check);

        tv_call_explain = findViewById(R.id.tv_call_explain);
        tv_contact_explain = findViewById(R.id.tv_contact_explain);
        tv_sms_explain = findViewById(R.id.tv_sms_explain);
        tv_file_explain = findViewById(R.id.tv_file_explain);

        btn_permission = findViewById(R.id.btn_permission);

        // Clicking toggles the explanation between VISIBLE and GONE and swaps the guide icon to
        // match, then re-reads READ_PHONE_STATE so the check icon is current even if the grant
        // changed since onResume.
        iv_call_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tv_call_explain.getVisibility() == View.VISIBLE) {
                    tv_call_explain.setVisibility(View.GONE);   iv_call_guide.setImageResource(R.drawable.btn_auth_guide); }
                else {
                    tv_call_explain.setVisibility(View.VISIBLE);    iv_call_guide.setImageResource(R.drawable.btn_auth_guide_close);}

                if(android.support.v4.app.ActivityCompat.checkSelfPermission(AppPermission.this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) { iv_call_check.setImageResource(R.drawable.btn_auth_not_ok); }
                else { iv_call_check.setImageResource(R.drawable.btn_auth_ok); }
            }
        });

        // Same toggle-and-refresh behaviour as the call guide, checked against READ_CONTACTS.
        iv_contact_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tv_contact_explain.getVisibility() == View.VISIBLE) {
                    tv_contact_explain.setVisibility(View.GONE);    iv_contact_guide.setImageResource(R.drawable.btn_auth_guide); }
                else {
                    tv_contact_explain.setVisibility(View.VISIBLE); iv_contact_guide.setImageResource(R.drawable.btn_auth_guide_close);}

                if(ActivityCompat.checkSelfPermission(AppPermission.this,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) { iv_contact_check.setImageResource(R.drawable.btn_auth_not_ok); }
                else { iv_contact_check.setImageResource(R.drawable.btn_auth_ok);   }
            }
        });

        // Same toggle-and-refresh behaviour as the call guide, checked against
        // WRITE_EXTERNAL_STORAGE.
        iv_file_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tv_file_explain.getVisibility() == View.VISIBLE) {
                    tv_file_explain.setVisibility(View.GONE);   iv_file_guide.setImageResource(R.drawable.btn_auth_guide);}
                else {
                    tv_file_explain.setVisibility(View.VISIBLE);    iv_file_guide.setImageResource(R.drawable.btn_auth_guide_close);}

                if(ActivityCompat.checkSelfPermission(AppPermission.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { iv_file_check.setImageResource(R.drawable.btn_auth_not_ok); }
                else { iv_file_check.setImageResource(R.drawable.btn_auth_ok);  }
            }
        });

        btn_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of this array is the order in which onRequestPermissionsResult scans
                // the results, so it decides which denial is looked at first.
                ActivityCompat.requestPermissions(
                        AppPermission.this,
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,   Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_INIT);
            }
        });

    }

    /**
     * Refreshes all three check icons whenever the activity resumes, so a grant or revoke made
     * elsewhere shows up without a click.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(android.support.v4.app.ActivityCompat.checkSelfPermission(AppPermission.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) { iv_call_check.setImageResource(R.drawable.btn_auth_not_ok); }
        else { iv_call_check.setImageResource(R.drawable.btn_auth_ok); }

        if(ActivityCompat.checkSelfPermission(AppPermission.this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) { iv_contact_check.setImageResource(R.drawable.btn_auth_not_ok); }
        else { iv_contact_check.setImageResource(R.drawable.btn_auth_ok);   }

        if(ActivityCompat.checkSelfPermission(AppPermission.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { iv_file_check.setImageResource(R.drawable.btn_auth_not_ok); }
        else { iv_file_check.setImageResource(R.drawable.btn_auth_ok);  }
    }

    /**
     * commit writes isFirstLaunched=false synchronously before MainActivity starts. This activity
     * is not finished here, so it stays on the back stack.
     */
    public void goMain() {
        SharedPreferences launch_check = getSharedPreferences("AppSetting", MODE_PRIVATE);
        SharedPreferences.Editor editor = launch_check.edit();
        editor.putBoolean("isFirstLaunched", false);
        editor.commit();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_INIT) {
            // Only the first denied entry decides the outcome, because both branches below return.
            // If nothing is denied, or the result arrays are empty, the loop ends and goMain runs.
            for (int i = 0; i < grantResults.length; i++) {
                Log.e("permissionResult1", grantResults[i] + " // " + permissions[i]);
                Log.e("permissionResult2", String.valueOf(grantResults[i] == PackageManager.PERMISSION_GRANTED));
                Log.e("permissionResult3", String.valueOf(permissions[i].matches(Manifest.permission.READ_PHONE_STATE)));
                // PERMISSION_DENIED is negative and PERMISSION_GRANTED is 0, so this catches any
                // denied entry.
                if (grantResults[i] < 0) {
                    Log.e("permissionResult55", "1");
                    // Phone-state, SMS and contacts count as required here, so denying one of them
                    // keeps the user on this screen. Example: phone state and contacts granted but
                    // storage denied gives index 2 the value -1, which does not match this list,
                    // so the else branch calls goMain.
                    if (permissions[i].matches(Manifest.permission.READ_PHONE_STATE) || permissions[i].matches(Manifest.permission.READ_SMS) || permissions[i].matches(Manifest.permission.RECEIVE_SMS) || permissions[i].matches(Manifest.permission.READ_CONTACTS)) {
                        Log.e("permissionResult55", "2");
                        Toast.makeText(this, "필수 권한을 허용하셔야 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Log.e("permissionResult55", "3");
                        goMain();
                        return;
                    }
                }
            }
            // Reached only when no entry was denied.
            goMain();
        }
    }
}
