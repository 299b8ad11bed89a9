// Stand-in for the Kakao SDK's Utility (key hash of the app's signing certificate): only the members this app calls.
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class Utility {
    private Utility() {
    }

    /** Base64 (NO_WRAP) of the SHA-1 of the app's first signing signature; "" when there is none or anything fails. */
    @SuppressWarnings("deprecation")
    public static String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return "";
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return Base64.encodeToString(sha1.digest(signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
