package com.evlalor.camera.tupetemplate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen that Send opens. Its statics hold the choices and sizes that the settings screen,
 * CameraActivity and PhotoHandler share.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * 0 portrait, 1 landscape.
     */
    public static int _SelectedOrientation = 0;
    /**
     * 0, 1 or 2: start, centre or end of each axis.
     */
    public static int _HorizontalSide = 1;
    public static int _VerticalSide = 1;
    /**
     * N of the drawable sticker_N, from 1 to maxNumberOfStickers.
     */
    public static int _SelectedStickerRes = 1;
    public static int _StickerWidth, _StickerHeight;
    public static String imagePath;
    /**
     * Float, so that scaleW and scaleH keep the fraction of screen to photo size.
     */
    public static float displayWidth, displayHeight, scaleW, scaleH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.settingsButton).setOnClickListener(this);
        findViewById(R.id.privacyPolicyButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settingsButton) {
            startActivity(new Intent(this, CameraPhotoSettingsActivity.class));
        } else if (v.getId() == R.id.privacyPolicyButton) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
    }
}
