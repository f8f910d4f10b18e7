/*
 * Checks that saved surveys, zipped into the app's outbox, are uploaded by the app's upload
 * service to a local HTTPS server and stored there byte for byte. The class-level methods start
 * that server once as a child JVM and read its port from its output. Each test's setup empties the
 * server's folder and sets the proxy and trust-store properties, and teardown puts back whatever
 * values were there before. Robolectric only records a started service, so runUpload runs it by
 * hand. Tests then check the summary dialog, the outbox and the toasts.
 */
package com.tormevik.fisherieswbmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Upload of pending survey zips from the entry and admin screens to stubs/UploadServer.java,
 * which the JVM's https.proxyHost/https.proxyPort put in place of the code's server; the JVM
 * trusts the stand-in's key through javax.net.ssl.trustStore, read when HTTPS is first used.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * Child JVM running the upload server, shared by every test and killed in stopServer.
	 */
	static Process server;
	/**
	 * Index i ties each property to the value set in pointAtServer and to old[i].
	 */
	static final String[] PROPERTIES = { "https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
			"javax.net.ssl.trustStorePassword" };
	/**
	 * store is the folder the server writes uploads into by bare file name; keys is the PKCS12
	 * keystore path.
	 */
	static File store, keys;
	static String port;
	/**
	 * Values the properties had before each test, null where one was unset.
	 */
	String[] old = new String[PROPERTIES.length];

	@BeforeClass
	public static void startServer() throws Exception {
		// The code sets no timeouts; these bound every call to the stand-in (read once per JVM).
		System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
		System.setProperty("sun.net.client.defaultReadTimeout", "30000");
		store = Files.createTempDirectory("uploads").toFile();
		keys = File.createTempFile("stand-in", ".p12");
		// createTempFile leaves an empty file, which the server's isFile check would accept and
		// then fail to load as a keystore.
		keys.delete(); // the stand-in makes its key pair there
		// Port 0 lets the server pick a free port, which it prints. The merged stderr carries
		// keytool's output into the same pipe.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/UploadServer.java", "0", store.getPath(), keys.getPath()).redirectErrorStream(true).start();
		CompletableFuture<String> up = new CompletableFuture<>();
		// The reader keeps reading after the port line so the server's per-upload println never
		// blocks on a full pipe. Daemon status keeps it from holding the test JVM open.
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String line; (line = out.readLine()) != null;)
					if (line.startsWith("listening on "))
						up.complete(line.substring(13));
			} catch (Exception ex) {
				// If the server exits without announcing a port, up is never completed, and get
				// fails only after the full 60 seconds.
				up.completeExceptionally(ex);
			}
		});
		reader.setDaemon(true);
		reader.start();
		port = up.get(60, TimeUnit.SECONDS);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor(10, TimeUnit.SECONDS);
		for (File f : store.listFiles())
			f.delete();
		store.delete();
		keys.delete();
	}

	@Before
	public void pointAtServer() {
		// A zip left by an earlier test under the same name would let uploadsAll's byte comparison
		// pass without a new upload.
		for (File f : store.listFiles())
			f.delete();
		// "changeit" is the server's keystore password, and the server binds to loopback.
		String[] values = { "127.0.0.1", port, keys.getPath(), "changeit" };
		for (int i = 0; i < values.length; i++)
			old[i] = System.setProperty(PROPERTIES[i], values[i]);
	}

	@After
	public void restoreProxy() {
		for (int i = 0; i < PROPERTIES.length; i++)
			restore(PROPERTIES[i], old[i]);
	}

	static void restore(String key, String value) {
		// System.setProperty throws on a null value, so an unset property must be cleared instead.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	/** Saves a survey through the app: water quality with a pH reading, then the hub's Save. */
	static void saveSurvey(PFWBMgmtEntry entry, String wbId) {
		PFWBMgmtUpdateActivity hub = Driver.startSurvey(entry, "0102030405", wbId);
		PFWBMgmtWaterQualityActivity wq = Driver.openSection(hub, R.id.btn_waterquality,
				PFWBMgmtWaterQualityActivity.class);
		Driver.type(wq, R.id.et_wqphlevels, "7.2");
		wq.findViewById(R.id.btn_wqcont).performClick();
		Driver.returnTo(hub, wq);
		Driver.save(entry, hub);
	}

	/** The host's part: runs the service that the app started, and idles the main looper. */
	static String runUpload() {
		// Runs the click's queued main-looper work, which starts the service.
		Driver.idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the upload service was not started", started);
		// onHandleIntent runs on the test thread, so every HTTPS call finishes before it returns.
		// The next idle then delivers the posted UI work that shows the summary dialog.
		Robolectric.buildService(WebServiceUpdateService.class, started).create().get().onHandleIntent(started);
		Driver.idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Uploads from {@code screen} with {@code upload}; every zip reaches the server and leaves the outbox. */
	static void uploadsAll(Activity screen, int upload, int count) throws Exception {
		File[] zips = Driver.outbox().listFiles();
		assertEquals(count, zips.length);
		// Bytes are read before the click because a successful upload removes the zips from the
		// outbox.
		byte[][] sent = new byte[count][];
		for (int i = 0; i < count; i++)
			sent[i] = Files.readAllBytes(zips[i].toPath());
		screen.findViewById(upload).performClick();
		String summary = runUpload();
		for (int i = 0; i < count; i++)
			assertArrayEquals(sent[i], Files.readAllBytes(new File(store, zips[i].getName()).toPath()));
		// For count 2 the text must read "Successfully Uploaded 2 ( 100.0 % )  of 2", including
		// the double space.
		assertTrue(summary, summary.contains("Successfully Uploaded " + count + " ( 100.0 % )  of " + count));
		FisheriesMgmtApplication app = (FisheriesMgmtApplication) screen.getApplication();
		// The progress dialog advances once per uploaded file.
		assertEquals(count, app.progressDialog.getProgress());
		assertNull("progress dialog not removed", shadowOf(screen).getDialogById(app.dialogId)); // the shadow's removeDialog keeps it showing
		assertEquals(0, Driver.outbox().list().length);
		assertEquals(0, app.countZipFiles());
	}

	@Test
	public void entryUploadsTwoSavedSurveys() throws Exception {
		PFWBMgmtEntry entry = Driver.loginAsDemo();
		saveSurvey(entry, "101");
		saveSurvey(entry, "102");
		uploadsAll(entry, R.id.btn_upload, 2);
	}

	@Test
	public void adminUploadsTheSamePath() throws Exception {
		saveSurvey(Driver.loginAsDemo(), "101");
		// The survey saved by the demo user must also go out from the admin screen's own upload
		// button.
		uploadsAll(Driver.login("Admin", "1234", PFWBMgmtAdminActivity.class), R.id.ib_upload, 1);
	}

	@Test
	public void refusedZipStaysAndIsReported() throws Exception {
		PFWBMgmtEntry entry = Driver.loginAsDemo();
		saveSurvey(entry, "101");
		File bad = new File(Driver.outbox(), "FisheriesMgmt_bad.zip");
		// The server finds no zip entries in this text, answers FAILURE, and the app keeps the
		// file.
		Files.write(bad.toPath(), "not a zip".getBytes());
		shadowOf(entry).clickMenuItem(R.id.mi_upload);
		String summary = runUpload();
		// Only the refused file is left; the good survey zip was removed after upload.
		assertEquals("[FisheriesMgmt_bad.zip]", java.util.Arrays.toString(Driver.outbox().list()));
		assertTrue(summary, summary.contains("FisheriesMgmt_bad.zip is not a readable zip"));
		// One of two files succeeds, so 1/2 gives 50.0 %.
		assertTrue(summary, summary.contains("Successfully Uploaded 1 ( 50.0 % )  of 2"));
		assertTrue(summary, summary.contains("Failed to Upload 1 of 2"));
		Driver.toast(entry, R.string.uploaderror);
	}

	@Test
	public void nothingPendingOrNoNetworkStartsNoUpload() throws Exception {
		PFWBMgmtEntry entry = Driver.loginAsDemo();
		// With nothing saved the button is disabled, so the menu item is the way to reach the
		// nofiles toast.
		assertFalse(entry.findViewById(R.id.btn_upload).isEnabled());
		shadowOf(entry).clickMenuItem(R.id.mi_upload);
		Driver.toast(entry, R.string.nofiles);

		saveSurvey(entry, "101");
		// A null active network makes the app report no internet before starting any service.
		shadowOf((ConnectivityManager) entry.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		entry.findViewById(R.id.btn_upload).performClick();
		Driver.toast(entry, R.string.nointernet);
		assertNull(shadowOf(entry.getApplication()).getNextStartedService());
		assertEquals(1, Driver.outbox().list().length);
	}
}
