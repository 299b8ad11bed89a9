/*
 * Robolectric tests for the two web screens that open on top of the main screen. The first test
 * follows one page through its whole trip. The main screen's bridge opens a ContentActivity for a
 * result, and the test builds that activity from the recorded intent. It toggles pull-to-refresh
 * on both screens and drags to reload. It then calls quitView(url) and hands the result back to
 * MainActivity. The second test builds MemberInfo straight from an intent carrying MIDX.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    static final String PORTAL = "https://app2.alumni-portal.example/";

    /** The page turns the screen's pull-to-refresh off, then on again. */
    static void toggleRefresh(WebAppInterface b, final SwipeRefreshLayout l) {
        b.refreshWebview("off");
        waitFor(new Condition() {
            public boolean holds() {
                return !l.isEnabled();
            }
        });
        b.refreshWebview("on");
        waitFor(new Condition() {
            public boolean holds() {
                return l.isEnabled();
            }
        });
    }

    // Job 14: a page opened in ContentActivity, its pull-to-refresh, and quitView(url) sending MainActivity to the URL.
    @Test
    public void contentScreenOpensRefreshesAndSendsMainItsUrl() {
        MainActivity m = startMain();
        WebAppInterface mb = bridge(m.webView);
        mb.viewContents(PORTAL + "c");
        // The same recorded intent is handed back through receiveResult at the end of the test.
        // That way MainActivity sees request code 3001 together with the returned data.
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(3001, r.requestCode);
        assertEquals(ContentActivity.class.getName(), r.intent.getComponent().getClassName());
        ContentActivity ca = Robolectric.buildActivity(ContentActivity.class, r.intent).setup().get();
        assertEquals(PORTAL + "c", lastUrl(ca.webView));
        WebAppInterface cb = bridge(ca.webView);
        // The same bridge method answers by host: 0 inside ContentActivity and 1 inside
        // MainActivity.
        assertEquals(0, cb.isContentView());
        assertEquals(1, mb.isContentView());
        toggleRefresh(cb, ca.refreshLayout);
        toggleRefresh(mb, m.refreshLayout);

        // Both events carry time 0. The y position goes from 0 down to 500, giving a 500-pixel
        // downward pull. Exactly one reload proves the layout was enabled again after
        // toggleRefresh.
        ca.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ca.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
        assertEquals(1, shadowOf(ca.webView).getReloadInvocations());

        cb.quitView(PORTAL + "x");
        assertTrue(ca.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ca).getResultCode());
        Intent data = shadowOf(ca).getResultIntent();
        assertEquals(PORTAL + "x", data.getStringExtra("URL"));
        // MainActivity must read the "URL" extra from this result and load it, which is checked on
        // the next line.
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, data);
        assertEquals(PORTAL + "x", lastUrl(m.webView));
    }

    // Job 18: the member info page of MIDX, with the bridge; quitView() closes it.
    @Test
    public void memberInfoLoadsTheMembersPage() {
        // The MIDX value "103" is appended as the MIDX query parameter after the fixed cbidx=57
        // and go=memInfo.
        MemberInfo mi = Robolectric.buildActivity(MemberInfo.class,
                new Intent(app(), MemberInfo.class).putExtra("MIDX", "103")).setup().get();
        assertEquals(PORTAL + "?cbidx=57&go=memInfo&MIDX=103", lastUrl(mi.webView));
        WebAppInterface b = bridge(mi.webView);
        assertEquals(0, b.isContentView());
        // Called with no argument, quitView only finishes the screen; no result is checked here.
        b.quitView();
        assertTrue(mi.isFinishing());
    }
}
