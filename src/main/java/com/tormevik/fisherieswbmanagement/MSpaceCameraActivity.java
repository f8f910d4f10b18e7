/*
 * Shows a live back-camera preview, captures one JPEG, decodes it, rotates it in portrait, writes
 * it to the file passed in the OUTPUTFILE extra and then shows it for the user to keep or discard.
 * The flow runs takePicture, the picture callback, showCapturedPhoto (which decodes and saves),
 * and then the keep or discard buttons. Two layout states swap: showCameraMode shows the preview
 * and shutter, and showPhotoPreview shows the captured photo and the save or discard buttons. The
 * photo is written to disk before the user decides. Save only returns RESULT_OK, and discard only
 * restarts the preview. The camera is opened in onCreate and released in onDestroy.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MSpaceCameraActivity extends WaterBodyBaseActivity implements View.OnClickListener {
	/**
	 * Null until startCamera opens it, and null again after releaseCamera, so the shutter and
	 * preview calls depend on a successful open.
	 */
	private Camera camera;
	private LinearLayout shutterLayout;
	private ImageView shutterIcon;
	private Button saveButton;
	private Button discardButton;
	private LinearLayout cameraButtonsLayout;
	private CameraPreview previewView;
	FrameLayout cameraPreviewLayout;
	private Camera.PictureCallback pictureCallback;
	FrameLayout photoPreviewLayout;
	private ScheduledExecutorService executor;
	private ScheduledFuture future;
	private AudioManager audioManager;

	/**
	 * Set to the first back-facing camera in onCreate, or -1 when none exists, in which case
	 * opening fails and camera stays null.
	 */
	private int cameraId;
	private static final String TAG = "MSpaceCamera";
	File outputFile;
	Camera.PictureCallback jpegCallback = new PictureLogCallback(this);

	/**
	 * Only a portrait shot is rotated. Exceptions are logged, not rethrown, so callers must handle a
	 * null or unrotated result.
	 */
	private Bitmap decodeBitmap(byte[] jpegBytes, int orientation) {
		Bitmap decodedBitmap = null;
		try {
			int width, height;
			if (jpegBytes != null) {
				decodedBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0,
						jpegBytes.length);
				// A portrait shot gets its picture rotated by 90 degrees
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					// The full width and height are passed so the whole image is rotated, and the
					// filter flag smooths the result; a 1600x1200 decode comes out 1200x1600.
					width = decodedBitmap.getWidth();
					height = decodedBitmap.getHeight();
					Matrix rotationMatrix = new Matrix();
					rotationMatrix.postRotate(90);
					decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0,
							width, height, rotationMatrix, true);
				}
			}
		} catch (Exception e) {
			logger.logEntry(TAG,
					"Exception decodingByteArray from Camera. Exception: "
							+ e.toString());

		}
		return decodedBitmap;
	}

	/**
	 * Returns null instead of throwing, because Camera.open throws when the id is invalid or the
	 * camera is busy.
	 */
	private Camera openCamera(int camId) {
		Camera openedCamera = null;
		try {

			openedCamera = Camera.open(camId);

		} catch (Exception e) {
			Log.d(TAG, "cannot open the camera with ID: " + camId);
		}
		return openedCamera;
	}

	/**
	 * Turns the display rotation into degrees and combines it with the sensor's mounted
	 * orientation, read here for the field cameraId, so the preview appears upright.
	 */
	private void setCameraOrientation(int cameraId, Camera camera) {
		int degrees = 0;
		int result = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(this.cameraId, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		// Front camera with sensor 270 at rotation 0: (270+0)%360 = 270, then (360-270)%360 = 90,
		// which undoes the mirrored preview.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			// Adding 360 keeps the value non-negative; a back sensor at 0 with display rotation
			// 270 gives (0-270+360)%360 = 90, and sensor 90 at rotation 90 gives 0.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	/**
	 * Only the save button passes true; back, and a missing camera, report RESULT_CANCELED.
	 */
	private void finishWithResult(boolean pictureSaved) {
		if (pictureSaved) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Static, so it counts attempts across instances; saveBitmap resets it to 0 before each save
	 * so the retry limit applies per photo.
	 */
	private static int saveRetries = 0;

	/**
	 * Writes at JPEG quality 100 and returns what compress reports. Any exception triggers one
	 * recursive retry: the first call makes the count 1, and 1 < 2 allows a second call, which
	 * makes it 2 and stops further retries.
	 */
	private boolean writeBitmap(Bitmap bitmap, File outputFile) {

		boolean saved = false;

		try {
			saveRetries++;
			// Delete the file
			if (outputFile.exists()) {
				// Removes an earlier shot, so after a discard and retake the new photo replaces
				// the old file instead of adding one.
				outputFile.delete();
			}
			if (outputFile == null) {
				logger.logEntry(TAG, "The Photo file path is null. Not saving the file.");
			} else {
				// try-with-resources closes the stream even when compress or flush throws.
				try (FileOutputStream fileOutputStream = new FileOutputStream(
						outputFile)) {
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);
					fileOutputStream.flush();
				}
			}
		} catch (Exception e) {

			logger.logEntry(TAG, "Exception Saving Photo File. Exception: " + e.toString()
					+ " : " + e.getMessage());
			if (saveRetries < 2) {
				logger.logEntry(TAG,
						"Attempting to Save the Photo to File again");
				saved = writeBitmap(bitmap, outputFile);
			}

		}
		return saved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mspace_camera);
		// Get file path to write file to
		Bundle bundle = getIntent().getExtras();
		// The caller must put a File (Serializable) under this key; it is the only destination for
		// the photo.
		outputFile = (File) bundle.get("OUTPUTFILE");
		cameraButtonsLayout = (LinearLayout) findViewById(R.id.ll_camera_btns);
		saveButton = (Button) findViewById(R.id.btn_camera_save);
		discardButton = (Button) findViewById(R.id.btn_camera_discard);
		shutterLayout = (LinearLayout) findViewById(R.id.ll_shutter_icon);
		shutterIcon = (ImageView) findViewById(R.id.iv_photoclick);
		saveButton.setOnClickListener(this);
		discardButton.setOnClickListener(this);
		shutterIcon.setOnClickListener(this);

		// Get Layout references
		cameraPreviewLayout = (FrameLayout) findViewById(R.id.camera_preview);
		photoPreviewLayout = (FrameLayout) findViewById(R.id.photo_preview);

		// Initialize the state of the Camera
		initState();

		// Get the id of the back facing camera
		cameraId = findBackCameraId();

		// Start the camera
		startCamera();

		// A missing or unopenable camera ends the screen with RESULT_CANCELED after telling the
		// user.
		if (camera == null) {
			// No camera instance was found. Just return False
			Toast.makeText(MSpaceCameraActivity.this,
					"No Camera Instance found or opened. Exiting",
					Toast.LENGTH_LONG).show();
			logger.logEntry(TAG, "No Camera Instance found or opened. Exiting");
			finishWithResult(false);

		}

		// The preview view is given the opened camera, so it must be built after startCamera.
		previewView = new CameraPreview(this,
				camera);
		cameraPreviewLayout.addView(previewView);
		// The callback used by takePicture is assigned here, so the shutter works only after
		// onCreate has finished.
		pictureCallback = new PhotoSaveCallback(
				this);
		// Start showing preview
		showCameraMode();

	}

	/**
	 * Resets the camera-related fields so startCamera's release step sees no camera, and creates a
	 * one-thread scheduler.
	 */
	private void initState() {
		camera = null;
		pictureCallback = null;
		previewView = null;
		executor = Executors.newScheduledThreadPool(1);
		future = null;
		cameraId = 0;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Used by discard. The Camera API stops the preview after takePicture, so the preview must be
	 * restarted as well as shown.
	 */
	void resetPreview() {
		showCameraMode();
		startPreview();
	}

	/**
	 * On Click Listener method, to handle various button clicks
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photoclick:
			// Take a picture and update the bitmap to be shown in the View
			takePicture();

			break;
		// The photo was already written when it was captured, so saving only reports success to
		// the caller.
		case R.id.btn_camera_save:
			// Pass the result to the caller
			finishWithResult(true);
			break;
		// The written file is left as it is; the next capture overwrites it through writeBitmap.
		case R.id.btn_camera_discard:
			// Start Preview
			resetPreview();
			break;

		}

	}

	private void takePicture() {

		try {
			// No shutter or raw callbacks are used; only the JPEG data reaches pictureCallback. A
			// failure, such as a capture while another is in progress, is only logged.
			camera.takePicture(null, null, pictureCallback);

		} catch (Exception e) {
			Log.d("MSpaceCamera",
					"Exception in takePicture taking a photograph. Exception: "
							+ e.getMessage());
		}

	}

	/**
	 * Releases any held camera first so that a single instance is open. If openCamera returns
	 * null, the orientation call throws and the catch leaves camera null.
	 */
	private void startCamera() {
		try {
			releaseCamera();
			camera = openCamera(cameraId);
			setCameraOrientation(cameraId, camera);

		} catch (Exception e) {
			Log.e(TAG, "failed to open Camera");
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		// stop and release camera
		if (camera != null) {
			// The preview is stopped before release, and the field is cleared so a second call
			// does nothing.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns the lowest index whose facing is back, or -1 when the device has no back camera.
	 */
	private int findBackCameraId() {
		int cameraIdToReturn = -1;
		
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Log.v(TAG, "Back Camera Id = " + i);
				cameraIdToReturn = i;
				break;
			}
		}
		return cameraIdToReturn;
	}

	/**
	 * Live camera state; showPhotoPreview sets the exact opposite visibility on the same four
	 * layouts.
	 */
	protected void showCameraMode() {
		cameraPreviewLayout.setVisibility(View.VISIBLE);
		shutterLayout.setVisibility(View.VISIBLE);
		photoPreviewLayout.setVisibility(View.GONE);
		cameraButtonsLayout.setVisibility(View.GONE);

	}

	public boolean saveBitmap(Bitmap bitmap, File outputFile) {
		boolean saved = false;
		if (outputFile == null) {
			logger.logEntry(TAG, "The Photo file path is null. Not saving the file.");

		} else {
			// A null path is rejected before writeBitmap; otherwise the attempt counter starts
			// again for this photo.
			saveRetries = 0;
			saved = writeBitmap(bitmap, outputFile);

		}
		return saved;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mspace_camera, menu);
		return true;
	}

	protected void onDestroy() {

		super.onDestroy();
		releaseCamera();

	}

	/**
	 * Returns true only when the bytes decode and the file is written; otherwise the user sees a
	 * toast and the photo layout is left unchanged.
	 */
	protected boolean showCapturedPhoto(byte[] jpegBytes, int orientation,
			File outputFile) {
		boolean shown = false;
		Bitmap photoBitmap;
		try {
			photoBitmap = decodeBitmap(jpegBytes, orientation);
			if (photoBitmap != null) {
				// The bitmap is shown only after a successful save, so the preview always matches
				// what is on disk.
				if (saveBitmap(photoBitmap, outputFile)) {

					BitmapDrawable photoBitmapDrawable = new BitmapDrawable(
							photoBitmap);
					photoPreviewLayout
							.setBackgroundDrawable(photoBitmapDrawable);
					shown = true;
				} else {
					// A bitmap that could not be saved is not shown, so its memory is freed at
					// once.
					photoBitmap.recycle();
				}
			} else {

				Toast.makeText(MSpaceCameraActivity.this,
						"Could not get Bitmap from Byte Array",
						Toast.LENGTH_SHORT).show();
				logger.logEntry(TAG, "Error getting Bitmap from Byte Array.");
			}
		} catch (Exception e) {

			Toast.makeText(MSpaceCameraActivity.this,
					"Could not get Bitmap from Byte Array", Toast.LENGTH_SHORT)
					.show();
			logger.logEntry(TAG,
					"Error getting Bitmap from Byte Array. Exception: "
							+ e.toString());
			e.printStackTrace();
		}
		return shown;
	}

	/**
	 * Tells the user that the captured photo could not be saved. The screen stays open, so the
	 * caller restarts the preview for another shot.
	 */
	void onSaveFailed() {
		logger.logEntry(TAG, "Could not save the captured photo.");
		Toast.makeText(MSpaceCameraActivity.this,
				"Could not save the photo. Please try again.",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Photo review state: the shutter and live preview are hidden, so no second capture can start
	 * until discard calls resetPreview.
	 */
	protected void showPhotoPreview() {
		photoPreviewLayout.setVisibility(View.VISIBLE);
		cameraButtonsLayout.setVisibility(View.VISIBLE);
		shutterLayout.setVisibility(View.GONE);
		cameraPreviewLayout.setVisibility(View.GONE);
	}

	protected void startPreview() {
		camera.startPreview();

	}

	@Override
	public void onBackPressed() {
		// Back always cancels, even when a photo has already been written.
		finishWithResult(false);

	}
}
