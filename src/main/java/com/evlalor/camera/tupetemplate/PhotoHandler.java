/*
 * Saves a camera capture as a timestamped JPEG in an app-named folder under the public Pictures
 * directory. A background task then reloads it, rotates it by photo shape and camera, and mirrors
 * front-camera shots. It draws a scaled sticker at a chosen edge or the centre, writes the result
 * over the same file, and opens a preview screen. Static fields in HomeActivity and CameraActivity
 * choose the camera, orientation, sticker and placement, and receive the saved paths.
 * CameraActivity.pDialog must exist before each capture is processed.
 */
package com.evlalor.camera.tupetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class that maintains your photo after capture.
 * Creates a file in your personal gallery, and saves a picture clicked by you in that file.
 */

public class PhotoHandler implements Camera.PictureCallback {

	private final Context context;
	private static ExifInterface exif;
	private static int orientation;
	/**
	 * Bitmap of the photo being merged. It is kept across captures so the previous one can be
	 * recycled before the next is decoded.
	 */
	Bitmap bottomImage;
	public PhotoSavedListener photoSavedListener;
	
    public interface PhotoSavedListener {
    	public void onPhotoSaved();
    }
	
	/**
	 * The activity must implement PhotoSavedListener, or the cast throws ClassCastException.
	 */
	public PhotoHandler(Context context, Activity activity) {
		this.context = context;
		this.photoSavedListener = (PhotoSavedListener)activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		    onPictureTakenMerge(data, camera);
	}
    
    /**
     * Writes the raw JPEG bytes unchanged and hands the path to PhotoProccess for merging. It then
     * restarts the preview, which the camera stops after a capture.
     */
    public void onPictureTakenMerge(byte[] data, Camera camera) {
            File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
            HomeActivity.imagePath = pictureFileDir.getPath();
            // The capture continues only if the folder already exists or is created now; otherwise
            // the user is told and nothing is saved.
            if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) { 
                    Log.d("PhotoHandler", "Can't create directory to save image.");
                    Toast.makeText(context, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                    return;
            }

            // Names have one-second resolution (IMG_ plus 14 digits), so two captures in the same
            // second share a name and the later write replaces the earlier file.
            String photoDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String photoFile = "IMG_" + photoDate + ".jpg";
            String filename = pictureFileDir.getPath() + File.separator + photoFile;
            File pictureFile = new File(filename);
           try {

                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    // Merging starts only after the bytes are fully written and closed, because
                    // mergePhoto decodes this same file; a failed write skips it.
                    new PhotoProccess().execute(filename);
            } catch (Exception error) {
                    Log.e("merge photo", error.toString());
            }
           camera.startPreview();

    }
	

