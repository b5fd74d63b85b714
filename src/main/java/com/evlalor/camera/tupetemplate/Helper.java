package com.evlalor.camera.tupetemplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "FloatMath", "DefaultLocale"})
public class Helper {

    /**
     * Metoda koja vraca fajl za novu fotografiju u javnom direktorijumu Pictures.
     * Direktorijum se kreira ako ne postoji.
     *
     * @return File
     */
    public static File createImageFile()
    {
        File image=null;

        // Names have one-second resolution, so two calls within the same second give the same
        // file.
        String imageFileName = createFileName();
        File outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Only a path is returned; the file itself is not created, and the result of mkdirs is not
        // checked.
        if (!outputDir.exists()) { outputDir.mkdirs(); } // Create directory if it does not exist.

        image = new File(outputDir, imageFileName);

        return image;
    }

    /**
     * Metoda koja vraca ime fajla sa vremenskom oznakom.
     *
     * @return String
     */
    public static String createFileName()
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";

        return imageFileName;
    }

    /**
     * Multitouch metode. Ugao izmedju prva dva prsta u stepenima.
     *
     * @param event
     * @return float
     */
    public static float rotation(MotionEvent event) {
        // Needs at least two pointers in the event. atan2 gives the angle of the line from pointer
        // 1 to pointer 0, in the range -180 to 180 degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Straight-line distance between the first two pointers; offsets of 3 and 4 give 5.
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Averages the first two pointers and writes into the given point; (100,200) and (300,400)
    // give (200,300).
    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Metoda koja konvertuje View u Bitmap. Bukvalno je snima u cache (drawing).
     * Nakon cega dobijas bitmap.
     *
     * @param view
     * @return kopija drawing cache-a ili null ako cache nije napravljen
     */
    public static Bitmap getViewBitmap(View view)
    {
        // Drops focus and pressed highlights so they are not captured in the bitmap.
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();

        // Copied because the cache bitmap is released by destroyDrawingCache just below; null when
        // no cache was built, and the view is restored either way.
        Bitmap bitmap = cacheBitmap == null ? null : Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Metoda za cuvanje slike u galeriji korisnika.
     *
     * @return String
     * @param body
     */
    public static String SavePic(String Path, RelativeLayout relative, Context body){
        //create a file to write bitmap data

        relative.setDrawingCacheEnabled(true);

        Bitmap bitmap = relative.getDrawingCache();

        String picture_name = Helper.createFileName();

        File dir = new File(Path);
        // mkdir creates only the last directory level of Path.
        dir.mkdir();

        File file = new File(dir, picture_name);
        String path="";

        try {
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100 /*ignored for PNG*/, ostream);
                ostream.flush();
            } finally {
                ostream.close();
            }

            // The media scan makes the saved file appear in the device gallery.
            MediaScannerConnection.scanFile(body, new String[] {file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            path = file.getAbsolutePath();
            bitmap = null;
            relative.setDrawingCacheEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the absolute path on success, or an empty string if writing failed.
        return path;
    }


    public static File createFileForSaving()
    {
        File _Path;

        // API 8 and later save to Pictures; older versions save to DCIM.
        if (android.os.Build.VERSION.SDK_INT >= 8)
        {
            _Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        else
        {
            _Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }

        return _Path;
    }
	
	/**
	 * Proverava da li postoji aplikacija za deljenje slika ciji paket ili aktivnost sadrzi "twi".
	 */
	 
	 @SuppressLint("DefaultLocale")
	static boolean IsTwitterInstalled(Context context)
		{
		    String name = "twi";
		    List <Intent> targets = new ArrayList <Intent> ();
		    Intent intent = new   Intent   (   Intent.ACTION_SEND);
		
		intent.setType("image/jpeg");
		
		PackageManager pm = context.getPackageManager ();
		    List <ResolveInfo> activitiesList = pm.queryIntentActivities (intent, 0);
		    boolean installed = false;
		for (final ResolveInfo app : activitiesList)
		    {
		      // Case-insensitive match of "twi" against the package name or activity name of apps
		      // that accept JPEG shares.
		      if ((app.activityInfo.packageName.toLowerCase().contains(name)) ||
		        (app.activityInfo.name.toLowerCase().contains(name))) 
            {
			  	   Intent share = new   Intent   (   Intent.ACTION_SEND);
		share.setType("image/jpeg");
            String shareBody = "Checkout my new photo! :) ";
	        share.putExtra(Intent.EXTRA_TEXT, shareBody);
            share.setPackage(app.activityInfo.packageName);
            targets.add(share);

		      installed = true;
		    }
		
		}
		return installed;
}

    /**
     * Metoda za deljenje slike preko aplikacija ciji paket ili aktivnost sadrzi kljuc key.
     * Caption je tekst koji se objavljuje, a FilePath putanja do slike koja se salje.
     */
     
     @SuppressLint("DefaultLocale")
    public static void shareViaTwitter(String key, String FilePath, String Caption, Context context){
        List<Intent> targets = new ArrayList<Intent>();
        Intent intent = new   Intent   (   Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        PackageManager pm = context.getPackageManager ();
        List <ResolveInfo> activitiesList = pm.queryIntentActivities (intent, 0);

        if(!activitiesList.isEmpty())
        {
            for (final ResolveInfo app : activitiesList) {
                // Names are lowercased before matching, so key must be lowercase to match
                // anything.
                if ((app.activityInfo.packageName.toLowerCase().contains(key)) ||
                        (app.activityInfo.name.toLowerCase().contains(key))) {

                    Intent share = new   Intent   (   Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_TEXT, Caption);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FilePath)));
                    share.setPackage(app.activityInfo.packageName);

                    targets.add(share);

                }

            }
            // The first matching app becomes the chooser's main target, and the others are added
            // as extra entries. With no matching app there is nothing to share to.
            if (targets.isEmpty())
                return;
            Intent chooserIntent = Intent.createChooser(targets.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[] {}));
            context.startActivity(chooserIntent);
        }
    }

    //check if the instagram app is installed
    @SuppressWarnings("finally")
    protected static boolean instagramInstalledOrNot(Context context) {
        // getApplicationInfo throws NameNotFoundException when the package is absent; the finally
        // block returns the result either way.
        boolean result = false;
        try {
            // Preuzmi NAME od originalnog paketa.
            context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        finally {
            return result;
        }

    }

    // Metoda da vidi da li je Facebook instaliran na ovom uredjaju
    @SuppressWarnings("finally")
    protected static boolean facebookInstalledOrNot(Context context) {
        boolean result = false;
        try {
            // Vidi da li postoji ovaj package
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        finally {
            return result;
        }
    }
	/**
     * Metoda za deljenje slike preko Instagrama.
     *
     * @param FileURI
     */
    protected static void shareInstagram(Uri FileURI, Context context)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, FileURI);
        share.setPackage("com.instagram.android");
        // NEW_TASK is needed when the context is not an Activity.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Editor.requestCode = 3;
        context.startActivity(share);
    }


    public static boolean isPowerOfTwo(int number)
    {
        // Halves while the number is even: 8 becomes 4, then 2, then 1, giving true, while 12
        // becomes 6, then 3, giving false. 1 counts as a power of two; 0 and negative numbers give
        // false.
        while (((number % 2) == 0) && number > 1)/* While divisible by 2*/
            number /= 2;
        return (number == 1);
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size return 1.
        if (height > reqHeight || width > reqWidth)
        {
            // Uzima se veci od dva odnosa (visina, sirina)
            if (height > width)
            {
                // The larger of the rounded-up ratios wins. A 4000x3000 image requested at
                // 1000x1000 gives max(3, 4) = 4. BitmapFactory rounds non-power-of-two values down
                // to a power of two.
                inSampleSize = (int) Math.ceil((float) height
                        / (float) reqHeight);
                int temp = (int) Math.ceil((float) width / (float) reqWidth);

                if(inSampleSize < temp)
                    inSampleSize = temp;

            }
            else
            {
                inSampleSize = (int) Math.ceil((float) height
                        / (float) reqHeight);
                int temp = (int) Math.ceil((float) width / (float) reqWidth);

                if(inSampleSize < temp)
                    inSampleSize = temp;
            }
        }

        return inSampleSize;
    }
}
