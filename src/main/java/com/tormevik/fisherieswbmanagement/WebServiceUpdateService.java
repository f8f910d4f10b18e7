/*
 * Uploads every file in the directory passed as ZIPDIR, one at a time on the IntentService worker
 * thread. It reports progress as Message objects to the Messenger passed as MESSENGER. onCreate
 * builds the ArchiveUploadHandler that onHandleIntent uses, and onDestroy drops it. A file counts
 * as uploaded when the handler's response text contains "SUCCESS" or "Success". Each failure line
 * is collected for the final summary. A failed message send is only logged, so the upload run
 * carries on without the caller hearing of it.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;

/**
 * Uploads every archive in the ZIPDIR directory on the IntentService worker thread and reports to
 * the caller's MESSENGER. arg1 means 1 start, 2 one file's result, 3 summary, 4 an exception that
 * stopped the run, 8 empty directory, 9 no directory. arg2 is 6 for success and 7 for failure, except at start, where it holds the entry
 * count.
 */
public class WebServiceUpdateService extends IntentService {

	/**
	 * Valid only between onCreate and onDestroy, which the IntentService lifecycle wraps around
	 * each run of onHandleIntent.
	 */
	ArchiveUploadHandler uploader;
	AppLogger logger = FisheriesMgmtApplication.getLogger();

	public WebServiceUpdateService() {
		super("WebServiceUpdateService");
	}

	public WebServiceUpdateService(String name, AppLogger logger) {
		super(name);
	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		uploader = new ArchiveUploadHandler(getBaseContext(), logger);
		logger.logEntry("WebServiceUpdateService", "Created the WebServiceUpdateService");
	}

	@Override
	public void onDestroy() {
		logger.logEntry("WebServiceUpdateService", "Destroyed the WebServiceUpdateService");
		uploader = null;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		logger.logEntry("WebServiceUpdateService", "Starting the WebServiceUpdateService. Update will happen on a separate thread");

		Messenger msgr = null;
		File zipDir = null;
		int fileCount = 0;
		int uploadedCount = 0;
		boolean completedAll = true;

		StringBuilder failureMsg = new StringBuilder();
		String responseMsg = "";

		Message statusMessage;
		// With no extras there is nothing to read, so the intent ends silently with no message at
		// all.
		Bundle extrasBundle = intent.getExtras();

		if (extrasBundle != null) {

			try {
				// A ZIPDIR value that is not a File is logged and ends the run without notifying
				// the caller.
				zipDir = (File) extrasBundle.get("ZIPDIR");
			} catch (Exception e) {
				logger.logEntry(
								"WebServiceUpdateService", getClass().getName() + " Exception getting information from Intent. Exception: " + e.toString());
				return;

			}

			if (zipDir != null) {
				try {
					// listFiles returns null when ZIPDIR is not a readable directory. The
					// resulting exception is caught below and reported as code 4.
					File[] archivePaths = zipDir.listFiles();
					// The count includes subdirectories, which the loop skips. With three archives
					// and one subfolder, the start message carries 4 in arg2 but only three
					// per-file messages follow.
					fileCount = archivePaths.length;
					if (fileCount != 0) {

						if (extrasBundle != null) {
							try {
								// The Messenger is read again from the extras for each message
								// instead of being kept from an earlier one.
								msgr = (Messenger) extrasBundle.get("MESSENGER");
								statusMessage = Message.obtain();
								statusMessage.arg1 = 1;
								statusMessage.arg2 = archivePaths.length;
								statusMessage.obj = "Starting upload of "
												+ Integer.toString(fileCount)
												+ " archives to the Server";

								msgr.send(statusMessage);
							} catch (RemoteException rme) {
								logger.logEntry(
												"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + rme.toString());
							}
						}

						for (File archiveFile : archivePaths) {
							if (!archiveFile.isDirectory()) {
								responseMsg = uploader.uploadArchive(
												archiveFile, true);
								if (extrasBundle != null) {
									try {
										msgr = (Messenger) extrasBundle.get("MESSENGER");
										statusMessage = Message.obtain();
										statusMessage.arg1 = 2;
										// The match is case-sensitive, so a response such as
										// "success" or "ok" counts as a failure.
										if ((responseMsg.contains("SUCCESS")) || (responseMsg.contains("Success"))) {
											uploadedCount++;
											statusMessage.arg2 = 6;
											statusMessage.obj = responseMsg;
										} else {
											completedAll = false;
											statusMessage.arg2 = 7;
											// The failure text names the file and goes both into
											// this file's message and, with a newline, into the
											// summary.
											responseMsg = responseMsg
															+ ". Failed to upload "
															+ archiveFile.getName()
															+ " archive to the Server";
											statusMessage.obj = responseMsg;
											failureMsg.append(responseMsg);
											failureMsg.append('\n');
										}
										msgr.send(statusMessage);
									} catch (RemoteException rme) {
										logger.logEntry(
														"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + rme.toString());
									}
								}
							}
						}

						if (extrasBundle != null) {
							try {
								msgr = (Messenger) extrasBundle.get("MESSENGER");
								statusMessage = Message.obtain();
								statusMessage.arg1 = 3;
								// With four archives and one failure, the summary has arg2 7 and
								// obj with the failure line followed by "Partial upload of 3
								// archives to the Server. ".
								if (completedAll) {

									statusMessage.arg2 = 6;
									statusMessage.obj = "Completed upload of "
													+ Integer.toString(uploadedCount)
													+ " archives to the Server";

								} else {
									statusMessage.arg2 = 7;
									statusMessage.obj = failureMsg.toString()
													+ "Partial upload of "
													+ Integer.toString(uploadedCount)
													+ " archives to the Server. ";
								}
								msgr.send(statusMessage);
							} catch (RemoteException rme) {
								logger.logEntry(
												"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + rme.toString());
							}
						}
					} else {
						if (extrasBundle != null) {
							try {
								msgr = (Messenger) extrasBundle.get("MESSENGER");
								statusMessage = Message.obtain();
								statusMessage.arg1 = 8;
								statusMessage.arg2 = 0;
								statusMessage.obj = "Archive Dir is Empty. No files to upload. Aborting the Upload.";
								msgr.send(statusMessage);
							} catch (RemoteException rme) {
								logger.logEntry(
												"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + rme.toString());
							}
						}
					}
				} catch (Exception e) {
					logger.logEntry(
									"WebServiceUpdateService", "Exception starting the thread of execution. " + e.toString());
					try {
						msgr = (Messenger) extrasBundle.get("MESSENGER");
						statusMessage = Message.obtain();
						statusMessage.arg1 = 4;
						statusMessage.arg2 = 7;
						statusMessage.obj = e.toString();
						msgr.send(statusMessage);
					} catch (Exception ex) {
						logger.logEntry(
										"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + ex.toString());
					}
				}
			} else {
				// A missing ZIPDIR is reported as code 9, unlike a bad one, which was returned
				// from silently above.
				if (extrasBundle != null) {

					try {
						msgr = (Messenger) extrasBundle.get("MESSENGER");
						statusMessage = Message.obtain();
						statusMessage.arg1 = 9;
						statusMessage.arg2 = 0;
						statusMessage.obj = "Invalid Archive Dir. Aborting the Upload.";
						msgr.send(statusMessage);
					} catch (RemoteException rme) {
						logger.logEntry(
										"WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + rme.toString());
					}
				}
			}

		}

	}
}
