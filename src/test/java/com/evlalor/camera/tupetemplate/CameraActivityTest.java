/*
 * Drives CameraActivity and the photo path under Robolectric. Each test resets the shared
 * HomeActivity statics and the camera id, runs AsyncTasks inline and grants the permissions. It
 * then builds the activity, clicks its controls and checks several results: the saved JPEG's size,
 * pixel colours against the marks ShadowDeviceCamera paints, the sticker's layout rules, the
 * permission dialogs and the Back key.
 */
package com.evlalor.camera.tupetemplate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() {
        // The statics outlive each activity, so a value set by one test would otherwise carry into
        // the next.
        HomeActivity._SelectedOrientation = 0;
        HomeActivity._HorizontalSide = 1;
        HomeActivity._VerticalSide = 1;
        HomeActivity._SelectedStickerRes = 1;
        CameraActivity.currentCameraId = 0;
        // The merge runs inside execute, so the test sees its result at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // All three are granted so that setup builds the screen. The permission tests deny CAMERA
        // again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Captures and returns the saved photo, after checking that PhotoShowActivity shows it. */
    private static Bitmap capture(CameraActivity activity) {
        activity.captureImageView.performClick();
        // Idling runs the picture callback, so the merge and the start of PhotoShowActivity happen
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), intent.getComponent().getClassName());
        File photo = new File(intent.getStringExtra("photoPath"));
        // The name must be IMG_, exactly fourteen digits, and .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{14}\\.jpg"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name)), photo.getParentFile());

        // Building PhotoShowActivity with the same intent checks that the path decodes and shows.
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
        ImageView shown = (ImageView) show.findViewById(R.id.photoImageView);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        // The file is decoded at full size, not as the sampled bitmap shown, so that pixel checks
        // use photo coordinates.
        return BitmapFactory.decodeFile(photo.getPath());
    }

    /**
     * Allows a gap under 40 on each channel, because JPEG shifts colours, and ignores alpha. For
     * example, 0xFFD0302F against STICKER_1 differs by 21, 9 and 6, so it counts as near.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * The colour the assertions expect sticker_1 to paint.
     */
    private static final int STICKER_1 = 0xFFE53935;

    @Test
    public void capturePortraitWithBackCameraSavesTurnedPhotoWithSticker() {
        // Sides 0 and 0 put the sticker at the start of both axes, the top-left.
        HomeActivity._HorizontalSide = 0;
        HomeActivity._VerticalSide = 0;
        Bitmap photo = capture(Robolectric.buildActivity(CameraActivity.class).setup().get());

        // 320x240, the first size listed, turned to portrait: the sensor's top-left mark goes top-right.
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertTrue(near(photo.getPixel(230, 10), ShadowDeviceCamera.MARK_COLOR));
        assertTrue(near(photo.getPixel(120, 160), ShadowDeviceCamera.FRAME_COLOR));
        // The 64 px sticker, scaled by 240/320, sits at the left, below the swap button's 48 px.
        assertTrue(near(photo.getPixel(6, 54), STICKER_1));
        assertTrue(near(photo.getPixel(42, 90), STICKER_1));
        assertTrue(near(photo.getPixel(6, 40), ShadowDeviceCamera.FRAME_COLOR));
        assertTrue(near(photo.getPixel(56, 70), ShadowDeviceCamera.FRAME_COLOR));
    }

    @Test
    public void swapOpensFrontCameraWhosePhotoIsMirrored() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Clicking this view swaps cameras, moving currentCameraId from 0 to 1.
        activity.findViewById(R.id.reservedNamedId).performClick();
        assertEquals(1, CameraActivity.currentCameraId);
        // The front camera's display orientation is also 90, since (360 − 270) % 360 = 90 for a
        // sensor at 270.
        assertShownOnPreview(1);

        // 320x240, the first size listed, turned by 270 and mirrored: the mark goes bottom-right.
        Bitmap photo = capture(activity);
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertTrue(near(photo.getPixel(230, 310), ShadowDeviceCamera.MARK_COLOR));
        assertTrue(near(photo.getPixel(10, 310), ShadowDeviceCamera.FRAME_COLOR));
        // setUp left both sides at 1, so the sticker sits at the photo's centre.
        assertTrue(near(photo.getPixel(120, 160), STICKER_1));

        // A second click swaps back, and camera 0 is the one opened again.
        activity.findViewById(R.id.reservedNamedId).performClick();
        assertEquals(0, CameraActivity.currentCameraId);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void landscapeTurnsOverlayAndKeepsPhotoLandscape() {
        HomeActivity._SelectedOrientation = 1;
        HomeActivity._HorizontalSide = 0;
        HomeActivity._VerticalSide = 0;
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // In landscape the controls turn by 90 degrees, and sides 0, 0 become top and right: the
        // top-left as seen once the phone is turned.
        assertEquals(90f, activity.captureImageView.getRotation(), 0f);
        assertEquals(90f, activity.stickerImageView.getRotation(), 0f);
        int[] rules = ((RelativeLayout.LayoutParams) activity.stickerImageView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // Not turned; the sticker is pushed right by the swap button's width at the left.
        Bitmap photo = capture(activity);
        assertEquals(320, photo.getWidth());
        assertEquals(240, photo.getHeight());
        // Both points lie inside the sticker's square, which starts past the swap button.
        assertTrue(near(photo.getPixel(102, 6), STICKER_1));
        assertTrue(near(photo.getPixel(138, 42), STICKER_1));
        // The mark stays near the top-left because the landscape photo is not turned, and the
        // sticker starts further right than x 70.
        assertTrue(near(photo.getPixel(70, 10), ShadowDeviceCamera.MARK_COLOR));
        assertTrue(near(photo.getPixel(150, 10), ShadowDeviceCamera.FRAME_COLOR));
    }

    @Test
    public void undecodableCaptureIsKeptAndNotShown() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        File capture = new File(activity.getCacheDir(), "IMG_broken.jpg");
        Files.write(capture.toPath(), new byte[]{1, 2, 3});
        // Three bytes cannot be decoded. The file must stay byte for byte as written, and no
        // screen is opened.
        new PhotoHandler(activity, activity).mergePhoto(capture.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(capture.toPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void portraitPlacesStickerBySides() {
        HomeActivity._HorizontalSide = 2;
        HomeActivity._VerticalSide = 2;
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(0f, activity.stickerImageView.getRotation(), 0f);
        int[] rules = ((RelativeLayout.LayoutParams) activity.stickerImageView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // The left rule stays 0, so the sticker is not aligned to both the left and the right.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // With three stickers, Prev from 1 wraps to 3 and Next from 3 wraps back to 1.
        activity.findViewById(R.id.PrevImageView).performClick();
        assertEquals(3, HomeActivity._SelectedStickerRes);
        activity.findViewById(R.id.NextImageView).performClick();
        assertEquals(1, HomeActivity._SelectedStickerRes);
        activity.findViewById(R.id.NextImageView).performClick();
        assertEquals(2, HomeActivity._SelectedStickerRes);
    }

    /** The camera in use shows on the preview's surface, turned for the portrait screen. */
    private static void assertShownOnPreview(int cameraId) {
        // cameraPreview is static on CameraActivity, so it is read without the activity.
        ShadowCamera camera = shadowOf(CameraActivity.cameraPreview.camera);
        assertEquals(cameraId, ShadowCamera.getLastOpenedCameraId());
        assertEquals(CameraActivity.cameraPreview.getHolder(), camera.getPreviewDisplay());
        assertEquals(90, camera.getDisplayOrientation());
        assertTrue(camera.isPreviewing());
    }

    @Test
    public void pauseReleasesCameraAndResumeReopensIt() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        assertShownOnPreview(0);
        controller.get().findViewById(R.id.reservedNamedId).performClick();
        Camera camera = CameraActivity.cameraPreview.camera;
        // Pause releases the camera and clears the field. Resume then reopens the id left by the
        // swap, 1 rather than 0.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(CameraActivity.cameraPreview.camera);
        controller.resume();
        assertShownOnPreview(1);
    }

    @Test
    public void withoutPermissionsAsksAndBuildsNothing() {
        // Only CAMERA is denied, and storage stays granted from setUp, yet all three permissions
        // are requested.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNull(activity.MainRelLay);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // Denied with "don't ask again": asking again would be refused at once, so only the
        // settings screen is left.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        // 0 means granted and −1 denied; any one denial blocks the screen.
        activity.onRequestPermissionsResult(0, permissions, new int[]{0, 0, -1});
        // The same request object shows that no new request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.MainRelLay);
        CameraPhotoSettingsActivityTest.assertSettingsOffered(activity);

        // Once all three are granted, the layout is built.
        activity.onRequestPermissionsResult(0, permissions, new int[]{0, 0, 0});
        assertNotNull(activity.MainRelLay);
    }

    @Test
    public void rationaleDialogClosesScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // With a rationale due, a dialog comes before any request, and its positive button
        // finishes the activity.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesThroughInterstitial() throws Exception {
        // A fresh manager loads its interstitial with the banner of the settings screen built
        // next, so Back on the camera screen can show it.
        CameraPhotoSettingsActivityTest.resetAdManager();
        Robolectric.buildActivity(CameraPhotoSettingsActivity.class).setup();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The main looper is not idled here, so no newly loaded interstitial is ready yet and the
        // show is refused.
        assertFalse(ThaliaAdManager.getInstance().showInterstitial(0, reason -> { }));
    }
}
