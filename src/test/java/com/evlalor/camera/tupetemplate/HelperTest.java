/*
 * Drives the static methods of Helper through Robolectric, one test per group: picture names and
 * folders, two-finger touch math, drawing a view and saving it as a JPEG, share intents built from
 * faked installed apps, and bitmap sizing math. Each test sets up the device state it needs, such
 * as installed packages or a laid-out view, then checks what Helper returns or which activity it
 * starts.
 */
package com.evlalor.camera.tupetemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity, and
     * apps registered in one test never show in another.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void namesAndFoldersAreUnderPictures() {
        // The name must be IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(Helper.createFileName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = Helper.createImageFile();
        assertEquals(pictures, image.getParentFile());
        // Asks whether the folder exists only after createImageFile has run, so that call is
        // expected to create it.
        assertTrue(pictures.isDirectory());
        assertEquals(pictures, Helper.createFileForSaving());
    }

    @Test
    public void touchMathOnTwoPointers() {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 300;
        coords[0].y = 400;
        coords[1].x = 100;
        coords[1].y = 200;
        // Two pointers, at (300,400) and (100,200); the arguments after the coordinates are meta
        // and button state 0, x and y precision 1, then zeros for device, edge flags, source and
        // flags.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        // The pointers differ by 200 on each axis, so the angle is 45 degrees and the spacing is
        // sqrt(200² + 200²) = sqrt(80000), about 282.84.
        assertEquals(45f, Helper.rotation(event), 0.01f);
        assertEquals((float) Math.sqrt(80000), Helper.spacing(event), 0.01f);
        PointF mid = new PointF();
        Helper.midPoint(mid, event);
        // The midpoint is ((300+100)/2, (400+200)/2) = (200, 300).
        assertEquals(new PointF(200, 300), mid);
    }

    @Test
    public void viewBitmapAndSavePic() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.BLUE);
        // The view must be measured and laid out first; without that it has a size of 0 and there
        // is nothing to draw.
        layout.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 40, 30);
        Bitmap bitmap = Helper.getViewBitmap(layout);
        assertEquals(40, bitmap.getWidth());
        // The pixel at (20, 15) is the centre of the 40 by 30 view, so it shows the blue
        // background.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 15));

        File dir = new File(Helper.createFileForSaving(), "saved");
        String path = Helper.SavePic(dir.getPath(), layout, context);
        assertEquals(dir, new File(path).getParentFile());
        // Decoding the saved file checks that a real image of the view's 30 px height was written
        // to disk.
        assertEquals(30, BitmapFactory.decodeFile(path).getHeight());
        // Only the last folder is made, so a missing parent leaves nothing written.
        assertEquals("", Helper.SavePic(new File(dir, "a/b").getPath(), layout, context));
    }

    private void addShareApp(String packageName, String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = name;
        // A match needs the same action and type, so only queries for ACTION_SEND with image/jpeg
        // see these apps.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
    }

    @Test
    public void twitterShareGoesToMatchingApps() {
        addShareApp("com.example.mail", "com.example.mail.Compose");
        assertFalse(Helper.IsTwitterInstalled(context));
        Helper.shareViaTwitter("twi", "/photo.jpg", "caption", context);
        // With only an unmatched app, no chooser starts.
        assertNull(shadowOf(context).getNextStartedActivity());
        addShareApp("com.twitter.android", "com.twitter.Composer");
        addShareApp("com.example.other", "com.example.TwitterShare");
        // Added after the mail app, these two both match, while the mail app stays out.
        assertTrue(Helper.IsTwitterInstalled(context));

        Helper.shareViaTwitter("twi", "/photo.jpg", "caption", context);
        Intent chooser = shadowOf(context).getNextStartedActivity();
        // The first matching app becomes the chooser's main intent, and each other match goes into
        // EXTRA_INITIAL_INTENTS.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", first.getPackage());
        assertEquals("caption", first.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File("/photo.jpg")), first.getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // One extra intent means the mail app is not offered.
        assertEquals(1, others.length);
        assertEquals("com.example.other", ((Intent) others[0]).getPackage());
    }

    @Test
    public void instagramAndFacebookChecksAndInstagramShare() {
        assertFalse(Helper.instagramInstalledOrNot(context));
        assertFalse(Helper.facebookInstalledOrNot(context));
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        for (String name : new String[]{"com.instagram.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installing the PackageInfo is enough for both checks; no activity is registered.
            packageManager.installPackage(info);
        }
        assertTrue(Helper.instagramInstalledOrNot(context));
        assertTrue(Helper.facebookInstalledOrNot(context));

        Uri photo = Uri.parse("file:///photo.jpg");
        Helper.shareInstagram(photo, context);
        Intent share = shadowOf(context).getNextStartedActivity();
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Expects Editor's static requestCode to read 3 after the share.
        assertEquals(3, Editor.requestCode);
    }

    @Test
    public void powerOfTwoAndSampleSizeEdges() {
        assertTrue(Helper.isPowerOfTwo(1));
        assertTrue(Helper.isPowerOfTwo(8));
        assertFalse(Helper.isPowerOfTwo(12));
        assertFalse(Helper.isPowerOfTwo(0));
        assertFalse(Helper.isPowerOfTwo(-4));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Shrinking 4000 by 3000 to 1000 by 1000 gives 4, and asking for the full size gives 1.
        assertEquals(4, Helper.calculateInSampleSize(options, 1000, 1000));
        assertEquals(1, Helper.calculateInSampleSize(options, 4000, 3000));
        options.outWidth = 1000;
        options.outHeight = 5000;
        // A tall 1000 by 5000 image gives 5, which is not a power of two.
        assertEquals(5, Helper.calculateInSampleSize(options, 1000, 1000));
    }
}
