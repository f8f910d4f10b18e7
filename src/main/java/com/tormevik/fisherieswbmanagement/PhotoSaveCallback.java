/*
 * Hands the JPEG bytes from a camera capture to the activity's showCapturedPhoto, together with
 * the current screen orientation and the activity's outputFile. It then either shows the photo
 * preview or reports the failure and resets the camera preview.
 */
package com.tormevik.fisherieswbmanagement;

import android.hardware.Camera;
import android.widget.Toast;

class PhotoSaveCallback implements Camera.PictureCallback {

    final MSpaceCameraActivity activity;

    PhotoSaveCallback(MSpaceCameraActivity mSpaceCameraActivity) {
        activity = mSpaceCameraActivity;
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
        // Without an output file the image is dropped after a toast and a log entry.
        if (activity.outputFile == null) {
            activity.logger.logEntry("MSpaceCamera", "Output file is NULL. Cannot save the image.");
            Toast.makeText(activity.getBaseContext(), "Output file is NULL. Cannot save the image.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (activity.showCapturedPhoto(imageData, activity.getResources().getConfiguration().orientation, activity.outputFile)) {
                	activity.showPhotoPreview();
                } else {
                    activity.onSaveFailed();
                    activity.resetPreview();
                }
            } catch (Exception exception) {
            	// An exception is only logged, and neither onSaveFailed nor resetPreview runs in
            	// that case.
            	activity.logger.logEntry("MSpaceCamera", "Exception - Exception on saving photo. Exception: " + exception.toString());
            }
            return;
        }
    }
}
