/*
 * Obtains a device position from the enabled providers and keeps it current through listener
 * callbacks; isGetLocation reports whether any position exists, and getLat and getLng read it.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

// 위치 정보: 켜져 있는 공급자(GPS, 없으면 네트워크)의 마지막 위치를 받고 갱신을 듣는다.
public class GPSInfo implements LocationListener {
    LocationManager locationManager;
    Location location;

    public GPSInfo(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Every enabled provider is registered for at most one update per 60,000 ms or
                    // 10 m moved, so with both on, whichever reports last wins.
                    locationManager.requestLocationUpdates(provider, 1000 * 60, 10, this);
                    // GPS is tried first; the network's last fix is used only when GPS has none.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without location permission the setup stops here and location stays null.
            Log.e("GPSInfo", e.toString());
        }
    }

    public boolean isGetLocation() {
        return location != null;
    }

    /**
     * Throws NullPointerException while location is null, so callers check isGetLocation first.
     */
    public double getLat() {
        return location.getLatitude();
    }

    public double getLng() {
        return location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
