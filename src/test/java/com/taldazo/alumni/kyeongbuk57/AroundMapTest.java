/*
 * Exercises the nearby-member map and its world variant through the page bridge: each test opens
 * the map with location granted and the device at LAT/LNG, then drives radius buttons, searches,
 * long presses and marker windows, and compares the map with a compact text form. state renders
 * camera, circles and titled markers as that text, at builds the expected text, and expect and the
 * dialog helpers poll until asynchronous loading settles.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {
    /**
     * The device position fed to the location manager in open, and the centre of START.
     */
    static final double LAT = 35.8714, LNG = 128.6014;
    /**
     * START is the first view expected: centred on the device at zoom 16 with a 500 m circle and
     * one titled marker for member 101, i.e. "35.8714,128.6014 z16.0 o35.8714,128.6014 r500 m101".
     */
    static final String PH = "35.8714,128.6014", START = at(PH, "16.0", 500) + "101";

    // The page's bridge starts the map with location granted; the phone is at LAT/LNG.
    static AroundMap open(boolean world) {
        MainActivity main = startMain();
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (world) bridge(main.webView).aroundMapWorld();
        else bridge(main.webView).aroundMap();
        // The bridge call only starts an intent; it is read back and its target class checked
        // here, then the activity is built by hand.
        Intent i = shadowOf(main).getNextStartedActivity();
        Class<? extends AroundMap> c = world ? AroundMapWorld.class : AroundMap.class;
        assertEquals(c.getName(), i.getComponent().getClassName());
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LNG);
        l.setTime(System.currentTimeMillis());
        // Simulated before the activity is built, so the map's location lookup at creation finds
        // this fix.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AroundMap a = Robolectric.buildActivity(c, i).setup().get();
        // Lets posted work run before the test inspects the map.
        idle();
        return a;
    }

    /**
     * e.g. at("1,2", "17.0", 500) gives "1,2 z17.0 o1,2 r500 m"; callers append member lists after
     * the final "m".
     */
    static String at(String p, String zoom, int rad) {
        return p + " z" + zoom + " o" + p + " r" + rad + " m";
    }

    // Camera, circles and the members (by tel suffix) of each titled marker, "|" between markers.
    static String state(AroundMap a) {
        GoogleMap m = a.map;
        // An empty string while the map or its camera is not ready lets expect keep waiting
        // instead of failing on null.
        if (m == null || m.getCameraTarget() == null) return "";
        LatLng t = m.getCameraTarget();
        // Locale.US keeps the decimal point a dot; coordinates round to four places, so 35.87142
        // prints as 35.8714.
        StringBuilder b = new StringBuilder(String.format(Locale.US, "%.4f,%.4f z%.1f", t.latitude, t.longitude, m.getCameraZoom()));
        for (CircleOptions c : m.getCircles())
            b.append(String.format(Locale.US, " o%.4f,%.4f r%.0f", c.getCenter().latitude, c.getCenter().longitude, c.getRadius()));
        b.append(" m");
        String sep = "";
        for (Marker k : m.getMarkers()) {
            // Untitled markers are left out of the text entirely.
            if (k.getTitle() == null) continue;
            b.append(sep);
            sep = "|";
            // Each phone "010-1000-0NNN" in a title yields NNN, so a marker holding 0102, 0103 and
            // 0104 prints "102,103,104"; separate markers are joined by "|".
            Matcher x = Pattern.compile("010-1000-0(\\d+)").matcher(k.getTitle());
            for (String s = ""; x.find(); s = ",") b.append(s).append(x.group(1));
        }
        return b.toString();
    }

    static void expect(final AroundMap a, final String want) {
        try {
            waitFor(new Condition() {
                public boolean holds() {
                    return state(a).equals(want);
                }
            });
        } catch (AssertionError e) {
            // reported below
        }
        // The wait's own timeout is swallowed above so this assertion reports the expected and
        // actual strings instead.
        assertEquals(want, state(a));
    }

    static AlertDialog dlg(final String title) {
        waitFor(new Condition() {
            public boolean holds() {
                return last(title) != null;
            }
        });
        return last(title);
    }

    /**
     * Loops over every shown dialog and keeps the last match, so it returns the most recent dialog
     * with this title, or null.
     */
    static AlertDialog last(String title) {
        AlertDialog r = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                r = (AlertDialog) d;
        return r;
    }

    static void pick(AlertDialog d, int item) {
        // Clicking an item only marks the row; the positive button then applies it.
        shadowOf(d).clickOnItem(item);
        confirm(d);
    }

    /** The next dialog with this title shown after old. */
    static AlertDialog after(final AlertDialog old, final String title) {
        // Needed when a dialog with this title was shown before: last would return the old one at
        // once, so this waits for a newer object.
        waitFor(new Condition() {
            public boolean holds() {
                return last(title) != old;
            }
        });
        return last(title);
    }

    static void confirm(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String items(AlertDialog d) {
        return Arrays.toString(shadowOf(d).getItems());
    }

    /**
     * Enters the query and presses search; the first dialog then picks the kind, which the tests
     * use as 0 address, 1 company name, 2 member name.
     */
    static void search(AroundMap a, int kind, String q) {
        a.et_search.setText(q);
        a.btn_search.performClick();
        idle();
        pick(dlg("검색 종류 선택"), kind);
    }

    static Marker marker(AroundMap a, String part) {
        for (Marker k : a.map.getMarkers())
            if (k.getTitle() != null && k.getTitle().contains(part)) return k;
        throw new AssertionError("no marker " + part);
    }

    static String startedMidx(AroundMap a) {
        // Consumes the next started intent, so each call accounts for exactly one launch of
        // MemberInfo and checks it went there.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberInfo.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("MIDX");
    }

    @Test // job 15: centre, radius buttons, single marker click, shared info window
    public void nearbyMapDrawsEachRadiusAndOpensMembers() {
        AroundMap a = open(false);
        expect(a, START);
        // A marker with one member opens MemberInfo straight from its info window, carrying that
        // member's MIDX.
        a.map.clickInfoWindow(marker(a, "0101"));
        assertEquals("101", startedMidx(a));
        // Each radius button keeps the centre and changes zoom and circle: btn_10km z12 r5000,
        // btn_3km z14 r1500, btn_1km back to START, btn_2km z14.5 r1000; farther members appear as
        // the circle grows.
        a.btn_10km.performClick();
        expect(a, at(PH, "12.0", 5000) + "101|102,103,104|105|106");
        a.btn_3km.performClick();
        expect(a, at(PH, "14.0", 1500) + "101|102,103,104|105");
        a.btn_1km.performClick();
        expect(a, START);
        a.btn_2km.performClick();
        expect(a, at(PH, "14.5", 1000) + "101|102,103,104");
        // The shared marker's window lists each member's name and phone in marker order.
        TextView c = (TextView) a.map.showInfoWindow(marker(a, "[회원목록]")).findViewById(R.id.content);
        assertEquals("대구건설(이영희)\n  Tel:010-1000-0102\n경북물산(박민수)\n  Tel:010-1000-0103\n경북건설(최지훈)\n  Tel:010-1000-0104", c.getText().toString());
    }

    @Test // rule: shared-marker title layout; chooser row k opens the k-th member's MIDX
    public void sharedMarkerTitleAndChooserFollowNameOrder() {
        AroundMap a = open(false);
        expect(a, START);
        a.btn_2km.performClick();
        expect(a, at(PH, "14.5", 1000) + "101|102,103,104");
        Marker m = marker(a, "[회원목록]");
        assertEquals("[회원목록]\n3\n대구건설(이영희)\n  Tel:010-1000-0102\n경북물산(박민수)\n  Tel:010-1000-0103\n경북건설(최지훈)\n  Tel:010-1000-0104\n", m.getTitle());
        // k runs from 2 down to 0, each pick lower than the last, so a chooser that reopened on
        // the earlier row would start the wrong MIDX; row k maps to member 102 + k.
        for (int k = 2; k >= 0; k--) {
            int before = ShadowDialog.getShownDialogs().size();
            a.map.clickInfoWindow(m);
            idle();
            // Each click must show a new dialog rather than reuse an earlier one.
            assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog d = dlg("회원을 선택하세요.");
            assertEquals("[대구건설(이영희), 경북물산(박민수), 경북건설(최지훈)]", items(d));
            pick(d, k);
            assertEquals(String.valueOf(102 + k), startedMidx(a));
        }
    }

    @Test // rule: a row chosen in a longer list is not kept past the end of a shorter one
    public void choosersStartInRangeAfterALongerList() {
        AroundMap a = open(false);
        expect(a, START);
        search(a, 0, "대구광역시");
        AlertDialog d = dlg("아래에서 해당 주소를 선택하세요");
        // Row 2 of the three-address list is chosen first, so the next chooser could inherit an
        // index beyond its length.
        pick(d, 2);
        expect(a, at("35.8790,128.6280", "17.0", 500));
        search(a, 0, "동성로");
        // Confirming without picking must take row 0 of the new two-row list, which is the first
        // "동성로" address.
        confirm(after(d, "아래에서 해당 주소를 선택하세요"));
        expect(a, at("35.8690,128.5950", "17.0", 500));

        search(a, 1, "상사");
        d = dlg("해당 단체를 선택하세요.");
        assertEquals("[대구상사(김철수), 포항상사(윤서연), 안동상사(김민수)]", items(d));
        pick(d, 2);
        expect(a, at("36.5684,128.7294", "17.0", 500) + "109");
        search(a, 1, "건설");
        // The same rule for companies: the untouched two-row chooser confirms its first company.
        confirm(after(d, "해당 단체를 선택하세요."));
        expect(a, at("35.8786,128.6014", "17.0", 500) + "102,103,104");

        a.map.clickInfoWindow(marker(a, "[회원목록]"));
        pick(dlg("회원을 선택하세요."), 2);
        assertEquals("104", startedMidx(a));
        a.map.longClick(new LatLng(36.019, 129.3435));
        expect(a, at("36.0190,129.3435", "17.0", 500) + "107,110");
        a.map.clickInfoWindow(marker(a, "[회원목록]"));
        // After row 2 was chosen among three members, an untouched two-member chooser must open
        // its first member, 107.
        confirm(last("회원을 선택하세요."));
        assertEquals("107", startedMidx(a));
    }

    @Test // rule: a cancelled search chooser leaves the radius buttons on the old centre
    public void cancelledChooserKeepsTheCentre() {
        AroundMap a = open(false);
        expect(a, START);
        search(a, 0, "동성로");
        dlg("아래에서 해당 주소를 선택하세요").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the cancel, the radius button still centres on the device position PH.
        a.btn_2km.performClick();
        expect(a, at(PH, "14.5", 1000) + "101|102,103,104");
        search(a, 1, "건설");
        dlg("해당 단체를 선택하세요.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        a.btn_1km.performClick();
        expect(a, START);
    }

    @Test // rule: exactly rad metres away is outside, identical points inside
    public void isInCircleExcludesTheRadiusItself() {
        AroundMap a = open(false);
        expect(a, START);
        // Degrees per metre on a sphere of 6,371,000 m, about 8.99e-6, so 500 m north is about
        // 0.0045 degrees of latitude.
        double d = 180 / Math.PI / 6371000;
        assertTrue(a.isInCircle(LAT, LNG, LAT, LNG));
        assertTrue(a.isInCircle(LAT, LNG, LAT + 499 * d, LNG));
        // Exactly 500 m lies outside, so the check against rad must be a strict less-than.
        assertFalse(a.isInCircle(LAT, LNG, LAT + 500 * d, LNG));
        // A degree of longitude shrinks by cos(latitude), about 0.81 here, so dividing by it makes
        // the offset 800 m east, outside the 500 m circle.
        assertFalse(a.isInCircle(LAT, LNG, LAT, LNG + 800 * d / Math.cos(Math.toRadians(LAT))));
    }

    @Test // job 16: address search, one result moves, two offer a chooser
    public void addressSearchMovesOrOffersChoices() {
        AroundMap a = open(false);
        expect(a, START);
        // A single address result moves straight there at zoom 17 without a chooser; no member
        // markers are expected at that spot.
        search(a, 0, "포항");
        expect(a, at("36.0120,129.3250", "17.0", 500));
        search(a, 0, "동성로");
        AlertDialog d = dlg("아래에서 해당 주소를 선택하세요");
        assertEquals("[대구광역시 중구 동성로1가, 대구광역시 중구 동성로2가]", items(d));
        pick(d, 1);
        expect(a, at("35.8685,128.5965", "17.0", 500));
    }

    @Test // job 16: company search, chooser for two, one moves and stays the radius buttons' centre
    public void companySearchMovesAndKeepsCentreForRadius() {
        AroundMap a = open(false);
        expect(a, START);
        search(a, 1, "건설");
        AlertDialog d = dlg("해당 단체를 선택하세요.");
        assertEquals("[대구건설(이영희), 경북건설(최지훈)]", items(d));
        pick(d, 1);
        expect(a, at("35.8786,128.6014", "17.0", 500) + "102,103,104");
        search(a, 1, "약국");
        // A single company match moves at once without a chooser.
        expect(a, at("35.8831,128.6014", "17.0", 500) + "105");
        // The radius button then widens around the company's position, not PH.
        a.btn_2km.performClick();
        expect(a, at("35.8831,128.6014", "14.5", 1000) + "102,103,104|105");
    }

    @Test // job 16: name search, chooser for two, one moves and stays the radius buttons' centre
    public void nameSearchMovesAndKeepsCentreForRadius() {
        AroundMap a = open(false);
        expect(a, START);
        search(a, 2, "민수");
        AlertDialog d = dlg("해당 회원을 선택하세요.");
        assertEquals("[박민수(경북물산), 김민수(안동상사)]", items(d));
        pick(d, 1);
        expect(a, at("36.5684,128.7294", "17.0", 500) + "109");
        // A single name match moves directly to that member.
        search(a, 2, "영수");
        expect(a, at("35.8562,129.2248", "17.0", 500) + "108");
        a.btn_3km.performClick();
        expect(a, at("35.8562,129.2248", "14.0", 1500) + "108");
    }

    @Test // job 16 / rule: empty, one-letter and unknown-address searches only toast
    public void badSearchesOnlyToast() {
        AroundMap a = open(false);
        expect(a, START);
        // A lone space counts as no query and only toasts.
        search(a, 0, " ");
        assertEquals("검색어를 입력하세요.", ShadowToast.getTextOfLatestToast());
        search(a, 1, "포");
        assertEquals("최소 2자이상 입력하세요.", ShadowToast.getTextOfLatestToast());
        // A too-short query stays in the field.
        assertEquals("포", a.et_search.getText().toString());
        search(a, 0, "서울");
        // The no-result toast comes only after the lookup, so it is awaited; the map must still
        // show START afterwards.
        waitFor(new Condition() {
            public boolean holds() {
                return "해당 조회 결과 값이 없습니다.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(START, state(a));
    }

    @Test // job 16: a long press re-centres there and reloads; radius buttons keep that centre
    public void longPressRecentres() {
        AroundMap a = open(false);
        expect(a, START);
        // The long press moves the centre but keeps zoom 16 and 500 m, and btn_2km then widens
        // around the new point.
        a.map.longClick(new LatLng(35.8831, 128.6014));
        expect(a, at("35.8831,128.6014", "16.0", 500) + "105");
        a.btn_2km.performClick();
        expect(a, at("35.8831,128.6014", "14.5", 1000) + "102,103,104|105");
    }

    @Test // job 17: world map takes in the whole earth at zoom 1
    public void worldMapShowsFarMembers() {
        final AroundMap a = open(true);
        // Waits until every member, including the far ones, has a marker.
        waitFor(new Condition() {
            public boolean holds() {
                return state(a).endsWith(" m101|102,103,104|105|106|107,110|108|109");
            }
        });
        // Only the prefix is compared: centred on PH at zoom 1 with a circle there.
        assertTrue(state(a), state(a).startsWith(PH + " z1.0 o" + PH + " r"));
        // More than 20,000 km, enough for the circle to take in the whole earth.
        assertTrue(a.map.getCircles().get(0).getRadius() > 2e7);
    }
}
