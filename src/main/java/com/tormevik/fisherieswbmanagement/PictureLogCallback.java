/*
 * Logs whether a capture delivered image data and does nothing else with the bytes or the camera.
 */
package com.tormevik.fisherieswbmanagement;

import android.hardware.Camera;
import android.util.Log;

class PictureLogCallback implements Camera.PictureCallback {

        final MSpaceCameraActivity activity;

        PictureLogCallback(MSpaceCameraActivity mSpaceCameraActivity) {
            activity = mSpaceCameraActivity;
        }

        @Override
        public void onPictureTaken(byte[] imageData, Camera camera) {
            Log.v("MSpaceCamera", "Successfully captured Photo");
            // Null data is only logged and is not treated as an error.
            if (imageData != null) {
                Log.v("MSpaceCamera", "YAY DATA IS SUCCESSFUL");
                return;
            } else {
                Log.v("MSpaceCamera", "OMG DATA IS NULL");
                return;
            }
        }
    }
