package com.tormevik.fisherieswbmanagement;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles status strings posted during an upload. A status starting with "All" marks the end of
 * the run and shows the summary. Any other non-null status counts as one finished file, and a null
 * status is ignored.
 */
class UploadHandler extends Handler {
	final FisheriesMgmtApplication app;
	
	UploadHandler(FisheriesMgmtApplication app){
		this.app = app;
	}

    @Override
    public void handleMessage(Message msg) {
    	
		String status = (String) msg.obj;
		
		if (status != null) {
			
			if (status.startsWith("All")) {
				
				if (app.progressDialog.isShowing())
					app.activity.removeDialog(app.dialogId);
				
				// Reset Message Builder
				if (app.messageBuilder.length() > 0)
					app.messageBuilder.delete(0, app.messageBuilder.length());
				
				// Append the message
				app.messageBuilder.append("Upload Result\n");				
				// For example, successCount 3 of zipCount 4 gives 75.0. Double division is used so
				// the result is not truncated to 0.
				double uploadPercent = (((double) app.successCount)/app.zipCount)*100;
				app.messageBuilder.append("Successfully Uploaded " ).append( app.successCount).append(" ( ").append(uploadPercent).append(" % ) ").append(" of ").append(app.zipCount).append(" features to Server.\n");
				
				// This line is added only when successCount is below processedCount, and the number
				// reported is their difference.
				if (app.successCount < app.processedCount)
					app.messageBuilder.append("Failed to Upload " ).append( (app.processedCount - app.successCount)).append(" of ").append(app.zipCount).append(" features to Server.\n");
				
				// If fewer per-file messages arrived than zipCount, the remainder is reported as
				// archive errors.
				if (app.processedCount < app.zipCount)
					app.messageBuilder.append("Errors in Archives files for Upload " ).append( (app.zipCount - app.processedCount)).append(" of ").append(app.zipCount).append(" archives.\n");

				// On the final message, arg1 of -1 only logs the summary. Any other value also
				// shows the upload error toast.
				if (msg.arg1 == -1) {
					app.flagUnused = true;
					app.countZipFilesQuietly();
					FisheriesMgmtApplication.logger.logEntry("FisheriesMgmtApplication",
							app.messageBuilder.toString());
				} else {
					app.flagUnused = false;
					app.countZipFilesQuietly();
					Toast.makeText(app.getApplicationContext(),
							app.getResources().getString(R.string.uploaderror),
							Toast.LENGTH_LONG).show();
					FisheriesMgmtApplication.logger.logEntry("FisheriesMgmtApplication",
							"The zip files are NOT successfully uploaded to the server");
					FisheriesMgmtApplication.logger.logEntry("FisheriesMgmtApplication",
							app.messageBuilder.toString());
				}
				app.showMessageDialog();
			} else {
				
				// Every non-"All" status counts toward progress, whatever its arg1.
				app.processedCount = app.processedCount + 1;
				app.progressDialog.setProgress(app.processedCount);
				// To provide information on files that are being uploaded
				app.progressDialog.setMessage("Upload Status: " + status);

				// The progress dialog is removed once the count reaches zipCount, even before the
				// "All" message arrives.
				if (app.processedCount >= app.zipCount) {
					app.activity.removeDialog(app.dialogId);
				}
				// On per-file messages, arg1 of -1 adds to successCount, which the summary above
				// reports as uploaded.
				if (msg.arg1 == -1)
					app.successCount++;

			}
		}
    }

}
