/*
 * Follows the bridge's photo and voice jobs all the way to the upload server. The test answers the
 * intents MainActivity starts with results from the camera, crop app, album chooser, ImagePicker
 * or speech recognizer, and writes the files those apps would leave. An upload shows up as a new
 * tab-separated line in uploads.log, with its files kept under UPS. The line count read just
 * before the step that uploads is the index of the line that step must add. uploaded waits for
 * that line and for the page's cb call with the stored names turned into URLs.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static com.taldazo.alumni.kyeongbuk57.TestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The server keeps received files here, under the names listed in field five of the log line.
     */
    static final File UPS = new File("target/standin/uploads");
    static final String CROP = "com.android.camera.action.CROP";

    /**
     * This provider is registered under the media authority in the album test, so ImagePicker's
     * query returns the rows set here.
     */
    public static class Media extends ContentProvider {
        static Object[][] rows;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Columns come from the caller's projection and every row is returned whatever the
            // selection. MatrixCursor rejects a row whose length differs from the projection.
            MatrixCursor c = new MatrixCursor(p);
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static File jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Draws a diagonal so the image has content; for 64x48, column 40 is lit at row 40*48/64 =
        // 30.
        for (int x = 0; x < w; x++) i.setRGB(x, x * h / w, 0xffcc33);
        ImageIO.write(i, "jpg", f);
        return f;
    }

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    static List<String> lines() {
        try {
            return Files.readAllLines(new File("target/standin/uploads.log").toPath(), UTF_8);
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    static String head(String[] u) {
        // Returns the first four fields, e.g. "/UploadFile.php 57  ImageFile". The third field is
        // empty for a single upload and Normal or Better for a multi upload.
        return u[0] + " " + u[1] + " " + u[2] + " " + u[3];
    }

    /** Waits for upload line n and the page's cb(URLs) callback for it; returns the line's fields. */
    static String[] uploaded(final WebView w, final int n) {
        // One-element arrays let the anonymous Condition hand its values back.
        final String[][] u = new String[1][];
        final String[] cb = new String[1];
        waitFor(new Condition() {
            public boolean holds() {
                if (lines().size() <= n) return false;
                u[0] = lines().get(n).split("\t");
                // The regex puts the uploads base URL before the first name and after every comma,
                // so "a.jpg,b.jpg" becomes base+"a.jpg,"+base+"b.jpg" inside cb('...').
                cb[0] = "javascript:cb('" + u[0][4].replaceAll("(^|,)", "$1https://app.alumni-portal.example/uploads/") + "');";
                // The log line alone is not enough; the callback must also have been loaded into
                // the page.
                return cb[0].equals(lastUrl(w));
            }
        });
        return u[0];
    }

    static void handles(String action, String type) throws Exception {
        // The action's length keeps components for different actions apart: CROP gives A30 and the
        // capture action gives A34.
        ComponentName c = new ComponentName("com.example.other", "com.example.other.A" + action.length());
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) f.addDataType(type);
        pm.addIntentFilterForActivity(c, f);
    }

    /** Lets the AsyncTasks queued so far finish and post their results. */
    static void drain() {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this marker runs, every
        // earlier task's background work has finished. The final idle then delivers their posted
        // results.
        final boolean[] done = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() { done[0] = true; }
        });
        waitFor(new Condition() {
            public boolean holds() { return done[0]; }
        });
        idle();
    }

    @Test // 20: camera -> crop app -> upload -> cb(URL)
    public void cameraPhotoIsCroppedUploadedAndCalledBack() throws Exception {
        grant(CAMERA, WRITE_EXTERNAL_STORAGE);
        handles(MediaStore.ACTION_IMAGE_CAPTURE, null);
        handles(CROP, "image/*");
        MainActivity m = startMain();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge(m.webView).captureCamera("cb");
        ShadowActivity s = shadowOf(m);
        IntentForResult cam = s.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        // Writes the photo the camera would have saved, at the path the app stored in the Photo
        // preferences.
        File f = jpeg(new File(app().getSharedPreferences("Photo", 0).getString("MCurrentPhotoPath", "")), 64, 48);
        s.receiveResult(cam.intent, RESULT_OK, null);
        IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(2004, crop.requestCode);
        assertEquals("com.example.other", crop.intent.getComponent().getPackageName());
        // The crop must be requested from the registered app, on the same file the camera wrote.
        assertEquals(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        // The count is read before the crop result, so the upload's line lands at index n.
        int n = lines().size();
        s.receiveResult(crop.intent, RESULT_OK, null);
        String[] u = uploaded(m.webView, n);
        assertEquals("/UploadFile.php 57  ImageFile", head(u));
        // The crop app wrote nothing, so the uploaded file must match the camera file byte for
        // byte.
        assertArrayEquals(bytes(f), bytes(new File(UPS, u[4])));
    }

    @Test // rule: with no app to crop, the camera and single album jobs say so and start nothing
    public void noCropAppSaysSo() throws Exception {
        grant(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        handles(MediaStore.ACTION_IMAGE_CAPTURE, null);
        MainActivity m = startMain();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity s = shadowOf(m);
        bridge(m.webView).captureCamera("cb");
        // Only a capture handler exists, so the crop step finds no app to use.
        s.receiveResult(s.getNextStartedActivityForResult().intent, RESULT_OK, null);
        assertEquals("사진을 편집할 앱이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivityForResult());
        // The toast is cleared so the next check sees the album job's own toast.
        ShadowToast.reset();
        bridge(m.webView).getAlbumSingle("cb", 1);
        s.receiveResult(s.getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(ext("DCIM/q.jpg"), 9, 6))));
        assertEquals("사진을 편집할 앱이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivityForResult());
    }

    @Test // 21: ImagePicker multi choice, normal (reduced, rotated) and better (originals), one request each
    public void albumPicksUploadReducedOrOriginalsInOneRequest() throws Exception {
        grant(READ_EXTERNAL_STORAGE);
        File a = jpeg(ext("DCIM/a.jpg"), 2400, 2100), b = jpeg(ext("DCIM/b.jpg"), 2400, 2100);
        // Each row is a file path and an orientation; b has orientation 90.
        Media.rows = new Object[][]{{a.getPath(), 0}, {b.getPath(), 90}};
        Robolectric.setupContentProvider(Media.class, "media");
        MainActivity m = startMain();
        for (String q : new String[]{"Normal", "Better"}) {
            bridge(m.webView).getAlbum("cb");
            IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
            ImagePicker p = Robolectric.buildActivity(ImagePicker.class, r.intent).setup().get();
            // Picks a, then b, which is also the order of the names in the upload.
            p.list.performItemClick(null, 0, 0);
            p.list.performItemClick(null, 1, 1);
            ((RadioButton) p.findViewById(q.equals("Normal") ? R.id.quality_normal : R.id.quality_better)).performClick();
            p.btn_done.performClick();
            assertTrue(p.isFinishing());
            int n = lines().size();
            shadowOf(m).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
            String[] u = uploaded(m.webView, n);
            assertEquals("/UploadFile4Multi.php 57 " + q + " ImageFile", head(u));
            String[] f = u[4].split(",");
            assertEquals(2, f.length);
            if (q.equals("Better")) {
                assertArrayEquals(bytes(a), bytes(new File(UPS, f[0])));
                assertArrayEquals(bytes(b), bytes(new File(UPS, f[1])));
            } else {
                BufferedImage x = ImageIO.read(new File(UPS, f[0])), y = ImageIO.read(new File(UPS, f[1]));
                // Normal reduces 2400x2100 to 1200x1050, and b's orientation of 90 turns it into
                // 1050x1200.
                assertEquals("1200x1050 1050x1200", x.getWidth() + "x" + x.getHeight() + " " + y.getWidth() + "x" + y.getHeight());
            }
        }
    }

    @Test // 22: single album pick -> crop at rate 2 (6:4) into a new file -> upload -> cb(URL)
    public void albumSingleIsCroppedAtItsRateAndUploaded() throws Exception {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        handles(CROP, "image/*");
        MainActivity m = startMain();
        bridge(m.webView).getAlbumSingle("cb", 2);
        ShadowActivity s = shadowOf(m);
        IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        Uri pick = Uri.fromFile(jpeg(ext("DCIM/p.jpg"), 90, 60));
        s.receiveResult(r.intent, RESULT_OK, new Intent().setData(pick));
        Intent c = s.getNextStartedActivityForResult().intent;
        // The crop output is a new file whose path the app stored in the Photo preferences.
        File out = new File(app().getSharedPreferences("Photo", 0).getString("MCurrentPhotoPath", ""));
        assertEquals(CROP + " " + pick + " 6:4 " + Uri.fromFile(out), c.getAction() + " " + c.getData() + " "
                + c.getIntExtra("aspectX", 0) + ":" + c.getIntExtra("aspectY", 0) + " " + c.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes the 60x40 image the crop app would have produced.
        jpeg(out, 60, 40);
        int n = lines().size();
        s.receiveResult(c, RESULT_OK, null);
        String[] u = uploaded(m.webView, n);
        assertEquals("/UploadFile.php 57  ImageFile", head(u));
        assertArrayEquals(bytes(out), bytes(new File(UPS, u[4])));
    }

    @Test // 23: speech result -> insertText + AppAudio file; uploadVoice sends it as VoiceFile
    public void voiceTextGoesToThePageAndItsRecordingUploads() throws Exception {
        grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        MainActivity m = startMain();
        WebAppInterface w = bridge(m.webView);
        w.speechVoice();
        IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.intent.getAction());
        File rec = ext("rec.amr");
        Files.write(rec.toPath(), "#!AMR\nvoice".getBytes(UTF_8));
        shadowOf(m).receiveResult(r.intent, RESULT_OK, new Intent().setData(Uri.fromFile(rec))
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("안녕하세요"))));
        // The name, eight digits, an underscore and six digits with .amr, is captured to find the
        // copy under AppAudio.
        Matcher x = Pattern.compile("javascript:insertText\\('안녕하세요','(\\d{8}_\\d{6}\\.amr)'\\);").matcher(lastUrl(m.webView));
        assertTrue(lastUrl(m.webView), x.matches());
        assertArrayEquals(bytes(rec), bytes(new File(ext("AppAudio"), x.group(1))));
        // uploadVoice has uploaded by the time it returns, so line n is read without waiting.
        int n = lines().size();
        w.uploadVoice();
        assertEquals("음성 파일이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        String[] u = lines().get(n).split("\t");
        assertEquals("/UploadFile.php 57  VoiceFile", head(u));
        assertArrayEquals(bytes(rec), bytes(new File(UPS, u[4])));
    }

    @Test // rule: an upload the server refuses (empty file, single or multi) calls nothing back
    public void refusedUploadsGetNoCallback() throws Exception {
        MainActivity m = startMain();
        // The callback name and the Better flag are written straight to preferences, with no
        // bridge call.
        app().getSharedPreferences("Upload", 0).edit().putString("Function", "cb").commit();
        app().getSharedPreferences("Better", 0).edit().putBoolean("Flag", true).commit();
        File e = ext("empty.jpg");
        e.getParentFile().mkdirs();
        e.createNewFile();
        int n = lines().size();
        OKFunction ok = new OKFunction(m, m.webView);
        // The empty file goes through both the single upload and the multi upload, the multi one
        // with orientation 0.
        ok.uploadFile(e.getPath());
        ok.uploadImages(Arrays.asList(e.getPath()), Arrays.asList(0));
        drain();
        assertEquals(n, lines().size());
        assertFalse(lastUrl(m.webView).startsWith("javascript:cb"));
    }
}