	/**
	 * Decodes the saved file, transforms it and overwrites it. Any exception from decoding through
	 * drawing is only logged, and the saving step below still runs with whatever bottomImage then
	 * holds.
	 */
	public void mergePhoto(String path) {
        	File file = new File(path);
        	try {
        		BitmapFactory.Options options = new BitmapFactory.Options();
    			// ARGB_8888 gives 4 bytes per pixel, which the buffer size in convertToMutable
    			// relies on.
    			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    			if(bottomImage != null)
    				bottomImage.recycle();
    			bottomImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    			// A Canvas can only draw into a mutable bitmap.
    			if(!bottomImage.isMutable()) {
    			    bottomImage = convertToMutable(bottomImage);
    			}
    			
    			final int width = bottomImage.getWidth();
    			final int height = bottomImage.getHeight();
    			Matrix matrix2 = new Matrix();
    	        // A landscape shot with orientation 0 turns 270 degrees on camera 1 and 90 on any
    	        // other camera. A portrait shot with orientation 1 turns 90 on camera 1 and 270
    	        // otherwise. Square shots and all other combinations are not rotated.
    	        if(width > height) {
    	        	// if selected photo orientation is landscape
    	        	if(CameraActivity.currentCameraId == 1) {
    	        		// front camera
	        			if(HomeActivity._SelectedOrientation == 0) {
	        				// if selected sticker orientation is landscape
	        			    matrix2.setRotate(270);
	        			}
    	        	} else {
    	        		// back camera
    	        		if(HomeActivity._SelectedOrientation == 0) {
    	        			// if selected orientation is landscape
    	        			matrix2.setRotate(90);
    	        		}
    	        	}
    	        	
    	        }
                
    	        if(width < height) {
    	        	// if selected photo is portrait
                	if(CameraActivity.currentCameraId == 1) {
                		if(HomeActivity._SelectedOrientation == 1) {
                			matrix2.setRotate(90);
                		}
                	} else {
                		if(HomeActivity._SelectedOrientation == 1) {
                			matrix2.setRotate(270);
                		}
                	}
    	        }
    	        
    	        // The flip is concatenated after the rotation, so it mirrors the already-rotated
    	        // image.
    	        if(CameraActivity.currentCameraId == 1) {
        			// front camera: mirror horizontally
        			Matrix m=new Matrix();
        			m.setValues(new float[]{ -1,0,0, 0,1,0, 0,0,1 });
        			matrix2.postConcat(m);
	        	}
    	        
    			bottomImage = Bitmap.createBitmap(bottomImage, 0, 0, bottomImage.getWidth(), bottomImage.getHeight(), matrix2, true);
    			// The sticker drawable is found by name from the selected sticker value. If none
    			// exists, the sizing below fails inside the try, and only the rotated photo is
    			// saved.
    			Bitmap topImage = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("sticker_"+HomeActivity._SelectedStickerRes, "drawable", context.getPackageName()));
    	
    			Canvas canvas = new Canvas(bottomImage);
    			Matrix matrix = new Matrix();
    			int final_w = 1;
    			int final_h = 1;
    					
    			// The sticker is divided by the screen-to-photo ratio along width (orientation 0)
    			// or height (orientation 1). For example, a scale of 2 turns a 200x100 sticker
    			// into 100x50. Any other orientation leaves the 1x1 target.
    			if(HomeActivity._SelectedOrientation == 0) {
    				HomeActivity.scaleW = HomeActivity.displayWidth/canvas.getWidth();
    				final_w = (int)(topImage.getWidth()/HomeActivity.scaleW);
    		 		final_h = (int)(topImage.getHeight()/HomeActivity.scaleW);
    		 	} else if(HomeActivity._SelectedOrientation == 1){
    		 		HomeActivity.scaleH = HomeActivity.displayWidth/canvas.getHeight(); 
    		 		final_w = (int)(topImage.getWidth()/HomeActivity.scaleH);
    		 		final_h = (int)(topImage.getHeight()/HomeActivity.scaleH);
    		 	}
    			
    			// CENTER keeps the sticker's aspect ratio inside the target box.
    			matrix.setRectToRect(new RectF(0,0,topImage.getWidth(),topImage.getHeight()), new RectF(0,0,final_w,final_h), Matrix.ScaleToFit.CENTER);
    			
        		Bitmap image = Bitmap.createBitmap(topImage, 0, 0, topImage.getWidth(), topImage.getHeight(), matrix, true);										
        		
        		Drawable d = new BitmapDrawable(image);  
        		d.setBounds(0, 0, image.getWidth(), image.getHeight());
        		
        		Log.v("OnPictureTaken", "width stickera je: "+String.valueOf(image.getWidth()));
        		Log.v("OnPictureTaken", "height stickera je: "+String.valueOf(image.getHeight()));
        		
        		Log.v("OnPictureTaken", "scr W x H = "+HomeActivity.displayWidth+" x "+HomeActivity.displayHeight);
        		Log.v("OnPictureTaken", "scale W x H = "+HomeActivity.scaleW+" x "+HomeActivity.scaleH);
        		
        		Log.v("OnPictureTaken", "width slike je: "+String.valueOf(bottomImage.getWidth()));
        		Log.v("OnPictureTaken", "height slike je: "+String.valueOf(bottomImage.getHeight()));
        		
        		Log.v("OnPictureTaken", "width canvasa je: "+String.valueOf(canvas.getWidth()));
        		Log.v("OnPictureTaken", "height canvasa je: "+String.valueOf(canvas.getHeight()));
        		
        		// Translating to where a centred sticker would sit makes the offsets below
        		// relative to the centre.
        		int x = (bottomImage.getWidth()/2)-(image.getWidth()/2);
        		int y = (bottomImage.getHeight()/2)-(image.getHeight()/2);
        		canvas.translate(x, y);
        		
        		int in_app_x=0;
        		int in_app_y=0;
        		
        		// With a 1000-wide canvas and a 200-wide sticker, the offset runs from the centred
        		// start x of 400. Side 0 gives -400, so the sticker touches the left edge; side 1
        		// keeps it centred; side 2 gives +400, touching the right edge. In orientation 1
        		// both edges move inward by the swap-camera button's minimum width, and other
        		// values stay centred.
        		if(HomeActivity._HorizontalSide == 0) {
        			in_app_x = -(canvas.getWidth()/2)+(image.getWidth()/2);
        			if(HomeActivity._SelectedOrientation == 1)
        			in_app_x += context.getResources().getDrawable(R.drawable.swap_camera_btn).getMinimumWidth();
        			
        		} else if(HomeActivity._HorizontalSide == 1) {
        				in_app_x=0;
        		} else if(HomeActivity._HorizontalSide == 2) {
        			in_app_x = (canvas.getWidth()/2)-(image.getWidth()/2);
        			
        			if(HomeActivity._SelectedOrientation == 1)
        			in_app_x -= context.getResources().getDrawable(R.drawable.swap_camera_btn).getMinimumWidth();
        		}
        		
        		// Positive y points down, so value 2 puts the sticker flush with the bottom edge
        		// and value 0 with the top. In orientation 0 both move inward by the swap-camera
        		// button's minimum height.
        		if(HomeActivity._VerticalSide == 2) {
        			Log.v("VERTICAL", "2 top valjda");
        			in_app_y = (canvas.getHeight()/2)-(image.getHeight()/2);
        			
        			if(HomeActivity._SelectedOrientation == 0)
        			in_app_y -= context.getResources().getDrawable(R.drawable.swap_camera_btn).getMinimumHeight();
        			
        		} else if(HomeActivity._VerticalSide == 1) {
        			Log.v("VERTICAL", "1 mid");
        			in_app_y=0;
        		} else if(HomeActivity._VerticalSide == 0) {
        			Log.v("VERTICAL", "0 bot valjda");
        			in_app_y = -(canvas.getHeight()/2)+(image.getHeight()/2);
        			
        			if(HomeActivity._SelectedOrientation == 0)
        			in_app_y += context.getResources().getDrawable(R.drawable.swap_camera_btn).getMinimumHeight();
        		}
        		
        		
        		canvas.drawBitmap(image, in_app_x, in_app_y, null); 
        		Log.v("IN_APP", canvas.getWidth() + " x " + canvas.getHeight());

        } catch(Exception error) {
                Log.e("merge photo", error.toString());
        }
    	// A capture that could not be decoded is left as it was written, and is not shown.
    	if(bottomImage == null)
    		return;
    	try {
			Log.d("PhotoHandler", "spremam se da sacuvam fotku");
			// Overwrites the capture file at full JPEG quality, so the saved photo becomes the
			// merged one.
			FileOutputStream fos = new FileOutputStream(path);
			try {
				bottomImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
			if(path != null)
				CameraActivity.photoPath = path;
			// The preview opens only after the merged file is written and closed; through
			// PhotoProccess this runs on the background thread.
			openPicturePreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	 /**
	  * Passes the path read from the static CameraActivity.photoPath, which mergePhoto sets just
	  * before calling this. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is
	  * not an Activity.
	  */
	 protected void openPicturePreview() {
			Intent intent = new Intent(context, PhotoShowActivity.class);
			// Sending photo path to next activity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("activity", "camera");
			intent.putExtra("photoPath", CameraActivity.photoPath);
			// Starting PhotoShowActivity
			context.startActivity(intent);
	 }
	 
	 /**
	  * Makes a mutable copy by spilling the pixels to a memory-mapped cache file, recycling the
	  * source, and reading them back into a new ARGB_8888 bitmap. This way two full bitmaps need
	  * not be held in memory at once.
	  */
	 private Bitmap convertToMutable(Bitmap imgIn) {
         try {
                 //this is the file going to use temporally to save the bytes. 
                 // This file will not be a image, it will store the raw image data.
             // The app's own cache folder is always there and writable, so the copy is made.
             File file = new File(context.getCacheDir(), "sample/temp.txt");
             file.getParentFile().mkdirs();

                 //Open an RandomAccessFile
             RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

                 // get the width and height of the source bitmap.
             int width = imgIn.getWidth();
             int height = imgIn.getHeight();

					 //Copy the byte to the file
					 //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
             FileChannel channel = randomAccessFile.getChannel();
             // Maps 4 bytes per pixel; a 1000x800 photo needs 3,200,000 bytes. copyPixelsToBuffer
             // fills the map and advances its position.
             MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, width*height*4);
             imgIn.copyPixelsToBuffer(map);
                 //recycle the source bitmap, this will be no longer used.
             imgIn.recycle();

                 //Create a new bitmap to load the bitmap again. Probably the memory will be available.
             imgIn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             // Rewinds to the first byte, since the copy-out left the position at the end and the
             // read-back would otherwise start past the data.
             map.position(0);
                 //load it back from temporary 
             imgIn.copyPixelsFromBuffer(map);
                 //close the temporary file and channel
             channel.close();
             randomAccessFile.close();

     } catch (FileNotFoundException e) {
             Log.i("convertToMutable", "::onActivityResult:" + Log.getStackTraceString(e));
     } catch (IOException e) {
             Log.i("convertToMutable", "::onActivityResult:" + Log.getStackTraceString(e));
     }
     // On an I/O failure the error is only logged, and imgIn is returned as it then stands.
     return imgIn;
}
	 
/**
 * Runs mergePhoto off the UI thread with the file path as its only argument, showing
 * CameraActivity.pDialog meanwhile.
 */
class PhotoProccess extends AsyncTask<String, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			// pDialog must be non-null here; onPostExecute sets it to null, so each capture needs
			// a fresh dialog assigned first.
			CameraActivity.pDialog.setMessage("Processing...");
			CameraActivity.pDialog.setCancelable(false);
			CameraActivity.pDialog.setIndeterminate(true);
			CameraActivity.pDialog.show();
		}

		@Override
		protected Void doInBackground(String... paths) {
			mergePhoto(paths[0]);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Clearing the shared field drops the dialog once processing ends.
			if(CameraActivity.pDialog != null) {
				if(CameraActivity.pDialog.isShowing())
					CameraActivity.pDialog.dismiss();
				CameraActivity.pDialog = null;
			}
		}
	}
}
