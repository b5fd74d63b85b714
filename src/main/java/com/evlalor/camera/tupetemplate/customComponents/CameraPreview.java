package com.evlalor.camera.tupetemplate.customComponents;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlalor.camera.tupetemplate.CameraActivity;
import com.evlalor.camera.tupetemplate.PhotoHandler;

import java.io.IOException;
import java.util.List;

/**
 * SurfaceView for the camera's preview. CameraActivity opens, swaps and releases the camera; this
 * view shows it and takes the picture.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;
    private final CameraActivity activity;

    public CameraPreview(Context context, CameraActivity activity) {
        super(context);
        this.activity = activity;
        getHolder().addCallback(this);
    }

    /**
     * Applies the parameters of the camera that CameraActivity.currentCameraId names, with the
     * preview stopped, and starts the preview; nothing happens without a camera.
     */
    public void startPreview() {
        if (camera == null)
            return;
        camera.stopPreview();
        if (CameraActivity.currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
            setBackCameraParams();
        else
            setFrontCameraParams();
        camera.startPreview();
    }

    public void setBackCameraParams() {
        // The screen is portrait, so the preview turns by the sensor's own orientation.
        setCameraParams(cameraOrientation());
    }

    public void setFrontCameraParams() {
        // The front camera's preview is mirrored, so it turns the other way.
        setCameraParams((360 - cameraOrientation()) % 360);
    }

    private int cameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraActivity.currentCameraId, info);
        return info.orientation;
    }

    /**
     * Shows the camera on this view's surface. The first sizes that the camera lists are taken for
     * preview and picture.
     */
    private void setCameraParams(int displayOrientation) {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.e("CameraPreview", e.toString());
        }
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        params.setPreviewSize(previewSizes.get(0).width, previewSizes.get(0).height);
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        params.setPictureSize(pictureSizes.get(0).width, pictureSizes.get(0).height);
        camera.setParameters(params);
    }

    /**
     * The JPEG goes to PhotoHandler, which saves it, merges the sticker and opens PhotoShowActivity.
     */
    public void takePicture() {
        camera.takePicture(null, null, new PhotoHandler(getContext(), activity));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
