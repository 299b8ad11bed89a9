/*
 * Lists the device's images newest first in a multi-choice list with small thumbnails, and on the
 * done button returns the checked files as file URIs with their stored rotation angles and the
 * chosen quality. paths and orientations are filled from one query in the same order, so one index
 * refers to the same image in both, and list positions use those same indexes.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

// 앨범 다중 선택: 휴대폰의 사진을 여러 장 고르고 화질(일반/고화질)을 정해 돌려준다.
public class ImagePicker extends Activity {

    ListView list;
    RadioGroup quality;
    Button btn_done;
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<Integer> orientations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        list = findViewById(R.id.list);
        quality = findViewById(R.id.quality);
        btn_done = findViewById(R.id.btn_done);

        //휴대폰의 이미지 목록 (경로, 회전각)
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // Column 0 is DATA (the file path) and column 1 ORIENTATION, in projection order; both
            // lists grow together so they stay index-aligned.
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                orientations.add(cursor.getInt(1));
            }
            cursor.close();
        }

        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_image_picker, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at 1/8 width and height (1/64 of the pixels), e.g. a 4000x3000 photo
                // becomes 500x375, keeping each row's memory small; the bitmap is decoded again
                // every time a row is shown.
                options.inSampleSize = 8;
                view.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),
                        BitmapFactory.decodeFile(paths.get(position), options)), null, null, null);
                return view;
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<Integer> selectedOrientations = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Walking every index rather than the sparse array keeps results in list order;
                // unchecked and never-touched positions read false.
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        uris.add(Uri.fromFile(new File(paths.get(i))));
                        selectedOrientations.add(orientations.get(i));
                    }
                }
                // With nothing checked the screen stays open so the user can pick again.
                if (uris.size() == 0) {
                    Toast.makeText(ImagePicker.this, "사진을 선택하세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("uris", uris);
                // Same order as uris, so the caller pairs the i-th URI with the i-th angle.
                data.putIntegerArrayListExtra("orientations", selectedOrientations);
                // Any selection other than quality_better, including none, reports "normal".
                data.putExtra("quality", quality.getCheckedRadioButtonId() == R.id.quality_better ? "better" : "normal");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
