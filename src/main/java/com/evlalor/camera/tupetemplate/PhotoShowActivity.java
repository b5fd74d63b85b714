package com.evlalor.camera.tupetemplate;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows the photo whose path comes in the "photoPath" extra.
 */
public class PhotoShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        String photoPath = getIntent().getStringExtra("photoPath");

        // Decoded at about the screen's size, so a full camera photo does not fill the memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        options.inSampleSize = Helper.calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;

        ImageView photoImageView = (ImageView) findViewById(R.id.photoImageView);
        photoImageView.setImageBitmap(BitmapFactory.decodeFile(photoPath, options));
    }
}
