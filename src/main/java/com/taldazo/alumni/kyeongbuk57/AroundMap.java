/*
 * Shows members as markers on a Google map, within a chosen radius of either the device's GPS
 * position or a point picked by search or long press. Once the async map callback fires, init or
 * searchInit sets the shared centre lat/lng, clears the map, draws a circle of radius rad and
 * starts a ConnectThread. That thread runs an HTTP GET off the main thread and posts the body back
 * through handler. On the main thread the init reply is filtered with isInCircle and turned into
 * single or grouped markers. Their ids are mapped to member MIDX values, so tapping an info window
 * opens MemberInfo. Address, company and member-name searches each pick a point, set isSearch,
 * searchLat and searchLng and call searchInit; after that the radius buttons redraw around that
 * point instead of the GPS position.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundMap extends FragmentActivity implements LocationListener {

    /**
     * Created in onCreate on the main thread, so the runnables ConnectThread posts to it run on
     * the main thread, where the map and dialog calls are made.
     */
    Handler handler;
    /**
     * Asked for a position only inside init; when it reports no location, init leaves the map, the
     * centre and isSearch exactly as they were.
     */
    GPSInfo gpsInfo;
    MapFragment mapFragment;
    /**
     * Null until the async ready callback assigns it; init, searchInit and every button handler
     * call into it, so all of them assume that callback has already run.
     */
    GoogleMap map;
    Button btn_refresh,
            btn_info,
            btn_infoExit,
            btn_1km,
            btn_2km,
            btn_3km,
            btn_10km,
            btn_search,
            btn_exit,
            btn_priorSearch;
    EditText et_search;
    LinearLayout infoLayout, mapLayout;

    /**
     * Search radius in metres, shared by three places: the circle drawn in setAddCircle, the RAD
     * parameter sent by setAddList and the distance test in isInCircle. The radius buttons set it
     * to 500, 1000, 1500 or 5000.
     */
    int rad = 500;
    /**
     * Last row chosen in the search-type dialog, kept across openings: 0 is address, 1 company
     * name, 2 member name.
     */
    int choiceIndex = 0;
    /**
     * Last rows chosen in the address, company, member-name and grouped-member pickers; each one
     * is reset to 0 before reuse when it no longer fits the new list.
     */
    int addrSelect;
    int nameSelect;
    int compSelect = 0;
    int memberSelect = 0;
    /**
     * Current centre of both the circle and the server query, rewritten by init, searchInit and
     * the long-press handlers before they draw anything.
     */
    double lat;
    double lng;
    /**
     * Camera zoom used when the view recentres; each radius button pairs its radius with a zoom
     * level, and every search result sets 17.
     */
    float zoom = 16;
    /**
     * False only until the first onResume completes.
     */
    boolean isResume = false;
    /**
     * True while the centre comes from a search or long press rather than GPS; the radius buttons
     * check it to choose between searchInit and init, and init clears it whenever a GPS fix is
     * available.
     */
    boolean isSearch = false;
    /**
     * Boxed and null until the first search or long press; each handler that sets isSearch true
     * also sets both values in the same handler before the radius buttons can unbox them.
     */
    Double searchLat, searchLng;

    /**
     * Per-member fields of the grouped marker being built, filled in parallel by
     * setAddDuplicateMarker; each call allocates fresh arrays, so the MIDX array already stored in
     * duplicateHmap for an earlier marker stays untouched.
     */
    String[] duplicateName = null;
    String[] duplicateTel = null;
    String[] duplicateMIDX = null;
    String[] duplicateLat = null;
    String[] duplicateLng = null;

    CustomInfoWindow customInfoWindow;
    /**
     * Holds grouped markers only; the info-window click handler matches the tapped marker's id
     * against this list before it opens the member chooser.
     */
    List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Maps a marker id to the MIDX of a marker that holds one member, read when that marker's info
     * window is tapped.
     */
    HashMap<String, String> singleHmap = new HashMap<String, String>();
    /**
     * Maps a marker id to the ordered MIDX array of a grouped marker; the array's order matches
     * the name rows in that marker's title, so the row picked in the chooser indexes straight into
     * it.
     */
    HashMap<String, String[]> duplicateHmap = new HashMap<String, String[]>();

    /**
     * Most recently added member marker, shared by setAddMarker and setAddDuplicateMarker so each
     * can register its id right after creating it.
     */
    Marker m = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_map);

        // The map arrives asynchronously, and init runs only inside the ready callback, so the
        // first GPS-centred load never reaches a null map; the rest of onCreate goes on without
        // waiting.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                init();
            }
        });

        gpsInfo = new GPSInfo(this);
        handler = new Handler();

        infoLayout = findViewById(R.id.infoLayout);
        mapLayout = findViewById(R.id.mapLayout);
        infoLayout.setOnTouchListener(new View.OnTouchListener() {   //인포 뒷레이어 맵 방지
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btn_refresh = findViewById(R.id.btn_refresh);
        btn_info = findViewById(R.id.btn_info);
        btn_infoExit = findViewById(R.id.btn_infoExit);
        btn_1km = findViewById(R.id.btn_1km);
        btn_2km = findViewById(R.id.btn_2km);
        btn_3km = findViewById(R.id.btn_3km);
        btn_10km = findViewById(R.id.btn_10km);
        btn_exit = findViewById(R.id.btn_exit);
        btn_search = findViewById(R.id.btn_search);

        et_search = findViewById(R.id.et_search);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter on key-down runs the same path as tapping the search button; returning
                // false lets the key event continue to the field's own handling.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // View.callOnClick exists from API level 15, so on older devices Enter does
                    // nothing here.
                    if (Build.VERSION.SDK_INT >= 15) {
                        btn_search.callOnClick();
                    }
                }
                return false;
            }
        });

        // Refresh goes back to the GPS position but keeps the current rad and zoom; only the
        // refresh icon is shown as selected.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.VISIBLE)
                    infoLayout.setVisibility(View.INVISIBLE);
                btn_refresh.setBackgroundResource(R.drawable.refreshc);
                btn_1km.setBackgroundResource(R.drawable.onekm);
                btn_2km.setBackgroundResource(R.drawable.twokm);
                btn_3km.setBackgroundResource(R.drawable.threekm);
                btn_10km.setBackgroundResource(R.drawable.tenkm);
                // init clears the map again and returns early without a GPS fix, so with no fix
                // the map is left empty after a refresh.
                map.clear();
                init();
            }
        });
        // Opens the info panel over the map and removes every marker and the circle; closing the
        // panel through btn_infoExit does not redraw them.
        btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.VISIBLE);
                map.clear();
            }
        });
        btn_infoExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            }
        });
        // Each radius button follows the same steps: highlight its own icon, set rad and a
        // matching zoom, clear the map, then rebuild around the searched point if isSearch is set,
        // or around the GPS position otherwise.
        btn_1km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.VISIBLE)
                    infoLayout.setVisibility(View.GONE);
                btn_refresh.setBackgroundResource(R.drawable.refresh);
                btn_1km.setBackgroundResource(R.drawable.onekmc);
                btn_2km.setBackgroundResource(R.drawable.twokm);
                btn_3km.setBackgroundResource(R.drawable.threekm);
                btn_10km.setBackgroundResource(R.drawable.tenkm);
                // 500 m circle at zoom 16.
                rad = 500;
                map.clear();
                zoom = 16;
                if(isSearch)
                    searchInit(searchLat, searchLng);
                else
                    init();
            }
        });
        btn_2km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.VISIBLE)
                    infoLayout.setVisibility(View.GONE);
                btn_refresh.setBackgroundResource(R.drawable.refresh);
                btn_1km.setBackgroundResource(R.drawable.onekm);
                btn_2km.setBackgroundResource(R.drawable.twokmc);
                btn_3km.setBackgroundResource(R.drawable.threekm);
                btn_10km.setBackgroundResource(R.drawable.tenkm);
                // 1000 m circle at zoom 14.5.
                rad = 1000;
                map.clear();
                zoom = (float) 14.5;

                if(isSearch)
                    searchInit(searchLat, searchLng);
                else
                    init();
            }
        });
        btn_3km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.VISIBLE)
                    infoLayout.setVisibility(View.GONE);
                btn_refresh.setBackgroundResource(R.drawable.refresh);
                btn_1km.setBackgroundResource(R.drawable.onekm);
                btn_2km.setBackgroundResource(R.drawable.twokm);
                btn_3km.setBackgroundResource(R.drawable.threekmc);
                btn_10km.setBackgroundResource(R.drawable.tenkm);
                // 1500 m circle at zoom 14.
                rad = 1500;
                map.clear();
                zoom = 14;
                if(isSearch)
                    searchInit(searchLat, searchLng);
                else
                    init();
            }
        });
        btn_10km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.VISIBLE)
                    infoLayout.setVisibility(View.GONE);
                btn_refresh.setBackgroundResource(R.drawable.refresh);
                btn_1km.setBackgroundResource(R.drawable.onekm);
                btn_2km.setBackgroundResource(R.drawable.twokm);
                btn_3km.setBackgroundResource(R.drawable.threekm);
                btn_10km.setBackgroundResource(R.drawable.tenkmc);
                // 5000 m circle at zoom 12, the widest of the four.
                rad = 5000;
                map.clear();
                zoom = 12;
                if(isSearch)
                    searchInit(searchLat, searchLng);
                else
                    init();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Only opens the search-type dialog; the query text is read when that dialog's
                    // confirm button is pressed, not here.
                    setAddDialog();
                    // Hides the soft keyboard using the tapped view's window token; a press
                    // triggered by callOnClick from the Enter key passes the button itself, so
                    // view is set in that case too.
                    if(view != null){
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResume) {

        }
        // From the second onResume on, the guarded branch above is the one taken.
        isResume = true;
    }


    /**
     * Recentres on the GPS fix and reloads: it clears the map, animates to lat/lng at the current
     * zoom, installs the long-press handler, draws the circle and starts the server request.
     * Without a fix it does nothing at all.
     */
    void init() {
        Log.i("init", "execute");
        if (gpsInfo.isGetLocation()) {  // GPS 위치 정보 받기
            isSearch = false;
            lat = gpsInfo.getLat();
            lng = gpsInfo.getLng();
            map.clear();
            LatLng latLng = new LatLng(lat, lng);

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            // An invisible marker with no title sits at the user's position; a null title is what
            // the info-window adapter and the click handler treat as the own-position marker.
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                    .visible(false));

            // A long press moves the centre to the pressed point and switches to search mode, so
            // later radius changes stay around that point; the camera keeps its zoom because only
            // newLatLng is used.
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    map.clear();
                    map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    lat = latLng.latitude;
                    lng = latLng.longitude;
                    isSearch = true;
                    searchLat = latLng.latitude;
                    searchLng = latLng.longitude;
                    map.addMarker(new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                            .visible(false));
                    // The circle and the list must come after the lat/lng assignment above,
                    // because both read those fields.
                    setAddCircle();
                    setAddList();       // 스레드 생성
                }
            });

            setAddCircle();
            setAddList();
        }

    }

    /**
     * Same steps as init, but around a given point: it sets lat/lng, clears the map, animates at
     * the current zoom and reloads. Its long-press handler leaves isSearch alone, since every
     * caller has already set it true, and it adds no own-position marker.
     */
    void searchInit(double latitude, double longitude) {           // 스레드 실행
        Log.i("searchInit", "execute");
        LatLng inLatLng = new LatLng(latitude, longitude);
        lat = latitude;
        lng = longitude;
        map.clear();
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(inLatLng, zoom));
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                map.clear();
                map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                lat = latLng.latitude;
                lng = latLng.longitude;
                searchLat = latLng.latitude;
                searchLng = latLng.longitude;
                setAddCircle();
                setAddList();       // 스레드 생성
            }
        });
        setAddCircle();
        setAddList();
    }

    /**
     * Draws a green outline only. The radius is in metres as CircleOptions expects, the same unit
     * isInCircle compares against.
     */
    public void setAddCircle() {      // 현재 좌표(lat, lng)를 중심으로 반경 rad 의 원을 그림
        map.addCircle(new CircleOptions()
                .center(new LatLng(lat, lng))
                .strokeColor(Color.GREEN)
                .radius(rad));
    }


    /**
     * Compares the distance against the current rad, so changing the radius changes which server
     * entries survive; the caller passes the centre first, though the formula is symmetric.
     */
    public boolean isInCircle(double lat1, double lng1, double lat2, double lng2) { // 범위 안에 마커가 있는지 판별 (구면 코사인 법칙 이용)
        boolean isIn = false;
        double EARTH_R = 6371000.0;
        double degToRad = Math.PI / 180;
        double radLat1 = degToRad * lat1;
        double radLat2 = degToRad * lat2;
        double radDist = degToRad * (lng1 - lng2);
        double distance = Math.sin(radLat1) * Math.sin(radLat2);
        // The central angle is acos(sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ), scaled by the mean
        // Earth radius in metres. For example, two points on the equator 0.01° of longitude apart
        // give 6371000 × 0.0001745 ≈ 1112 m: inside a 1500 m radius, outside 500 or 1000.
        double ret = EARTH_R * Math.acos(distance + (Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radDist)));
        // The distance is rounded to whole metres and compared strictly, so a point exactly rad
        // metres away counts as outside.
        double result = Math.round(ret);
        if (result < rad)
            isIn = true;
        return isIn;
    }

    public void setAddList() {
        Log.d("setAddList", "EXECUTE!!");       // 반경 내의 마커 표시

        // 전송 파라미터 url
        String requestURL = "https://app2.memberapi.example/api_ajax/ajax_get_latlng_init.php?CBIDX=" + getResources().getString(R.string.cbidx) + "&LAT=" + lat + "&LNG=" + lng + "&RAD=" + rad;

        // The server receives the cbidx value, LAT, LNG and RAD, and its reply is still filtered
        // through isInCircle on the device before any marker is drawn. The reply is parsed under
        // the init flag in ConnectThread.
        ConnectThread thread = new ConnectThread(requestURL, "init");
        Log.i("requestURL", requestURL);
        thread.start();

    }

    /**
     * Builds one marker for several members who share a coordinate. Each string in duplicates
     * holds five comma-separated fields in the order name, lat, lng, tel, midx, as produced by the
     * init branch of ConnectThread. The first loop counts members to size the arrays, and the
     * second fills them.
     */
    public void setAddDuplicateMarker(List<String> duplicates) { // 중복 마커
        String[] duplicateInfo;
        int duplicateListSize = duplicates.size();
        int duplicateSize = 0;
        int cnt = 0;

        for (int i = 0; i < duplicateListSize; i++) { //중복 마커 리스트 사이즈 만큼 반복
            // Square brackets are stripped before splitting on commas, so each string yields a
            // flat list of fields.
            duplicateInfo = duplicates.get(i).replaceAll("\\[", "").replaceAll("\\]", "").split(",");

            for (int k = 0; k < duplicateInfo.length; k+=5) {
            }

            // Integer division by five: a string with 5 fields adds one member, one with 10 fields
            // adds two.
            duplicateSize += duplicateInfo.length / 5;
        }

        duplicateName = new String[duplicateSize];
        duplicateTel = new String[duplicateSize];
        duplicateMIDX = new String[duplicateSize];
        duplicateLat = new String[duplicateSize];
        duplicateLng = new String[duplicateSize];

        for (int i = 0; i < duplicateListSize; i++) {//대괄호를 지우고 ,로 잘라서 name,lat,lng,tel,midx 순으로 저장
            duplicateInfo = duplicates.get(i).replaceAll("\\[", "").replaceAll("\\]", "").split(",");

            // k steps by five, so every member must contribute exactly five fields and none of the
            // fields may contain a comma of its own.
            for (int k = 0; k < duplicateInfo.length; k+=5) {
                duplicateName[cnt] = duplicateInfo[k];
                duplicateLat[cnt] = duplicateInfo[k+1];
                duplicateLng[cnt] = duplicateInfo[k+2];
                duplicateTel[cnt] = duplicateInfo[k+3];
                duplicateMIDX[cnt] = duplicateInfo[k+4];
                cnt++;
            }
        }

        // All members in the group share one position, so the first member's lat/lng places the
        // marker.
        LatLng duplicatePosition = new LatLng(Double.valueOf(duplicateLat[0]), Double.valueOf(duplicateLng[0]));

        //첫 행은 [회원목록], 둘째 행은 회원 수, 이후 회원명과 전화번호가 한 행씩 번갈아 옴
        String title = "[회원목록]\n";
        // The info-window adapter reads this count line back with split on newline, index 1.
        title += cnt + "\n";
        // With two members the title has six lines: the header, "2", then a name line and a Tel
        // line for each member. The click handler turns those six lines into a two-row chooser.
        for (int b = 0; b < cnt; b++) {
            // Names longer than 15 characters are cut to 15 and get ".." appended; a 20-character
            // name shows only its first 15.
            if (duplicateName[b].length() > 15) {
                title += duplicateName[b].substring(0, 15) + "..\n";
            } else {
                title += duplicateName[b] + "\n";
            }
            title += "  Tel:" + duplicateTel[b] + "\n";
        }

        // Rounds the centre to seven decimals so it can equal a member coordinate exactly. For
        // example, 37.12345678 × 10^7 = 371234567.8 rounds to 371234568, giving 37.1234568. The
        // test uses ==, so only an exact match picks marker_icon5.
        double searchDuplLat = Math.round(lat * 10000000)/10000000.0;
        double searchDuplLng = Math.round(lng * 10000000)/10000000.0;

        //회원이 있는 좌표와 검색좌표 일치하면 다른 마커이미지
        if(searchDuplLat == duplicatePosition.latitude && searchDuplLng == duplicatePosition.longitude){
            m = map.addMarker(new MarkerOptions()       //멤버마커 추가
                    .position(duplicatePosition)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon5)));
        } else {
            m = map.addMarker(new MarkerOptions()       //멤버마커 추가
                    .position(duplicatePosition)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon4)));
        }


        // Adding the marker to markerList and its MIDX array to duplicateHmap is what lets the
        // info-window click handler find this group and list its members.
        markerList.add(m);
        duplicateHmap.put(m.getId(), duplicateMIDX);

        // The adapter and click listener are reinstalled after every marker; each install replaces
        // the previous one with the same behaviour.
        confirmMarker();

        // Empties the caller's list; the init branch creates a new list for every JSON entry.
        duplicates.clear();
    }

    public void setAddMarker(LatLng latLng, String CompName, String CompTel, String Midx) {    // 회원 플래그 추가
        // Uses the same seven-decimal rounding and exact comparison as setAddDuplicateMarker, but
        // falls back to marker_icon3 when the centre is elsewhere.
        double searchSingleLat = Math.round(lat * 10000000)/10000000.0;
        double searchSingleLng = Math.round(lng * 10000000)/10000000.0;

        //회원이 있는 좌표와 검색좌표 일치하면 다른 마커이미지
        if(searchSingleLat == latLng.latitude && searchSingleLng == latLng.longitude) {
            // The title is CompName(CompTel); the init branch passes compname(name) as CompName,
            // so a single-member title reads compname(name)(tel).
            m = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(CompName + "(" + CompTel + ")")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon5)));
        } else {
            m = map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(CompName + "(" + CompTel + ")")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon3)));
        }
        //클릭시 회원정보 창으로 넘어가게 하기위해 해쉬맵에 저장
        singleHmap.put(m.getId(), Midx);
        confirmMarker();
    }

    /**
     * Installs an info-window adapter and a click listener that sort markers by title. A null
     * title means the own-position marker, a title containing the group header means a grouped
     * marker, and anything else means a single member.
     */
    void confirmMarker() {
        customInfoWindow = new CustomInfoWindow(getLayoutInflater());

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                     @Override
                                     public View getInfoWindow(Marker marker) {
                                         View layout;
                                         // Each window inflates its layout through a
                                         // ContextThemeWrapper with the Transparent style instead
                                         // of the activity's own inflater.
                                         LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(getApplicationContext(), R.style.Transparent).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                         if (marker.getTitle() == null) {
                                             layout = inflater.inflate(R.layout.infowindow2, null);
                                             TextView tv_title = layout.findViewById(R.id.title);
                                             tv_title.setText(Html.fromHtml("<font color='red'>내 위치</font>"));    // Html 태그 적용
                                         } else if (marker.getTitle().contains("[회원목록]") && markerList.size() > 0) {// 중복 마커
                                             int cnt = Integer.valueOf(marker.getTitle().split("\n")[1]);
                                             String duplTitle = "<font color='gray'>이 위치에 </font><font color='#FF9900'>" + cnt + "명</font><font color='gray'>의 회원이 있습니다. </font>";
                                             Log.i("cnt", String.valueOf(cnt));
                                             // Drops the header and count lines so only the name
                                             // and Tel rows are shown.
                                             String markerTitle = marker.getTitle().split("\n", 3)[2].trim();
                                             Log.i("markertitle", markerTitle);
                                             layout = inflater.inflate(R.layout.infowindow, null);
                                             TextView tv_title = layout.findViewById(R.id.title);
                                             TextView tv_content = layout.findViewById(R.id.content);
                                             tv_title.setText(Html.fromHtml(duplTitle));    // Html 태그 적용
                                             tv_content.setText(markerTitle);
                                         } else {
                                             layout = inflater.inflate(R.layout.infowindow2, null);
                                             TextView tv = layout.findViewById(R.id.title);
                                             tv.setText(marker.getTitle());   // 기업명 + 회원명 + 번호
                                         }
                                         return layout;
                                     }

                                     // The map consults this only when getInfoWindow returns null,
                                     // and none of the three branches above does.
                                     @Override
                                     public View getInfoContents(Marker marker) {
                                         return null;
                                     }
                                 }
        );

        // Grouped markers open a chooser of member names; a single-member marker opens MemberInfo
        // at once with the MIDX stored for its id.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getTitle() == null) {
                    Toast.makeText(AroundMap.this, "현재 위치입니다.", Toast.LENGTH_LONG).show();
                } else if (marker.getTitle().contains("[회원목록]") && markerList.size() > 0) {//회원이 많을때
                    // Matching the tapped id against markerList confirms it is a registered
                    // grouped marker before its MIDX array is looked up.
                    for (int i = 0; i < markerList.size(); i++) {
                        if (marker.getId().equals(markerList.get(i).getId())) {     // 중복 마커일 경우 map<Marker,String 이런식>

                            // Declared final so the confirm handler below can read it; its order
                            // matches the title rows, so memberSelect indexes both.
                            final String[] markersMIDX = duplicateHmap.get(marker.getId());
                            String[] priorMarkers = marker.getTitle().split("\n");
                            String[] markers = new String[(priorMarkers.length - 2) / 2]; // 첫 행 [회원목록]과 회원 수 행을 빼고, 회원명과 전화번호 행이 번갈아 오므로 2로 나눔
                            Log.i("markers", String.valueOf(markers.length));
                            int j = 2;
                            // j walks the name rows 2, 4, … while k fills markers 0, 1, …; six
                            // title lines give j = 2 and 4, so markers holds the two names and
                            // skips the Tel rows.
                            for (int k = 0; j <= priorMarkers.length - 2; j += 2, k++) {
                                Log.i("primar", priorMarkers[j]);
                                markers[k] = priorMarkers[j];   //markers에는 회원명 행만 들어옴
                            }
                            // 이전에 고른 행이 이 마커의 회원 수를 넘으면 첫 행부터
                            if (memberSelect >= markers.length)
                                memberSelect = 0;
                            ContextThemeWrapper cw = new ContextThemeWrapper(AroundMap.this, R.style.AlertDialogTheme);
                            new AlertDialog.Builder(cw)
                                    .setTitle("회원을 선택하세요.")
                                    .setSingleChoiceItems(markers, memberSelect, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            memberSelect = which;
                                        }
                                    })
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getApplicationContext(), MemberInfo.class);
                                            //전송 매개변수 (사용자 고유 번호)
                                            intent.putExtra("MIDX", markersMIDX[memberSelect]);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }

                } else {//회원이 한명일 경우
                    // Any non-null title without the header counts as a single member, and
                    // singleHmap supplies its MIDX; for an id that was never stored there,
                    // HashMap.get yields null.
                    Intent intent = new Intent(getApplicationContext(), MemberInfo.class);
                    //전송 매개변수 (사용자 고유 번호)
                    intent.putExtra("MIDX", singleHmap.get(marker.getId()));
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Asks which kind of search to run, then on confirm checks the text and starts a ConnectThread
     * whose flag picks the parser: address goes to findAddrLatLng, company to findCompLatLng, name
     * to findNameLatLng.
     */
    private void setAddDialog() {
        String[] choiceStr = {"주소로 검색", "회원 업체 명으로 검색", "회원 이름으로 검색"};
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle("검색 종류 선택");
        // Preselects choiceIndex and updates it on every tap, so the choice is kept for the next
        // search even when the dialog is cancelled.
        ab.setSingleChoiceItems(choiceStr, choiceIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choiceIndex = which;
            }
        })
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so an all-space entry counts as empty and " a
                        // " counts as one character.
                        String search = et_search.getText().toString().trim();
                        if (search.equals("")) {
                            Toast.makeText(AroundMap.this, "검색어를 입력하세요.", Toast.LENGTH_LONG).show();
                        } else if (search.length() < 2) {
                            Toast.makeText(AroundMap.this, "최소 2자이상 입력하세요.", Toast.LENGTH_LONG).show();
                        } else {
                            if (choiceIndex == 0) {
                            }
                            if (choiceIndex == 0) { //주소 검색하는 경우 - Google map api 사용
                                String key = getResources().getString(R.string.google_map_web_key);
                                // The query is URL-encoded with Uri.encode, the key comes from a
                                // string resource, and results are requested with language ko.
                                String googleURL = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(search) + "&key=" + key + "&language=ko";
                                ConnectThread thread = new ConnectThread(googleURL, "address");
                                thread.start();
                                // The field is cleared as soon as the request starts, whatever the
                                // result turns out to be.
                                et_search.setText("");
                            } else if (choiceIndex == 1) {   // 검색어가 업체명일 때
                                // Company and member searches go to the member service with the
                                // cbidx value and the encoded term; only the endpoint and the flag
                                // differ between them.
                                String requestURL = "https://app2.memberapi.example/api_ajax/ajax_get_latlng_comp.php?&CBIDX=" + getResources().getString(R.string.cbidx) + "&SEARCH=" + Uri.encode(search);
                                ConnectThread thread = new ConnectThread(requestURL, "company");
                                thread.start();
                                et_search.setText("");
                            } else if (choiceIndex == 2) {  // 검색어가 이름일 때
                                String requestURL = "https://app2.memberapi.example/api_ajax/ajax_get_latlng_member.php?&CBIDX=" + getResources().getString(R.string.cbidx) + "&SEARCH=" + Uri.encode(search);
                                ConnectThread thread = new ConnectThread(requestURL, "name");
                                thread.start();
                                et_search.setText("");
                            }

                        }
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(AroundMap.this, "취소", Toast.LENGTH_LONG).show();
                    }
                });
        ab.show();
    }

    private void findAddrLatLng(String output) {      // 주소 검색
        Log.i("findAddrLatLng", "Execute");
        try {
            // Parses a Geocoding API reply: results[].geometry.location supplies lat and lng, and
            // formatted_address labels the chooser rows.
            JSONObject jsonObject = new JSONObject(output);
            String status = jsonObject.getString("status");
            String condition = status.trim();
            // Any other status shows the no-result toast. An OK reply whose results list is empty
            // matches neither inner branch and does nothing.
            if (condition.equals("OK")) {   //검색 성공 했을 때
                // isSearch is set where searchLat and searchLng are, so the radius buttons redraw
                // around the chosen point and a cancelled chooser keeps the previous centre.
                JSONArray jsonResultsArray = new JSONArray(jsonObject.getString("results"));
                int jsonResultsLength = jsonResultsArray.length();
                if (jsonResultsLength > 1) {  //반환된 결과 값이 여러개일경우
                    final String[] addresses = new String[jsonResultsLength];
                    final String[] lats = new String[jsonResultsLength];
                    final String[] lngs = new String[jsonResultsLength];

                    for (int i = 0; i < jsonResultsLength; i++) {
                        String address = jsonResultsArray.getJSONObject(i).getString("formatted_address");
                        JSONObject geoObject = new JSONObject(jsonResultsArray.getJSONObject(i).getString("geometry"));
                        JSONObject locObject = new JSONObject(geoObject.getString("location"));
                        // These locals shadow the lat and lng fields, so the current centre stays
                        // untouched until searchInit assigns it.
                        String lat = locObject.getString("lat");
                        String lng = locObject.getString("lng");

                        addresses[i] = address;
                        lats[i] = lat;
                        lngs[i] = lng;
                    }
                    // If row 3 was picked last time and only two results come back now, the
                    // chooser starts at row 0.
                    if (addrSelect >= jsonResultsLength)
                        addrSelect = 0;
                    AlertDialog.Builder ab = new AlertDialog.Builder(this);
                    ab.setTitle("아래에서 해당 주소를 선택하세요");
                    ab.setSingleChoiceItems(addresses, addrSelect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            addrSelect = i;
                        }
                    }).setPositiveButton("선택", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isSearch = true;
                            searchLat = Double.valueOf(lats[addrSelect]);
                            searchLng = Double.valueOf(lngs[addrSelect]);
                            // Search results zoom to 17 whatever rad is; pressing a radius button
                            // afterwards restores that button's own zoom.
                            zoom = 17;
                            searchInit(searchLat, searchLng);
                        }
                    }).setNegativeButton("취소", null);
                    ab.show();

                } else if (jsonResultsLength == 1) {  // 반환된 결과 값이 하나일 경우
                    JSONObject geoObject = new JSONObject(jsonResultsArray.getJSONObject(0).getString("geometry"));
                    JSONObject locObject = new JSONObject(geoObject.getString("location"));
                    String lat = locObject.getString("lat");
                    String lng = locObject.getString("lng");
                    isSearch = true;
                    searchLat = Double.valueOf(lat);
                    searchLng = Double.valueOf(lng);
                    zoom = 17;
                    searchInit(searchLat, searchLng);
                }

            } else {  // 검색 결과값이 존재하지 않음.
                Toast.makeText(this, "해당 조회 결과 값이 없습니다.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e1) {
            // A malformed reply, including the empty string request returns on failure, is only
            // printed here, and the map stays as it was.
            e1.printStackTrace();
        }
    }

    void findCompLatLng(String output) {       // 업체명 검색 결과 json 파싱
        Log.i("findCompLatLng", "Execute");
        Log.i("findCompLatLng", output);
        try {
            JSONObject jsonObject = new JSONObject(output);
            // The reply holds an item array whose entries carry name, comp, lat and lng; all five
            // arrays are sized to it up front.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("item"));
            String[] name = new String[jsonArray.length()], comp = new String[jsonArray.length()], lats = new String[jsonArray.length()], lngs = new String[jsonArray.length()], show = new String[jsonArray.length()];

            int length = jsonArray.length();
            // Zero items shows a toast, one item recentres at once, and more open a chooser whose
            // rows read comp(name).
            if (length < 1) {
                Toast.makeText(this, "조회한 결과가 없습니다.", Toast.LENGTH_LONG).show();
            } else if (length == 1) {
                lats[0] = jsonArray.getJSONObject(0).getString("lat");
                lngs[0] = jsonArray.getJSONObject(0).getString("lng");
                isSearch = true;
                searchLat = Double.valueOf(lats[0]);
                searchLng = Double.valueOf(lngs[0]);
                zoom = 17;
                searchInit(searchLat, searchLng);

            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    name[i] = jsonArray.getJSONObject(i).getString("name");
                    comp[i] = jsonArray.getJSONObject(i).getString("comp");
                    lats[i] = jsonArray.getJSONObject(i).getString("lat");
                    lngs[i] = jsonArray.getJSONObject(i).getString("lng");
                    show[i] = comp[i] + "(" + name[i] + ")";
                }
                if (compSelect >= length)
                    compSelect = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("해당 단체를 선택하세요.");
                builder.setSingleChoiceItems(show, compSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        compSelect = which;
                    }
                })
                        .setPositiveButton("선택", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen coordinates pass through Float and are widened to
                                // double both for searchLat/searchLng and for the searchInit call.
                                Float compLat = Float.valueOf(lats[compSelect]);
                                Float compLng = Float.valueOf(lngs[compSelect]);
                                isSearch = true;
                                searchLat = Double.valueOf(compLat);
                                searchLng = Double.valueOf(compLng);

                                if (compLat != null && compLng != null) {
                                    zoom = 17;
                                    searchInit(compLat, compLng);
                                } else {
                                    Toast.makeText(AroundMap.this, "해당 단체의 위치 값을 알 수 없습니다.", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }

        } catch (JSONException e) {
            // A missing field or an unparseable reply is only printed, and the map and search
            // state stay unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as findCompLatLng for a member-name search. The list shows "name(comp)" here, and
     * nameSelect keeps the last chosen row.
     */
    void findNameLatLng(String output) {
        // The one-item and chooser paths below mirror findCompLatLng field for field.
        Log.d("findNameLatLng", "Execute");
        try {
            JSONObject jsonObject = new JSONObject(output);
            JSONArray jsonArray = new JSONArray(jsonObject.getString("item"));
            String[] name = new String[jsonArray.length()], comp = new String[jsonArray.length()], lats = new String[jsonArray.length()], lngs = new String[jsonArray.length()], show = new String[jsonArray.length()];

            int length = jsonArray.length();
            if (length < 1) {
                Toast.makeText(this, "조회한 결과가 없습니다.", Toast.LENGTH_LONG).show();
            } else if (length == 1) {
                lats[0] = jsonArray.getJSONObject(0).getString("lat");
                lngs[0] = jsonArray.getJSONObject(0).getString("lng");
                isSearch = true;
                searchLat = Double.valueOf(lats[0]);
                searchLng = Double.valueOf(lngs[0]);
                zoom = 17;
                searchInit(searchLat, searchLng);

            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    name[i] = jsonArray.getJSONObject(i).getString("name");
                    comp[i] = jsonArray.getJSONObject(i).getString("comp");
                    lats[i] = jsonArray.getJSONObject(i).getString("lat");
                    lngs[i] = jsonArray.getJSONObject(i).getString("lng");
                    show[i] = name[i] + "(" + comp[i] + ")";

                }
                if (nameSelect >= length)
                    nameSelect = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("해당 회원을 선택하세요.");
                builder.setSingleChoiceItems(show, nameSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nameSelect = which;
                    }
                })
                        .setPositiveButton("선택", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the company search, searchInit is given searchLat and
                                // searchLng, the Double values widened from these floats.
                                Float nameLat = Float.valueOf(lats[nameSelect]);
                                Float nameLng = Float.valueOf(lngs[nameSelect]);
                                isSearch = true;
                                searchLat = Double.valueOf(nameLat);
                                searchLng = Double.valueOf(nameLng);

                                if (nameLat != null && nameLng != null) {
                                    zoom = 17;
                                    searchInit(searchLat, searchLng);
                                } else {
                                    Toast.makeText(AroundMap.this, "해당 회원의 위치 값을 알 수 없습니다.", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create()
                        .show();
            }

        } catch (JSONException e) {
            // As in findCompLatLng, a JSON error is only printed and nothing is redrawn.
            e.printStackTrace();
        }
    }

    /**
     * An info-window adapter that leaves the frame to the map, because getInfoWindow returns null,
     * and fills the contents with the infowindow layout; its click callback has an empty body.
     */
    public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {


        LayoutInflater inflater = null;

        CustomInfoWindow(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {


            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // On every call, this replaces the inflater given to the constructor with one themed
            // by the Transparent style.
            inflater = (LayoutInflater) new ContextThemeWrapper(getApplicationContext(), R.style.Transparent).getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            View popup = inflater.inflate(R.layout.infowindow, null);

            return popup;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {


        }
    }

    /**
     * The LocationListener callbacks have empty bodies, so updates delivered here do not move the
     * map; the centre changes only through init, long presses and searches.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Runs one GET off the main thread and hands the body back to the main thread. flag picks the
     * parser: init builds member markers, while address, company and name go to the matching
     * search handler.
     */
    class ConnectThread extends Thread {

        String urlStr;
        String flag;

        public ConnectThread(String inStr, String inFlag) {
            urlStr = inStr;
            flag = inFlag;
        }

        @Override
        public void run() {
            try {
                // request catches its own exceptions and returns an empty or partial body instead,
                // so the post below happens even after a failed connection.
                final String output = request(urlStr);
                // Map and dialog calls must run on the main thread, which is where handler's
                // looper is.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("output", output);
                        if (flag.equals("init")) {
                            try {
                                // Any exception in this loop, from a missing field to a bad
                                // number, ends it with nothing logged; markers added for earlier
                                // entries stay on the map.
                                JSONObject jsonObject = new JSONObject(output);
                                // The init reply has an array field. Each entry is one coordinate
                                // carrying comma-joined midx, compname, name and tel lists, one
                                // value per member.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                                Log.i("jsonArrayLength", String.valueOf(jsonArray.length()));
                                for (int i = 0; i < jsonArray.length(); i++) {  //* json 결과 처리
                                    Log.i("jsonObj", jsonArray.getJSONObject(i).toString());
                                    List<String> duplicates = new ArrayList<>();
                                    // The member count comes from the midx list, so an entry whose
                                    // midx is "12,34" has two members.
                                    int cnt = jsonArray.getJSONObject(i).getString("midx").split(",").length;
                                    String[] duplMidx = jsonArray.getJSONObject(i).getString("midx").split(",");
                                    String[] duplComp = jsonArray.getJSONObject(i).getString("compname").split(",");
                                    String[] duplName = jsonArray.getJSONObject(i).getString("name").split(",");
                                    String[] duplTel = jsonArray.getJSONObject(i).getString("tel").split(",");

                                    LatLng latLng = new LatLng(Double.valueOf(jsonArray.getJSONObject(i).getString("lat")), Double.valueOf(jsonArray.getJSONObject(i).getString("lng")));
                                    // Entries are filtered again against rad around the current
                                    // centre; those outside draw nothing.
                                    if (isInCircle(lat, lng, latLng.latitude, latLng.longitude)) {      // 원 안에 있는지 판별
                                        if (cnt > 1) {//한좌표에 회원이 2명 이상일 경우
                                            Log.i("cnt ", String.valueOf(cnt));
                                            for (int b = 0; b < cnt; b++) {        //회원마다 "업체(이름),lat,lng,tel,midx" 형태로 목록에 추가
                                                String Tel = "";
                                                String Name = "";
                                                String Comp = "";
                                                String Midx = duplMidx[b];
                                                // Shorter tel, name or company lists are padded with
                                                // empty strings: midx "12,34" with tel "555" gives
                                                // the second member an empty Tel. midx itself covers
                                                // every b, because cnt is its length.
                                                if(duplTel.length>b){
                                                    Tel = duplTel[b];
                                                }
                                                if(duplName.length>b){
                                                    Name = duplName[b];
                                                }
                                                if(duplComp.length>b){
                                                    Comp = duplComp[b];
                                                }

                                                Comp = Comp +"("+Name+")";

                                                // Five fields in the order setAddDuplicateMarker
                                                // reads them: label, lat, lng, tel, midx. lat and
                                                // lng come from the parsed LatLng, so every member
                                                // in the group carries the same position.
                                                duplicates.add(Comp + "," + latLng.latitude + "," + latLng.longitude + "," + Tel + "," + Midx);
                                            }
                                        } else if (cnt == 1) {      //회원이 하나일경우 단일회원 이름(회사), 회원고유번호 변수 담기
                                            // A single member's label is compname(name), the same
                                            // shape the grouped labels use.
                                            String singleName = jsonArray.getJSONObject(i).getString("compname") + "(" + jsonArray.getJSONObject(i).getString("name") + ")";
                                            String singleTel = jsonArray.getJSONObject(i).getString("tel");
                                            String singleMIDX = jsonArray.getJSONObject(i).getString("midx");

                                            setAddMarker(latLng, singleName, singleTel, singleMIDX);    // 단일 좌표를 지도에 표시하는 함수
                                        }

                                        // Only the cnt > 1 branch fills duplicates, so this runs
                                        // once per grouped coordinate.
                                        if (duplicates.size() > 0) { //중복좌표가 있을때만 메서드호출
                                            setAddDuplicateMarker(duplicates);
                                        }

                                    }
                                }
                            } catch (Exception e) {

                            }
                        } else if (flag.equals("address"))
                            findAddrLatLng(output);
                        else if (flag.equals("company"))
                            findCompLatLng(output);
                        else if (flag.equals("name")) {
                            findNameLatLng(output);
                        }

                    }
                });


            } catch (Exception e) {
                // Only exceptions raised before the post reach this handler; parse errors happen
                // later, on the main thread.
                e.printStackTrace();
            }
        }

        //전송 요청 처리 함수
        private String request(String urlStr) {

            // Collects the body line by line, each followed by a newline. It stays empty when the
            // status is not 200 or the connection fails.
            StringBuilder output = new StringBuilder();

            try {
                URL url = new URL(urlStr);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn != null) {
                    // Allows 10 000 ms, that is 10 seconds, to establish the connection.
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Accept-Charset", "UTF-8");

                    int resCode = conn.getResponseCode();
                    Log.d("resCode", String.valueOf(resCode));
                    // Bodies of non-200 replies are not read, so callers receive an empty string
                    // and their JSON parsing fails.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        // The stream is decoded as UTF-8, so multibyte text in the reply arrives
                        // intact.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line;
                        while (true) {
                            line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            line.split(",");
                            output.append(line + "\n");

                        }

                        reader.close();
                    }
                    // Disconnect runs whether or not the body was read, once the status code has
                    // been obtained.
                    conn.disconnect();
                }
            } catch (Exception ex) {
                // Exceptions are logged and swallowed, and whatever was read before the failure is
                // returned.
                Log.e("SampleHTTP", "Exception in processing response.", ex);
                ex.printStackTrace();
            }

            return output.toString();

        }
    }



}
