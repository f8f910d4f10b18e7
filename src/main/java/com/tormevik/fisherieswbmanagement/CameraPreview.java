/*
 * Shows a live camera preview on a SurfaceView by binding the given Camera to the view's surface
 * whenever that surface is created or resized.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;

	@SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera uCamera) {
		super(context); 
		camera = uCamera;
		
		// Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are needed for camera preview on early Android versions; later
		// versions ignore this deprecated setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("MSpaceCamera", "Cannot start the camera preview. Exception: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("MSpaceCamera", "Cannot start the camera preview. Exception: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
