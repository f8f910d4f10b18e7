/*
 * Tests the in-app camera screen reached from the weeding photo of the water body quality section.
 * Lens stands in for the hardware camera and Gallery for the media store; both keep static fields
 * that tests set before use and read afterwards. openCamera plays the host's part: it resolves the
 * capture intent, registers a back camera, builds the screen and raises its preview surface.
 */
package com.tormevik.fisherieswbmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** A section's photo tap reaches the in-app camera screen, and the section stores its shot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenTest.Lens.class)
public class CameraScreenTest {

	/** The camera: as on a device, takePicture stops the preview and hands the JPEG callback {@code shot}. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		/**
		 * Static, so a shot set by openCamera or a test reaches whichever Lens instance the screen
		 * opened; last lets tests check that instance's preview state.
		 */
		static byte[] shot;
		static Lens last;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			last = this;
			// The preview is stopped before the callback runs, so isPreviewing afterwards shows
			// whether the screen restarted it.
			stopPreview();
			jpeg.onPictureTaken(shot, null);
		}
	}

	/** The media store: its newest photo is {@code newest}; it notes the entry deleted. */
	public static class Gallery extends ContentProvider {
		static File newest;
		static Uri deleted;

		public boolean onCreate() { return true; }
		/**
		 * Ignores the selection and order and answers one row holding 7 and newest's path;
		 * MatrixCursor rejects the row unless exactly two columns were asked for.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { 7, newest.getPath() });
			return cursor;
		}
		/**
		 * Records the uri instead of deleting, so a test can see whether a delete was requested.
		 */
		public int delete(Uri uri, String where, String[] args) { deleted = uri; return 1; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	PFWBMgmtWBQActivity wbq;

	/** A folder in the way of the section's photo file, so that it cannot be written. */
	void blockPhoto() {
		// mkdirs makes Weeding.jpg itself a directory with a child inside, so writing a file at
		// that path fails.
		assertTrue(new File(wbq.survey.getPhotoDir(), "Weeding.jpg/in the way").mkdirs());
	}

	/**
	 * From the app's start: water body quality, weeding Yes, its photo tapped. The host opens the
	 * activity that the capture intent resolves to, on a back camera, and brings up its preview surface.
	 */
	MSpaceCameraActivity openCamera() throws Exception {
		wbq = Driver.openSection(Driver.startSurvey(Driver.loginAsDemo(), "0102030405", "WB7"),
				R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		wbq.findViewById(R.id.rad_wbqweedingyes).performClick();
		wbq.findViewById(R.id.iv_wbqweedingphoto).performClick();
		Driver.idle();
		// The intent the section started for a result; it also identifies the request when the
		// result comes back.
		Intent capture = shadowOf(wbq).getNextStartedActivityForResult().intent;
		assertEquals(MSpaceCameraActivity.class.getName(),
				wbq.getPackageManager().resolveActivity(capture, 0).activityInfo.name);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registered before the screen is built, so it finds one camera, at index 0, facing back.
		ShadowCamera.addCameraInfo(0, back);
		MSpaceCameraActivity camera = Robolectric.buildActivity(MSpaceCameraActivity.class, new Intent(capture))
				.setup().get();
		// buildActivity was given a copy, so setIntent restores the original for returnTo's result
		// match.
		camera.setIntent(capture); // as started, so that Driver.returnTo finds the request
		SurfaceView preview = (SurfaceView) camera.cameraPreviewLayout.getChildAt(0);
		// Robolectric creates no real surface, so each registered callback is told the surface
		// exists, as the platform does once the view is laid out.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		File jpeg = File.createTempFile("shot", ".jpg");
		// A real 640 by 480 JPEG, so decoding and rotation run on genuine image data.
		Driver.writeJpeg(jpeg, 640, 480);
		Lens.shot = Files.readAllBytes(jpeg.toPath());
		return camera;
	}

	@Test
	public void shotIsSavedAndTheSectionStoresItsPhoto() throws Exception {
		MSpaceCameraActivity camera = openCamera();
		camera.findViewById(R.id.iv_photoclick).performClick();
		assertEquals(View.VISIBLE, camera.photoPreviewLayout.getVisibility());
		// A width of 480 from a 640-wide shot shows the saved file was turned to portrait.
		assertEquals(480, ImageIO.read(camera.outputFile).getWidth()); // portrait: the code turns the shot
		camera.findViewById(R.id.btn_camera_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Driver.returnTo(wbq, camera);
		// Checked after returnTo: handling the result removes the camera's file.
		assertFalse(camera.outputFile.exists()); // watermarked into the survey
		assertTrue(new File(wbq.survey.getPhotoDir(), "Weeding.jpg").exists());
		assertEquals("Weeding.jpg", wbq.survey.getQualityRecord().getPhoto(MaintenanceType.WEEDING));
		// The section's thumbnail shows the portrait photo, 480 wide.
		assertEquals(480, Driver.thumb(wbq, R.id.iv_wbqweedingphoto));
	}

	@Test
	public void discardReturnsToPreviewAndBackCancels() throws Exception {
		MSpaceCameraActivity camera = openCamera();
		camera.findViewById(R.id.iv_photoclick).performClick();
		camera.findViewById(R.id.btn_camera_discard).performClick();
		assertEquals(View.VISIBLE, camera.cameraPreviewLayout.getVisibility());
		assertEquals(View.GONE, camera.photoPreviewLayout.getVisibility());
		assertTrue(Lens.last.isPreviewing());
		camera.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		Driver.returnTo(wbq, camera);
		assertEquals("", wbq.survey.getQualityRecord().getPhoto(MaintenanceType.WEEDING));
		assertFalse(new File(wbq.survey.getPhotoDir(), "Weeding.jpg").exists());
	}

	@Test
	public void undecodableShotShowsTheFailureAndRestartsThePreview() throws Exception {
		MSpaceCameraActivity camera = openCamera();
		// Makes BitmapFactory return null for bytes it cannot decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no image, no bitmap
		Lens.shot = "not a jpeg".getBytes();
		camera.findViewById(R.id.iv_photoclick).performClick();
		// Both messages must appear, with the decode failure first and the save failure last.
		assertTrue(ShadowToast.showedToast("Could not get Bitmap from Byte Array"));
		assertEquals("Could not save the photo. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, camera.cameraPreviewLayout.getVisibility());
		assertTrue(Lens.last.isPreviewing());
		assertFalse(camera.isFinishing());
	}

	@Test
	public void aPhotoThatCannotBeWrittenIsNotStoredAndTheShotIsKept() throws Exception {
		MSpaceCameraActivity camera = openCamera();
		blockPhoto();
		camera.findViewById(R.id.iv_photoclick).performClick();
		camera.findViewById(R.id.btn_camera_save).performClick();
		Driver.returnTo(wbq, camera);
		Driver.toast(wbq, R.string.photoerror1);
		// When the survey copy fails, the camera's own file remains.
		assertTrue(camera.outputFile.exists());
		assertEquals("", wbq.survey.getQualityRecord().getPhoto(MaintenanceType.WEEDING));
	}

	/** A camera app that answers with a thumbnail and keeps its full shot in the gallery. */
	@Test
	public void aGalleryShotThatCannotBeStoredStaysInTheGallery() throws Exception {
		// Only the capture intent is used here; the result comes as if from an outside camera app.
		Intent capture = openCamera().getIntent();
		blockPhoto();
		Gallery.newest = File.createTempFile("gallery", ".jpg");
		Driver.writeJpeg(Gallery.newest, 640, 480);
		// Registered under the media authority, so the section's media store queries reach
		// Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// A 64 by 48 bitmap in the data extra, as a camera app that returns only a thumbnail
		// sends.
		Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(wbq).receiveResult(capture, Activity.RESULT_OK, thumbnail);
		Driver.idle();
		// No delete reached the gallery, since the full shot could not be copied into the survey.
		assertEquals(null, Gallery.deleted);
	}
}
