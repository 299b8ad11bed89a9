/*
 * Maps a feature name to the runtime permissions it needs and a request code, reports whether all
 * are granted, and if any is missing asks the system for the whole set. The user's answer arrives
 * later in the Activity's onRequestPermissionsResult with that code, so false means the request is
 * pending rather than refused.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

// 위험권한 확인 및 요청
// 요청 코드는 MainActivity.onRequestPermissionsResult의 switch와 맞춘다.
public class PermissionCheck {
	Context mContext;

	/**
	 * context must be an Activity, since isCheck casts it when it has to request; any other
	 * Context raises ClassCastException there.
	 */
	public PermissionCheck(Context context) {
		mContext = context;
	}

	/*
	 * Description : 종류별 권한이 모두 허용되었는지 확인하고, 아니면 요청하는 함수
	 * Param		String kind : Camera, Device, Location, LocationWorld, Image, Album, AlbumSingle, Voice, Account, SMS
	 * Return		boolean : 모두 허용이면 true
	 */
	public boolean isCheck(String kind) {
		String[] permissions;
		int requestCode;
		// "Location" and "LocationWorld" ask for the same permissions and differ only in code, 3
		// and 9, so the result handler can tell the two requests apart.
		switch (kind) {
			case "Camera":
				permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestCode = 1;
				break;
			case "Device":
				permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
				requestCode = 2;
				break;
			case "Location":
				permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
				requestCode = 3;
				break;
			case "Image":
				permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestCode = 5;
				break;
			case "Album":
				permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
				requestCode = 6;
				break;
			case "AlbumSingle":
				permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestCode = 7;
				break;
			case "Voice":
				permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestCode = 8;
				break;
			case "LocationWorld":
				permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
				requestCode = 9;
				break;
			case "Account":
				permissions = new String[]{Manifest.permission.GET_ACCOUNTS};
				requestCode = 11;
				break;
			case "SMS":
				permissions = new String[]{Manifest.permission.SEND_SMS};
				requestCode = 12;
				break;
			default:
				// An unknown kind returns false without asking for anything.
				return false;
		}

		boolean isGranted = true;
		// Every permission is checked, and the request below asks for the whole set again, e.g.
		// Camera with storage already granted still requests both CAMERA and
		// WRITE_EXTERNAL_STORAGE.
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
				isGranted = false;
			}
		}
		if (!isGranted) {
			Log.i("PermissionCheck", kind + " 권한 요청 : " + requestCode);
			ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
		}
		return isGranted;
	}
}
