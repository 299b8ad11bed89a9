/*
 * Opens a full-screen viewer for the image whose URL arrives in the "url" intent extra. SetImage
 * fetches and decodes it in the background, then shows it with pinch zoom through
 * PhotoViewAttacher. The download button runs SaveBitmap, which writes that decoded bitmap as a
 * PNG into an ImageDownload folder on external storage and asks the media scanner to index it. The
 * bitmap field links the two tasks: SetImage fills it, and downloadImage refuses to save until it
 * is set. mCurrentPhotoPath carries the saved file's path from downloadImage to galleryAddPic.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ClickImage extends AppCompatActivity {

    ImageView iv_image, iv_download, iv_close;
    /**
     * mCurrentPhotoPath is set by downloadImage and read later by galleryAddPic, so galleryAddPic
     * must not run before a download has started.
     */
    String url = "", mCurrentPhotoPath;
    PhotoViewAttacher attacher;
    /**
     * Written on SetImage's background thread and read by downloadImage and SaveBitmap; it stays
     * null until a load has decoded data.
     */
    Bitmap bitmap;
    SetImage setImage;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_image);

        // 이미지 URL 전달받음
        url = getIntent().getStringExtra("url");

        // 위젯 연결
        iv_image = findViewById(R.id.iv_image);
        iv_image.setBackgroundColor(Color.BLACK);

        iv_download = findViewById(R.id.iv_download);
        iv_close = findViewById(R.id.iv_close);

        // Image 처리
        setImage = new SetImage();
        // Loading starts immediately, so a download tap made before it finishes finds bitmap still
        // null and only shows the failure toast.
        setImage.execute(url);

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadImage();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 이미지 다운로드
    private void downloadImage() {
        File image;
        // 불러오지 못한 이미지는 저장하지 않음
        if (bitmap == null) {
            Toast.makeText(ClickImage.this, "이미지를 로드하는데 실패했습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The folder is created on first use, and the file lands directly under the external
        // storage root.
        File storageDir = new File(Environment.getExternalStorageDirectory(), "ImageDownload");
        // Keeps everything after the last slash, for example "a/b/photo.jpg" gives "photo.jpg".
        // With no slash at all, lastIndexOf returns -1, so the whole URL becomes the name.
        String fileName = url.substring(url.lastIndexOf('/')+1, url.length());

        if(!storageDir.exists()) {
            Log.i("storageDirNotExist!!", storageDir.toString());
            storageDir.mkdirs();
        }

        image = new File(storageDir, fileName);
        Log.i("downloadImage", image.getAbsolutePath());
        // Stored in the field so galleryAddPic, called from the task, can build the scan URI.
        mCurrentPhotoPath = image.getAbsolutePath();
        SaveBitmap saveBitmap = new SaveBitmap(mCurrentPhotoPath);
        saveBitmap.execute(image);
    }

    // Add Photo
    private void galleryAddPic() {
        // Broadcasts a media-scan request for the file at mCurrentPhotoPath so gallery apps can
        // list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    // 이미지 파일 저장
    public class SaveBitmap extends AsyncTask<File, Integer, String> {

        String imgPath = "";
        ProgressDialog mProgressDialog;

        public SaveBitmap(String _imgPath) {
            imgPath = _imgPath;
        }

        @Override
        protected String doInBackground(File... params) {

            // Returned unchanged on success; an IO failure replaces it with the exception text,
            // and onPostExecute shows whichever string comes back.
            String retFile = "파일이 저장되었습니다";
            OutputStream outStream = null;

            try {
                outStream = new FileOutputStream(params[0]);  // write to file
                // bitmap is the field filled by SetImage; downloadImage starts this task only when
                // it is set. PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                retFile = e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                retFile = e.toString();
            } finally {
                // Runs in finally, so the scan request and the final progress step happen whether
                // or not the write succeeded.
                galleryAddPic();
                publishProgress(1);
            }

            return retFile;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ClickImage.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Max of 1 with the single publishProgress(1) step means the bar goes from empty
            // straight to full.
            mProgressDialog.setMax(1);
            mProgressDialog.setTitle("파일 저장중입니다.");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            Toast.makeText(ClickImage.this, s, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onProgressUpdate(Integer... value) {
            mProgressDialog.setProgress(value[0]);
        }
    }

    // 이미지를 가져오는 클래스
    public class SetImage extends AsyncTask<String, Bitmap, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ClickImage.this);
            progressDialog.setMessage("이미지를 불러오고 있습니다..");
            progressDialog.setTitle("이미지 로딩");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Stays empty unless decoding yields a bitmap, so any exception or undecodable data
            // leads onPostExecute to the failure toast.
            String image = "";
            String url = urls[0];
            Log.i("ClickImage URL", url);

            try {
                URL bitURL = new URL(url);
                URLConnection conn = bitURL.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                bitmap = BitmapFactory.decodeStream(bis);
                // Hands the bitmap to the UI thread through onProgressUpdate, because views may
                // only be touched there. decodeStream returns null for data it cannot decode, and
                // the result then reports a failure.
                publishProgress(bitmap);
                bis.close();

                if (bitmap != null)
                    image = "success";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        protected void onProgressUpdate(Bitmap... bitmaps) {
            super.onProgressUpdate(bitmaps);
            Bitmap innerBitmap = bitmaps[0];
            iv_image.setImageBitmap(innerBitmap);
            // A new attacher is built on each update, and it wraps the image view after the bitmap
            // is set so zoom applies to the new content.
            attacher = new PhotoViewAttacher(iv_image);
            attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Only the exact string "success" counts, and anything else, including the empty
            // default, shows the failure toast.
            if(s.equals("success")) {
                Log.i("ClickImage", "Succuess Load Image");
            }
            else {
                Toast.makeText(ClickImage.this, "이미지를 로드하는데 실패했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
