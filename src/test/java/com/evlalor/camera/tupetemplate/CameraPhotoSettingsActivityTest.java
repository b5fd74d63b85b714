/*
 * Covers the settings screen under Robolectric: the sticker grid, the position check boxes, taking
 * a picture with and without permissions, the Back key, and the ad banner. setUp resets the
 * HomeActivity statics and the ad singleton. Two static helpers are shared with
 * CameraActivityTest: resetAdManager and assertSettingsOffered.
 */
package com.evlalor.camera.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoSettingsActivityTest {

    /**
     * Granted together by the test that needs the camera screen to open straight away.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private CameraPhotoSettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeActivity._SelectedOrientation = 0;
        HomeActivity._HorizontalSide = 1;
        HomeActivity._VerticalSide = 1;
        HomeActivity._SelectedStickerRes = 1;
        resetAdManager();
    }

    /** The shared ad manager would otherwise keep an interstitial from an earlier test. */
    static void resetAdManager() throws Exception {
        // Setting the private static to null makes the next getInstance build a new manager. That
        // manager loads its interstitial with the next banner's activity.
        java.lang.reflect.Field instance = ThaliaAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Clicks the "Settings" button of the dialog left after a denial with "don't ask again". */
    static void assertSettingsOffered(Activity activity) {
        // Clearing earlier intents makes the next one read the intent that the Settings button
        // started.
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI holding this app's package name.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private void start() {
        activity = Robolectric.buildActivity(CameraPhotoSettingsActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs anything the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerTapShowsGridAndGridTapPicksSticker() {
        start();
        GridView grid = (GridView) activity.findViewById(R.id.gridview_StickersGallery);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        click(R.id.stickerImage);
        assertEquals(View.VISIBLE, grid.getVisibility());

        assertEquals(3, grid.getAdapter().getCount());
        ImageView item = (ImageView) grid.getAdapter().getView(2, null, grid);
        assertEquals(R.drawable.sticker_3, shadowOf(item.getDrawable()).getCreatedFromResId());
        // Clicking position 2 stores 3 (position + 1), hides the grid and shows sticker_3 on the
        // sticker image.
        grid.performItemClick(item, 2, 2);
        assertEquals(3, HomeActivity._SelectedStickerRes);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        ImageView sticker = (ImageView) activity.findViewById(R.id.stickerImage);
        assertEquals(R.drawable.sticker_3, shadowOf(sticker.getDrawable()).getCreatedFromResId());

        // Each tap toggles the grid, so two taps show it and then hide it.
        click(R.id.stickerImage);
        click(R.id.stickerImage);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void positionBoxesKeepOneChecked() {
        start();
        CheckBox topLeft = (CheckBox) activity.findViewById(R.id.TopLeft);
        CheckBox centerRight = (CheckBox) activity.findViewById(R.id.CenterRight);
        click(R.id.TopLeft);
        assertTrue(topLeft.isChecked());
        assertFalse(topLeft.isEnabled());
        click(R.id.CenterRight);
        assertFalse(topLeft.isChecked());
        assertTrue(topLeft.isEnabled());
        assertTrue(centerRight.isChecked());
        assertFalse(centerRight.isEnabled());
    }

    @Test
    public void takePictureWithPermissionsStoresChoicesAndOpensCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        start();
        // Horizontal gives orientation 1. CenterRight gives vertical 1, the centre, and horizontal
        // 2, the end. These are stored when the picture button is pressed.
        click(R.id.RadioHorizontal);
        click(R.id.CenterRight);
        click(R.id.takePictureButton);
        assertEquals(1, HomeActivity._SelectedOrientation);
        assertEquals(1, HomeActivity._VerticalSide);
        assertEquals(2, HomeActivity._HorizontalSide);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takePictureWithoutPermissionsAsksThenGrantOrDenial() {
        start();
        // BottomLeft should later give vertical 2 and horizontal 0, once the permissions are
        // granted.
        click(R.id.BottomLeft);
        click(R.id.takePictureButton);
        // Without permissions, a dialog first explains why they are needed. Its positive button
        // makes the request, with code 0 and three permissions.
        assertEquals(activity.getString(R.string.permission_have_to),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, permissions.length);

        // Denied with "don't ask again": the Settings button opens this app's details.
        activity.onRequestPermissionsResult(0, permissions, new int[]{0, -1, 0});
        assertSettingsOffered(activity);

        // With all three granted, the stored choices are applied and the camera screen opens.
        activity.onRequestPermissionsResult(0, permissions, new int[]{0, 0, 0});
        assertEquals(2, HomeActivity._VerticalSide);
        assertEquals(0, HomeActivity._HorizontalSide);
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backHidesGridFirstThenClosesThroughInterstitial() {
        start();
        click(R.id.stickerImage);
        // The first Back only hides the open grid; the second finishes the screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gridview_StickersGallery).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A new interstitial is loaded after the close, and its reason comes back with it.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> reasons = new ArrayList<>();
        assertTrue(ThaliaAdManager.getInstance().showInterstitial(7, reasons::add));
        assertEquals(List.of(7), reasons);
        assertFalse(ThaliaAdManager.getInstance().showInterstitial(7, reasons::add));
    }

    @Test
    public void bannerIsAddedWhenLoaded() {
        start();
        // The banner loaded during setup, so its holder is visible with the AdView as its only
        // child.
        RelativeLayout holder = (RelativeLayout) activity.findViewById(R.id.adsdkContent);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof AdView);

        // Laid out again with the banner: the band is a banner's height and the controls keep theirs.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), holder.getHeight());
        assertEquals(Math.round(96 * density), activity.findViewById(R.id.stickerImage).getHeight());
        View takePicture = activity.findViewById(R.id.takePictureButton);
        takePicture.requestRectangleOnScreen(new Rect(0, 0, takePicture.getWidth(), takePicture.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(takePicture.getGlobalVisibleRect(shown));
        assertEquals(Math.round(48 * density), shown.height());
    }
}
