/*
 * Turns upload messages into progress dialog updates, counters and a final result message, all
 * kept in the application object. A start message resets the processed and success counts, and
 * each per-file message moves the progress bar forward and counts successes. A final or exception
 * message closes the progress dialog and writes a summary into the shared messageBuilder. It then
 * logs that summary, recounts the zip files and shows the result dialog. The counters persist in
 * the application between messages, so each upload's start message must come before its per-file
 * messages.
 */
package com.tormevik.fisherieswbmanagement;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// Reports upload progress and results; arg1 selects the stage, arg2 == 6 marks a successful upload
class UploadStatusHandler extends Handler {
    final FisheriesMgmtApplication application;

    UploadStatusHandler(FisheriesMgmtApplication fisheriesMgmtApplication) {
        this.application = fisheriesMgmtApplication;
    }

    @Override
    public void handleMessage(Message message) {
        // message.obj must be a String for every stage; it becomes the status text.
        String status = (String) message.obj;
        switch (message.arg1) {
            case 1:
                // Stage 1: both counters return to zero before a new upload is counted.
                application.processedCount = application.successCount = 0;
                break;
            case 2:
                // Stage 2 arrives once per file; the processed count also sets the progress bar
                // position.
                application.processedCount++;
                application.progressDialog.setProgress(application.processedCount);
                application.progressDialog.setMessage("Upload Status: " + status);
                if (message.arg2 == 6) {
                    application.successCount++;
                }
                // Once processed reaches zipCount the progress dialog is removed; with zipCount 4
                // this happens on the fourth per-file message.
                if (application.processedCount >= application.zipCount) {
                    application.activity.removeDialog(application.dialogId);
                }
                break;
            case 3:
                double successPercent;
                // Stage 3: the dialog is removed only if it is still showing, since stage 2 may
                // already have removed it.
                if (application.progressDialog.isShowing()) {
                    application.activity.removeDialog(application.dialogId);
                }
                // The builder is shared and reused, so it is emptied first to keep earlier results
                // out of this summary.
                if (application.messageBuilder.length() > 0) {
                    application.messageBuilder.delete(0, application.messageBuilder.length());
                }
                application.messageBuilder.append(status).append("\n");
                application.messageBuilder.append("Upload Result\n");
                // This is a percent of all archives, not of the processed ones: 3 successes with
                // zipCount 4 gives 75.0, and a zipCount of 0 gives NaN or Infinity from the double
                // division.
                successPercent = (application.successCount / (double) application.zipCount) * 100;
                application.messageBuilder.append("Successfully Uploaded ").append(application.successCount).append(" ( ")
                        .append(successPercent).append(" % ) ").append(" of ").append(application.zipCount)
                        .append(" features to Server.\n");
                if (message.arg2 == 6) {
                    application.flagUnused = true;
                    application.countZipFilesQuietly();
                    application.messageBuilder.append("The files are Successfully uploaded to the Server");
                } else {
                    // Failures are processed minus successes; 4 processed with 3 successes reports
                    // 1 of zipCount.
                    if (application.successCount < application.processedCount) {
                        application.messageBuilder.append("Failed to Upload ")
                                .append(application.processedCount - application.successCount).append(" of ")
                                .append(application.zipCount).append(" features to Server.\n");
                    }
                    // Archives never reported by a per-file message count as archive errors; 3
                    // processed of 5 reports 2 of 5.
                    if (application.processedCount < application.zipCount) {
                        application.messageBuilder.append("Errors in Archives files for Upload ")
                                .append(application.zipCount - application.processedCount).append(" of ")
                                .append(application.zipCount).append(" archives.\n");
                    }
                    application.flagUnused = false;
                    Toast.makeText(application.getApplicationContext(),
                            application.getResources().getString(R.string.uploaderror), Toast.LENGTH_LONG).show();
                    application.messageBuilder.append("The zip files are NOT successfully uploaded to the server");
                }
                // The summary is logged before the zip count is refreshed and the message dialog
                // shows it.
                FisheriesMgmtApplication.logger.logEntry("FisheriesMgmtApplication", application.messageBuilder.toString());
                application.countZipFilesQuietly();
                application.showMessageDialog();
                break;
            case 4:
                double uploadPercent;
                // Stage 4, an exception during upload, starts the same summary as stage 3, then
                // appends the status again with an exception note; no failure breakdown is
                // written.
                if (application.progressDialog.isShowing()) {
                    application.activity.removeDialog(application.dialogId);
                }
                if (application.messageBuilder.length() > 0) {
                    application.messageBuilder.delete(0, application.messageBuilder.length());
                }
                application.messageBuilder.append(status).append("\n");
                application.messageBuilder.append("Upload Result\n");
                uploadPercent = (application.successCount / (double) application.zipCount) * 100;
                application.messageBuilder.append("Successfully Uploaded ").append(application.successCount).append(" ( ")
                        .append(uploadPercent).append(" % ) ").append(" of ").append(application.zipCount)
                        .append(" features to Server.\n");
                application.messageBuilder.append(status + ". ").append(
                        "Exception while trying to Upload archives to Server.");
                FisheriesMgmtApplication.logger.logEntry("FisheriesMgmtApplication", application.messageBuilder.toString());
                application.countZipFilesQuietly();
                application.showMessageDialog();
                break;
            // Any other arg1 value is ignored.
            default:
                break;
        }
    }
}
