/*
 * Full-screen camera screen that shows a live preview, overlays a chosen sticker, and captures a
 * photo. On Android 6.0+ it builds its views in initActivity and initializeLayout only after
 * storage and camera permissions are granted. Much of its state is static and shared with
 * HomeActivity: the sticker index, sticker position and orientation are read from it, and the
 * display size and the sticker's on-screen size are written back. The camera is released in
 * onPause and reopened in onResume from currentCameraId. A capture locks further capture taps
 * until the next resume, and the PhotoSavedListener callback then opens PhotoShowActivity with the
 * static photoPath. Back may first show an interstitial ad and finishes once that ad closes.
 */
package com.evlalor.camera.tupetemplate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlalor.camera.tupetemplate.customComponents.CameraPreview;

public class CameraActivity extends Activity implements View.OnClickListener, PhotoHandler.PhotoSavedListener,
        ThaliaAdManager.OnInterstitialClosed {

    public static float scaleFactorX = 1.0f;
    public static float scaleFactorY = 1.0f;

    /**
     * Holds the inflated overlay with the capture, next and previous buttons; addContentView
     * places it above MainRelLay.
     */
    LinearLayout buttonsLayer;

    /**
     * Static, so the instance outlives this activity. Its camera field holds the open Camera,
     * which this activity opens, swaps and releases directly.
     */
    public static CameraPreview cameraPreview;
    public CameraActivity activity;
    public static Display display;
    private static final int SWAP_CAMERA_ID = 2;

    /**
     * Set when a capture starts so further capture taps are ignored; cleared in initActivity and
     * when onResume reopens the camera.
     */
    public static boolean lockedClick;
    public static boolean inPreview;
    /**
     * Starts at 0, which equals CAMERA_FACING_BACK, and that comparison is read as "back camera".
     * After a swap it holds the front camera's index. It is reset to back when the activity
     * finishes.
     */
    public static int currentCameraId = 0;
    public static boolean finishingMark = false;
    /**
     * Only read here, in cameraResume: when true, onResume also reopens the camera with
     * facing-specific parameters and re-adds the swap button.
     */
    public static boolean skinSelectedFromGallery = false;

    public ImageView captureImageView, stickerImageView;
    private ImageView swapCameraImageView, nextImageView, prevImageView;

    static int height, width;
    /**
     * Display density, doubled or multiplied by 1.5 on large screens in initActivity.
     */
    static float Scale;

    LayoutInflater inflater = null;
    boolean finish = false;
    public static ProgressDialog pDialog;

    public RelativeLayout MainRelLay, cameraPreviewLayout;
    public RelativeLayout stickerLayout;
    public View view;


    /**
     * Reset to 1 in onPause when the activity is finishing.
     */
    static int currentIdSkin = 1;
    /**
     * Parsed from the maxNumberOfStickers string resource; it is the highest index the next and
     * previous buttons cycle through.
     */
    public static int NumOfStickers;

    public static String photoPath;

    public float widthLayout, heightLayout;
    boolean cmsShouldExit = false;

    // for Permission API 23
    private static String[] PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, and initActivity sets the
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runtime permissions exist only from API 23; older versions grant them at install, so the
        // layout is built at once.
        if (Build.VERSION.SDK_INT >= 23) {//Android 6.0+
            int writeResult = ActivityCompat.checkSelfPermission(this, android.Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
            int cameraResult = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
            int readResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager
                    .PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED) {// Permission granted
                initActivity();
            } else {
                requestPermissions();
            }
        } else {
            initActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result array is expected to hold three entries in PERMISSION_LIST order. An empty
        // array, as from a cancelled request, matches neither branch below, and the screen then
        // stays unbuilt.
        if (requestCode == PERMISSION_REQUEST) {
            // permission denied
            if (grantResults.length == 3 && (grantResults[0] == PackageManager.PERMISSION_DENIED
                    || grantResults[1] == PackageManager.PERMISSION_DENIED
                    || grantResults[2] == PackageManager.PERMISSION_DENIED)) {
                // After a denial, no rationale for all three means "don't ask again" was chosen,
                // so only the settings screen can grant them; asking again would be refused at
                // once, over and over. Otherwise requestPermissions shows the rationale.
                if ((!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[1])) && !ActivityCompat.shouldShowRequestPermissionRationale
                        (this, permissions[2])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.permission_have_to));
                    // Opens this app's details page in system settings, the only place a
                    // permission can still be granted after "don't ask again".
                    builder.setNegativeButton("Settings", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {
                            Intent goToSettings = new Intent();
                            goToSettings.setAction(android.provider.Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS);
                            goToSettings.addCategory(Intent.CATEGORY_DEFAULT);
                            goToSettings.setData(Uri.parse("package:" + getPackageName()));
                            goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                            // the back stack and the recents list.
                            goToSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            goToSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(goToSettings);
                        }
                    });
                    // This button only dismisses the dialog. The layout is not built, and the
                    // activity is left empty until it is recreated with the permissions.
                    builder.setPositiveButton("قبول", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                } else {
                    requestPermissions();
                }
            }
            // permission granted
            else if (grantResults.length == 3 && (grantResults[0] == PackageManager
                    .PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED ||
                    grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                // The denial branch is tested first, so this point is reached only when no entry
                // was denied. That means all three were granted, even though the test reads "any
                // granted".
                initActivity();
            }
        }
    }

    /**
     * When no rationale flag is set (a first request, or after "don't ask again"), asks for all
     * three permissions at once. Otherwise it shows a dialog whose only button finishes the
     * activity instead of asking again.
     */
    private void requestPermissions() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest
                .permission.CAMERA))
        {// no rationale needed: ask directly
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
        } else {// rationale needed: explain and close
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.permission_have_to));
            builder.setPositiveButton("قبول", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            // Not cancelable, so back or an outside tap cannot dismiss it; only the button, which
            // finishes the activity, closes it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void initActivity() {
        this.activity = this;
        // Locks the activity to portrait; the landscape overlay is drawn rotated instead, in
        // initializeLayout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        display = getWindowManager().getDefaultDisplay();
        CameraActivity.width = display.getWidth();
        CameraActivity.height = display.getHeight();
        // Screen size is also published to HomeActivity's static fields for other screens to read.
        HomeActivity.displayWidth = display.getWidth();
        HomeActivity.displayHeight = display.getHeight();
        lockedClick = false;
        CameraActivity.Scale = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double wi = metrics.widthPixels;
        double hi = metrics.heightPixels;
        // Diagonal in pixels from the system metrics. Dividing by densityDpi below gives inches.
        double screenDi = Math.sqrt(wi*wi+hi*hi);
        // screen diagonal in inches
        double diagonalInches = screenDi / metrics.densityDpi;
        // Example: 1080x1920 at 480 dpi gives about 2203 px, or 4.6 in, so Scale stays unchanged.
        // 1600x2560 at 320 dpi gives about 3019 px, or 9.4 in, so Scale doubles.
        if (diagonalInches > 9.0)
            Scale = Scale * 2;
        else if (diagonalInches > 6.0)
            Scale = (float) (Scale * 1.5);
        initializeLayout();
    }

    private void initializeLayout() {
        // Integer.parseInt throws NumberFormatException if the resource string is not a plain
        // integer.
        NumOfStickers=Integer.parseInt(getResources().getString(R.string.maxNumberOfStickers));
        MainRelLay = new RelativeLayout(this);
        MainRelLay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        cameraPreviewLayout = new RelativeLayout(this);
        cameraPreviewLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams
                .FILL_PARENT));
        // Read right after construction, before any layout pass, so both hold the view's initial
        // size of zero.
        widthLayout = cameraPreviewLayout.getWidth();
        heightLayout = cameraPreviewLayout.getHeight();
        RelativeLayout CameraViewLayout = new RelativeLayout(this);
        CameraViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT));
        // The activity reference was set in initActivity just before this method runs.
        cameraPreview = new CameraPreview(this, activity);
        buttonsLayer = new LinearLayout(this);

        inflater = LayoutInflater.from(getBaseContext());
        // _SelectedOrientation must be 0 (portrait overlay) or 1 (landscape overlay). Any other
        // value leaves view null, and the addView and findViewById calls below then fail.
        if (HomeActivity._SelectedOrientation == 0)
            view = inflater.inflate(R.layout.overlay_skin, null);
        else if (HomeActivity._SelectedOrientation == 1)
            view = inflater.inflate(R.layout.overlay_skin_landscape, null);
        LayoutParams Layoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams
                .FILL_PARENT);
        buttonsLayer.addView(view, Layoutparams);

        // These IDs come from the inflated overlay, so they exist only in the two overlay layouts.
        nextImageView = (ImageView) view.findViewById(R.id.NextImageView);
        nextImageView.setOnClickListener(this);
        prevImageView = (ImageView) view.findViewById(R.id.PrevImageView);
        prevImageView.setOnClickListener(this);


        captureImageView = (ImageView) view.findViewById(R.id.captureButton);
        captureImageView.setOnClickListener(this);

        // The children are stacked in the order they are added, so the preview sits at the bottom,
        // the swap button above it, and the sticker layer above both.
        CameraViewLayout.addView(cameraPreview);
        cameraPreviewLayout.addView(CameraViewLayout);

        swapCameraImageView = new ImageView(this);
        swapCameraImageView.setImageResource(R.drawable.swap_camera_btn);
        swapCameraImageView.setOnClickListener(this);
        // onClick tells views apart by ID, so this view built in code needs an ID of its own.
        swapCameraImageView.setId(R.id.reservedNamedId);

        // INVISIBLE rather than GONE, so the button keeps its space but cannot be seen on a device
        // with one camera.
        if (Camera.getNumberOfCameras() == 1)
            swapCameraImageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams swapCameraImageViewLayoutParams =
                new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams
                        .WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        swapCameraImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        swapCameraImageView.setLayoutParams(swapCameraImageViewLayoutParams);

        RelativeLayout.LayoutParams pp1;
        pp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        pp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These parameters replace the ones set just above; both only align the button to the
        // parent's right edge.
        swapCameraImageView.setLayoutParams(pp1);

        cameraPreviewLayout.addView(swapCameraImageView);
        MainRelLay.addView(cameraPreviewLayout);

        // setContentView puts the camera layers in place first, and addContentView then adds the
        // button overlay over them.
        setContentView(MainRelLay);
        addContentView(buttonsLayer, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams
                .FILL_PARENT));
        Log.v("TEST_MARGINE", getResources().getDrawable(R.drawable.swap_camera_btn)
                .getMinimumHeight() + ", " + getResources().getDrawable(R.drawable.capture_btn)
                .getMinimumHeight());
        Log.v("TEST_LAYOUTA", cameraPreviewLayout.getHeight() + "");
        stickerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams stickerLayoutLayoutParams = new RelativeLayout.LayoutParams(LayoutParams
                .FILL_PARENT, LayoutParams.FILL_PARENT);
        // keep the sticker area clear of the capture button bars
        stickerLayoutLayoutParams.setMargins(0, getResources().getDrawable(R.drawable
                .capture_btn).getMinimumHeight(), 0, getResources().getDrawable(R.drawable
                .capture_btn).getMinimumHeight());
        stickerLayout.setLayoutParams(stickerLayoutLayoutParams);

        stickerLayout.setBackgroundColor(Color.TRANSPARENT);
        stickerImageView = new ImageView(this);
        RelativeLayout.LayoutParams stickerImageViewLayoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stickerImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // _HorizontalSide 0, 1 and 2 map to left, center and right; _VerticalSide 0, 1 and 2 map
        // to top, center and bottom. Any other value adds no rule on that axis, leaving the
        // CENTER_VERTICAL added above.
        if (HomeActivity._HorizontalSide == 0) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (HomeActivity._HorizontalSide == 1) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (HomeActivity._HorizontalSide == 2) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (HomeActivity._VerticalSide == 0) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (HomeActivity._VerticalSide == 1) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (HomeActivity._VerticalSide == 2) {
            stickerImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        stickerImageView.setLayoutParams(stickerImageViewLayoutParams);
        // Looks up the drawable named "sticker_" plus the index, such as sticker_3 for index 3.
        // getIdentifier returns 0 when no such drawable exists, and a resource of 0 clears the
        // background.
        stickerImageView.setBackgroundResource(getResources().getIdentifier("sticker_" + HomeActivity._SelectedStickerRes, "drawable", getPackageName()));
        stickerImageView.setMaxWidth(20);
        stickerImageView.setMaxHeight(20);
        stickerLayout.addView(stickerImageView);
        cameraPreviewLayout.addView(stickerLayout);
        // In landscape the views are rotated 90 degrees and the sides are remapped to match.
        // Horizontal left, center and right become top, center and bottom, and vertical top,
        // center and bottom become right, center and left.
        if (HomeActivity._SelectedOrientation == 1) {
            swapCameraImageView.setRotation(90);
            captureImageView.setRotation(90);
            captureImageView.setVisibility(View.VISIBLE);
            stickerImageView.setRotation(90);
            RelativeLayout.LayoutParams stickerImageViewLayoutParamsL = new RelativeLayout
                    .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (HomeActivity._HorizontalSide == 0)
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else if (HomeActivity._HorizontalSide == 1) {
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if (HomeActivity._HorizontalSide == 2) {
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            if (HomeActivity._VerticalSide == 0) {
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (HomeActivity._VerticalSide == 1) {
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (HomeActivity._VerticalSide == 2) {
                stickerImageViewLayoutParamsL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // Replaces the portrait parameters set earlier, so only the remapped rules apply.
            stickerImageView.setLayoutParams(stickerImageViewLayoutParamsL);
        }


    }//method

    @Override
    public void onClick(View v) {
        // The capture button is matched by its resource ID; the others are matched by the IDs of
        // the held views.
        if (v.getId() == R.id.captureButton) {
            if (!lockedClick) {
                Log.v("prevCam width", "" + cameraPreview.getWidth());
                Log.v("prevCam height", "" + cameraPreview.getHeight());
                // The sticker's on-screen size is stored in HomeActivity before the shot starts,
                // while the view is still laid out.
                HomeActivity._StickerHeight = stickerImageView.getHeight();
                HomeActivity._StickerWidth = stickerImageView.getWidth();
                cameraPreview.takePicture();
                // Ignores further capture taps until onResume reopens the camera and clears the
                // lock.
                lockedClick = true;
                pDialog = new ProgressDialog(this);
            }
        } else if (v.getId() == swapCameraImageView.getId()) {
            swapCamera();
        } else if (v.getId() == nextImageView.getId()) {
            displayNext();
            System.gc();
        } else if (v.getId() == prevImageView.getId()) {
            displayPrev();
            System.gc();
        }
    }

    /**
     * Steps forward with wraparound. With 5 stickers, index 3 becomes 4 and index 5 becomes 1. An
     * index above NumOfStickers is left unchanged.
     */
    private void displayNext() {
        if (HomeActivity._SelectedStickerRes <= NumOfStickers) {
            if (HomeActivity._SelectedStickerRes == NumOfStickers) {
                HomeActivity._SelectedStickerRes = 1;
            } else
                HomeActivity._SelectedStickerRes++;
            stickerImageView.setBackgroundResource(getResources().getIdentifier("sticker_" + HomeActivity._SelectedStickerRes, "drawable", getPackageName()));
        }
    }

    /**
     * Steps back with wraparound. Index 1 becomes NumOfStickers, and an index below 1 is left
     * unchanged.
     */
    private void displayPrev() {
        if (HomeActivity._SelectedStickerRes >= 1) {
            if (HomeActivity._SelectedStickerRes == 1) {
                HomeActivity._SelectedStickerRes = NumOfStickers;
            } else
                HomeActivity._SelectedStickerRes--;
            stickerImageView.setBackgroundResource(getResources().getIdentifier("sticker_" + HomeActivity._SelectedStickerRes, "drawable", getPackageName()));
        }
    }

    /**
     * photoPath is a static field read as-is here; this class never assigns it.
     */
    void openPicturePreview() {
        Intent intent = new Intent(this, PhotoShowActivity.class);
        intent.putExtra("photoPath", photoPath);
        startActivity(intent);
    }


    /**
     * Releases the open camera and opens the other one: back goes to the first front-facing index,
     * and anything else goes back to CAMERA_FACING_BACK.
     */
    private void swapCamera() {
        if (cameraPreview.camera != null) {
            System.out
                    .println("flipcamera");
            cameraPreview.camera.stopPreview();
            cameraPreview.camera.release();
        }
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // findFrontFacingCamera returns -1 when no front camera is found, and Camera.open then
            // fails with that index.
            currentCameraId = findFrontFacingCamera();
            cameraPreview.camera = Camera.open(currentCameraId);
            // The preview is stopped before the facing-specific parameters are applied, then
            // restarted with them.
            cameraPreview.camera.stopPreview();
            cameraPreview.setFrontCameraParams();
            cameraPreview.camera.startPreview();
            Log.v("CAMERA_OPTIONS", cameraPreview.getWidth() + " x " + cameraPreview.getHeight());
        } else {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            cameraPreview.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraPreview.camera.stopPreview();
            cameraPreview.setBackCameraParams();
            cameraPreview.camera.startPreview();
            Log.v("CAMERA_OPTIONS", cameraPreview.getWidth() + " x " + cameraPreview.getHeight());
        }
        inPreview = true;
    }

    /**
     * Returns the index of the first camera reporting front facing, or -1 if none does.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Log.d("findFrontCamera", "Camera found");
                break;
            }
        }
        return cameraId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a real finish resets the back camera and the skin index, so the next launch starts
        // from defaults. A plain pause keeps the chosen camera.
        if (isFinishing()) {
            currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            currentIdSkin = 1;
        }

        // Released on every pause, so other apps can open the camera while this one is in the
        // background.
        releaseCamera();
    }

    @Override
    public void onResume() {
        Log.v("CAMERA_TEST", "onResume");
        // Reopens the camera chosen before the pause, then starts the preview and unlocks capture.
        if (safeCameraOpen(currentCameraId)) {
            cameraPreview.startPreview();
            lockedClick = false;
            cameraResume();
        } else {
            Log.e("CAMERA_TEST", "is NOT save to open");
        }
        super.onResume();

    }

    /**
     * Releases any held camera first, because Camera.open fails while it is still held. Exceptions
     * are caught and return false, including the NullPointerException thrown when cameraPreview is
     * still null because permissions are pending.
     */
    private boolean safeCameraOpen(int id) {
        boolean qOpened = false;

        try {
            releaseCamera();
            cameraPreview.camera = Camera.open(id);
            qOpened = (cameraPreview.camera != null);
        } catch (Exception e) {
            Log.e("CAMERA_TEST", e.toString());
            e.printStackTrace();
        }
        return qOpened;
    }

    /**
     * Null-safe, and it clears the field after release so later null checks treat the camera as
     * closed.
     */
    private void releaseCamera() {
        Log.v("CAMERA_TEST", "releaseCamera");
        if (cameraPreview != null && cameraPreview.camera != null) {
            Log.v("CAMERA_TEST", "cameraPreview.camera != null");
            cameraPreview.camera.release();
            cameraPreview.camera = null;
        }
    }

    /**
     * Only when skinSelectedFromGallery is set, this replaces the camera just opened by onResume
     * with one configured by the facing-specific parameter methods.
     */
    private void cameraResume() {
        Log.v("CAMERA_TEST", "cameraResume");
        if (skinSelectedFromGallery) {
            if (cameraPreview != null) {
                if (cameraPreview.camera != null) {
                    Log.v("CAMERA_TEST", "cameraPreview.camera != null");
                    cameraPreview.camera.stopPreview();
                    cameraPreview.camera.release();
                }
                if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    Log.v("CAMERA_TEST", "currentCameraId == CameraInfo.CAMERA_FACING_BACK");
                    // Reassigns the value it already holds.
                    currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    cameraPreview.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    cameraPreview.camera.stopPreview();
                    cameraPreview.setBackCameraParams();
                    cameraPreview.camera.startPreview();
                } else {
                    Log.v("CAMERA_TEST", "currentCameraId != CameraInfo.CAMERA_FACING_BACK");
                    currentCameraId = findFrontFacingCamera();
                    cameraPreview.camera = Camera.open(currentCameraId);
                    cameraPreview.camera.stopPreview();
                    cameraPreview.setFrontCameraParams();
                    cameraPreview.camera.startPreview();
                }

                // Removing the swap button and adding it back makes it the last child, so it is
                // drawn above the sticker layer added after it in initializeLayout.
                cameraPreviewLayout.removeView(swapCameraImageView);
                RelativeLayout.LayoutParams swapCameraImageViewLayoutParams =
                        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // swap button (right top)
                swapCameraImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                swapCameraImageView.setLayoutParams(swapCameraImageViewLayoutParams);
                cameraPreviewLayout.addView(swapCameraImageView);
            }
        }
    }

    /**
     * Called from PhotoHandler's listener once the photo is saved.
     */
    @Override
    public void onPhotoSaved() {
        openPicturePreview();
    }

    @Override
    public void onBackPressed() {
        // showInterstitial returning false means no ad was shown, so the activity finishes now.
        // Otherwise it finishes when interstitialClosed reports the same Back code.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer
                .Back), this)){
            finish();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        if (isFinishing()) {
            // Requests a collection only when the activity is actually finishing.
            System.gc();
        }
    }

    @Override
    public void interstitialClosed(int reason) {
        // Only an ad closed with the Back code finishes the activity; other codes leave it open.
        if (reason == getResources().getInteger(R.integer.Back)){
            finish();
        }
    }



}
