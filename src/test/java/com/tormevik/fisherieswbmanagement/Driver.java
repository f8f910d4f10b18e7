/*
 * Walks the app's screens under Robolectric and stands in for the host. next starts the activity a
 * screen asked for, returnTo and playCamera deliver results, and the main looper is idled around
 * each step so posted work runs before checks. Flows chain loginAsDemo, startSurvey, openSection
 * and save; savedFile and row read back what the save zipped into the outbox.
 */
package com.tormevik.fisherieswbmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would, from its start: login, entry, hub and sections. Shared by the
 * tests; it does the host's part (starting the activity that the app asked for, handing results
 * back).
 */
final class Driver {
	private Driver() {
	}

	/**
	 * Runs every task that is due on the main looper; most helpers call it before reading state so
	 * that posted work has already happened.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that {@code from} started last, which must be of type {@code type}. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Idling first lets a start that was posted to the looper be recorded.
		idle();
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Peeked first, so a wrong start fails the asserts without being consumed; then it is
		// taken off the queue, so the next call sees the following start.
		shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume, as a host showing the screen would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished child's result back to the parent that started it for a result. */
	static void returnTo(Activity parent, Activity child) {
		idle();
		ShadowActivity shadow = shadowOf(child);
		// The parent matches the result by the child's intent, so that intent must be the one the
		// parent started; the code and data come from what the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/** From the app's start: picks the user, types the password and presses Login. */
	static PFWBMgmtLoginActivity typeLogin(String user, String password) throws Exception {
		PFWBMgmtLoginActivity login = AppStartTest.startAtLogin();
		Spinner users = (Spinner) login.findViewById(R.id.sp_username);
		// Every entry equal to user is selected in turn, so the last match wins; with no match the
		// spinner keeps its current selection.
		for (int i = 0; i < users.getCount(); i++)
			if (users.getItemAtPosition(i).toString().equals(user))
				users.setSelection(i);
		((EditText) login.findViewById(R.id.et_passwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		idle();
		return login;
	}

	/** Signs in from the app's start and opens the screen that the user's role gets. */
	static <T extends Activity> T login(String user, String password, Class<T> screen) throws Exception {
		return next(typeLogin(user, password), screen);
	}

	static PFWBMgmtEntry loginAsDemo() throws Exception {
		return login("Demo", "1111", PFWBMgmtEntry.class);
	}

	/** Types the five location codes and the water body id on the entry screen. */
	static void typeCodes(PFWBMgmtEntry entry, String codes, String wbId) {
		int[] fields = { R.id.et_statecode, R.id.et_distcode, R.id.et_blockcode, R.id.et_panchayatcode,
				R.id.et_villagecode };
		// codes must hold ten characters, two per field: 0102030405 gives 01, 02, 03, 04 and 05,
		// and a shorter string throws StringIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i++)
			((EditText) entry.findViewById(fields[i])).setText(codes.substring(2 * i, 2 * i + 2));
		((EditText) entry.findViewById(R.id.et_wbvid)).setText(wbId);
	}

	/** Types codes and id, presses Continue, and opens the update hub. */
	static PFWBMgmtUpdateActivity startSurvey(PFWBMgmtEntry entry, String codes, String wbId) {
		typeCodes(entry, codes, wbId);
		entry.findViewById(R.id.btn_ucont).performClick();
		return next(entry, PFWBMgmtUpdateActivity.class);
	}

	/** Presses a section's button on the hub and opens that section. */
	static <T extends Activity> T openSection(PFWBMgmtUpdateActivity hub, int button, Class<T> section) {
		hub.findViewById(button).performClick();
		return next(hub, section);
	}

	/** Writes a real JPEG of the given size to a file. */
	static void writeJpeg(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
		// Creates missing folders so ImageIO can open the file.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
	}

	/**
	 * Plays the device camera for the capture that {@code screen} asked for last: writes a real
	 * JPEG to the file named by its EXTRA_OUTPUT and returns RESULT_OK with no data.
	 */
	static File playCamera(Activity screen) throws Exception {
		return playCamera(screen, null);
	}

	/** As {@link #playCamera(Activity)}, with {@code data} as the result intent. */
	static File playCamera(Activity screen, Intent data) throws Exception {
		idle();
		IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull("no camera was started", capture);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The file is taken from the path of the EXTRA_OUTPUT uri, so the screen must have put a
		// file uri there.
		File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(output, 640, 480);
		// Delivered by matching capture.intent, the request the screen made.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, data);
		idle();
		return output;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, _NEGATIVE) of the dialog shown last. */
	static void answer(int button) {
		idle();
		// Only the latest alert dialog is reached; any earlier dialog is left alone.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** The water body id of a survey started with codes "0102030405" and id "123". */
	static final String ID = "0102030405123";

	/** The app, as the host runs it. */
	static FisheriesMgmtApplication app() {
		return (FisheriesMgmtApplication) RuntimeEnvironment.getApplication();
	}

	/** Clicks the views in turn, then lets the main looper run. */
	static void click(Activity a, int... ids) {
		// All clicks run first, then a single idle.
		for (int id : ids)
			a.findViewById(id).performClick();
		idle();
	}

	/** Types into a field the way a user does: focus it (the previous field loses focus), type. */
	static void type(Activity a, int id, String s) {
		TextView field = (TextView) a.findViewById(id);
		// Focus moves before the text is set, so whatever the previous field does on losing focus
		// sees its own final text.
		field.requestFocus();
		field.setText(s);
	}

	/** The text that a view shows. */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen's date picker with its button, sets the date and presses the picker's OK. */
	static void pickDate(Activity a, int button, int year, int month, int day) {
		click(a, button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as DatePickerDialog and Calendar both use it.
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Asserts that the last toast shows the string {@code message}. */
	static void toast(Activity a, int message) {
		idle();
		assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** Today's date in {@code pattern}. */
	static String today(String pattern) {
		// Locale.ENGLISH keeps month and day names fixed whatever the host locale is.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	/** Width of the image an image view shows (the camera plays 640 wide; the icon is smaller). */
	static int thumb(Activity a, int id) {
		// Throws ClassCastException if the view shows anything but a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/** The folder that saved surveys are zipped into. */
	static File outbox() {
		return Environment.getExternalStoragePublicDirectory("FisheriesMgmtOutbox");
	}

	/** Presses the hub's Save and hands its result to the entry screen, which zips the survey. */
	static void save(PFWBMgmtEntry entry, PFWBMgmtUpdateActivity hub) {
		click(hub, R.id.btn_updatesave);
		returnTo(entry, hub);
	}

	/** The content of the file whose path ends with {@code suffix} in the outbox's one zip, or null. */
	static byte[] savedFile(String suffix) throws Exception {
		File[] zips = outbox().listFiles();
		// Exactly one zip must be in the outbox; a missing folder makes listFiles return null, and
		// the test fails here.
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0])) {
			// The first entry whose name ends with suffix is returned.
			for (ZipEntry e : Collections.list(zip.entries()))
				if (e.getName().endsWith(suffix))
					return zip.getInputStream(e).readAllBytes();
		}
		return null;
	}

	/** The data row of a section's CSV in the saved survey {@link #ID} (header plus one row). */
	static String row(String section) throws Exception {
		byte[] csv = savedFile("/" + ID + "_" + section + ".csv");
		assertNotNull(section + " CSV missing", csv);
		// split drops the empty string after the final newline, so a header and one row give
		// exactly two lines.
		String[] lines = new String(csv).split("\n");
		assertEquals(2, lines.length);
		return lines[1];
	}
}
