/*
 * Tests the image viewer and related bridge calls. viewImage opens ClickImage, which shows, saves
 * and closes a portal image, and reports a 404 by toast. createShortCut pins a club shortcut that
 * opens through SplashActivity. sendLogMsgPHP appends a line to a log file.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Storage permission is granted before the main screen starts so that the download path can
     * write. The next started intent is checked to be ClickImage and used to build the viewer, so
     * the image URL it carries reaches the screen. Every call starts a fresh main screen.
     */
    static ClickImage view(String name) {
        grant(WRITE_EXTERNAL_STORAGE);
        MainActivity m = startMain();
        bridge(m.webView).viewImage("https://app.alumni-portal.example/images/" + name);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ClickImage.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ClickImage.class, i).setup().get();
    }

    static Condition toast(final String t) {
        return new Condition() {
            // Calling equals on the expected text means a missing toast (null) gives false rather
            // than an exception.
            public boolean holds() { return t.equals(ShadowToast.getTextOfLatestToast()); }
        };
    }

    @Test // 19: viewImage opens ClickImage with the portal's image; download saves it; close finishes
    public void viewerShowsSavesAndCloses() throws Exception {
        final ClickImage c = view("sample.jpg");
        // The drawable is not there when setup returns, so its size is read only after it appears.
        waitFor(new Condition() {
            public boolean holds() { return c.iv_image.getDrawable() != null; }
        });
        Bitmap b = ((BitmapDrawable) c.iv_image.getDrawable()).getBitmap();
        assertEquals("320x240", b.getWidth() + "x" + b.getHeight());
        c.iv_download.performClick();
        waitFor(toast("파일이 저장되었습니다"));
        // The saved copy goes to ImageDownload under external storage, keeping the URL's file
        // name. Decoding it with ImageIO proves it is a full image of the same size.
        BufferedImage s = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "ImageDownload/sample.jpg"));
        assertEquals("320x240", s.getWidth() + "x" + s.getHeight());
        c.iv_close.performClick();
        assertTrue(c.isFinishing());
    }

    @Test // rule: an image the portal doesn't have (404) is reported, and the download button says so too
    public void missingImageSaysLoadFailed() {
        ClickImage c = view("missing.jpg");
        waitFor(toast("이미지를 로드하는데 실패했습니다."));
        // Clearing the toasts here proves the download click itself raised the failure toast, not
        // the earlier load.
        ShadowToast.reset();
        c.iv_download.performClick();
        assertEquals("이미지를 로드하는데 실패했습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test // 25: createShortCut pins the club's icon, opening the club home through SplashActivity
    public void shortcutIsPinnedWithClubImage() {
        MainActivity m = startMain();
        // The club id "57" builds the shortcut's target URL, home/main/57/?cbidx=57, which is
        // passed as the contentURL extra.
        bridge(m.webView).createShortCut("경북57", "57");
        List<ShortcutInfo> l = m.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, l.size());
        ShortcutInfo s = l.get(0);
        Intent i = s.getIntent();
        assertEquals("경북57 " + SplashActivity.class.getName() + " https://app.alumni-portal.example/home/main/57/?cbidx=57",
                s.getShortLabel() + " " + i.getComponent().getClassName() + " " + i.getStringExtra("contentURL"));
        assertEquals(96, s.getIcon().getBitmap().getWidth()); // clubimg/57.png, not the 48px launcher icon
        assertEquals("'경북57' 바로가기가 바탕화면에 생성되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test // 27: sendLogMsgPHP stores CBIDX and the text without spaces
    public void logMessageReachesThePortal() throws Exception {
        MainActivity m = startMain();
        bridge(m.webView).sendLogMsgPHP("test message");
        // Only the last line is read, so earlier runs that appended to the file do not matter. The
        // line is CBIDX, a tab, then the text with its spaces removed: "test message" becomes
        // "testmessage".
        List<String> l = Files.readAllLines(new File("target/standin/log.txt").toPath(), UTF_8);
        assertEquals("57\ttestmessage", l.get(l.size() - 1));
    }
}
