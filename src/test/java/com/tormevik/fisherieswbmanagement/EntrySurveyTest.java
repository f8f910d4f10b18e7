/*
 * Drives the entry screen and the survey hub end to end under Robolectric, using Driver's static
 * helpers and the survey folders found under FisheriesMgmt in public external storage. Each test
 * signs in as Demo, types the location codes and the water body id, and follows the survey through
 * the hub to a save, a cancel or an exit. It then checks the files left behind: the per-survey
 * folder, the zip in the outbox, or FisheriesMgmtConfig.xml. Assertions read app() state after
 * each screen acts, so every click or dialog answer must complete before the next check.
 */
package com.tormevik.fisherieswbmanagement;

import static com.tormevik.fisherieswbmanagement.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entry screen, update hub, saving or cancelling a survey, preferences. */
@RunWith(RobolectricTestRunner.class)
public class EntrySurveyTest {

	/**
	 * Resolves a folder in Robolectric's public external storage, where the app keeps its survey
	 * folders and its preferences file.
	 */
	static File dir(String name) {
		return Environment.getExternalStoragePublicDirectory(name);
	}

	/** The survey folders under FisheriesMgmt. */
	static List<File> surveys() {
		List<File> found = new ArrayList<>();
		// listFiles returns null when FisheriesMgmt does not exist, so callers need the folder
		// already made by sign-in or a started survey; plain files such as the config XML are
		// skipped.
		for (File f : dir("FisheriesMgmt").listFiles())
			if (f.isDirectory())
				found.add(f);
		return found;
	}

	@Test
	public void continueStoresTheIdCreatesTheSurveyFolderAndOpensTheHub() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		// The codes and the two-digit id leave the id one digit short, so Continue stays disabled
		// until a third digit makes "123", and with it the full 13-character water body id.
		typeCodes(entry, "0102030405", "12");
		assertFalse(entry.findViewById(R.id.btn_ucont).isEnabled());
		((EditText) entry.findViewById(R.id.et_wbvid)).append("3");
		assertTrue(entry.findViewById(R.id.btn_ucont).isEnabled());
		entry.findViewById(R.id.btn_ucont).performClick();
		PFWBMgmtUpdateActivity hub = next(entry, PFWBMgmtUpdateActivity.class);

		assertEquals(ID, app().getWaterbodyId());
		assertEquals(1, surveys().size());
		File folder = surveys().get(0);
		// The folder name is the id, then a timestamp of a four-digit year and five two-digit
		// fields, then the ABC123 suffix that also closes the survey CSV row.
		assertTrue(folder.getName(), folder.getName().matches(ID + "_\\d{4}(_\\d\\d){5}_ABC123"));
		// Starting a survey also creates its Photo and Audio subfolders.
		assertTrue(new File(folder, "Photo").isDirectory() && new File(folder, "Audio").isDirectory());
		assertTrue(text(hub, R.id.tv_titlebar).endsWith(" : " + ID));
	}

	@Test
	public void badCodeStartsNothingAndShortFieldIsFlaggedOnLeaving() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		typeCodes(entry, "0102030405", "123");
		EditText district = (EditText) entry.findViewById(R.id.et_distcode);
		district.requestFocus();
		// Focus must leave the district field for its one-digit value to be flagged; the error
		// text is the field's hint followed by the mandatory string.
		district.setText("2");
		entry.findViewById(R.id.et_blockcode).requestFocus();
		assertEquals(district.getHint() + " " + entry.getString(R.string.mandatory), district.getError().toString());

		// With the district still one digit, Continue shows entryerror, starts no screen and
		// creates no survey folder.
		entry.findViewById(R.id.btn_ucont).performClick();
		toast(entry, R.string.entryerror);
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertTrue(surveys().isEmpty());
	}

	@Test
	public void hubButtonsOpenTheirSectionsAndSaveWaitsForAnOkSection() throws Exception {
		PFWBMgmtUpdateActivity hub = startSurvey(loginAsDemo(), "0102030405", "123");
		int[] buttons = { R.id.btn_wbquality, R.id.btn_liming, R.id.btn_manuring, R.id.btn_seedstocking,
				R.id.btn_feedmgmt, R.id.btn_healthmgmt, R.id.btn_waterquality, R.id.btn_harvesting };
		Class<?>[] screens = { PFWBMgmtWBQActivity.class, PFWBMgmtLimingActivity.class,
				PFWBMgmtManuringActivity.class, PFWBMgmtSeedStockingActivity.class, PFWBMgmtFeedMgmtActivity.class,
				PFWBMgmtHealthMgmtActivity.class, PFWBMgmtWaterQualityActivity.class, PFWBMgmtHarvestingActivity.class };
		// Each button opens its section for a result and sets the activity type; pairing by index
		// requires ActivityType to list its values in the same order as these buttons.
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(hub).getNextStartedActivityForResult().intent;
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(ActivityType.values()[i], app().getActivityType());
		}
		assertFalse(hub.findViewById(R.id.btn_updatesave).isEnabled());
		PFWBMgmtWaterQualityActivity wq = openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		// Leaving water quality with back and confirming returns without an OK section, so Save
		// stays disabled.
		wq.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		returnTo(hub, wq);
		assertFalse(hub.findViewById(R.id.btn_updatesave).isEnabled());
	}

	@Test
	public void saveWritesTheSurveyCsvZipsItIntoTheOutboxAndKeepsTheCodes() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		PFWBMgmtUpdateActivity hub = startSurvey(entry, "0102030405", "123");
		String folder = surveys().get(0).getName();
		PFWBMgmtWaterQualityActivity wq = openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		type(wq, R.id.et_wqphlevels, "7.2");
		wq.findViewById(R.id.btn_wqcont).performClick();
		returnTo(hub, wq);
		hub.findViewById(R.id.btn_updatesave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
		returnTo(entry, hub);

		// After a save the survey folder is gone from FisheriesMgmt, and the zip named
		// FisheriesMgmt_<folder>.zip in the outbox holds its files under FisheriesMgmt/<folder>/.
		assertTrue(surveys().isEmpty());
		File zip = new File(outbox(), "FisheriesMgmt_" + folder + ".zip");
		try (ZipFile z = new ZipFile(zip)) {
			String csv = new String(z.getInputStream(z.getEntry("FisheriesMgmt/" + folder + "/" + ID + ".csv"))
					.readAllBytes());
			assertTrue(csv, csv.split("\n")[1].matches(ID + ",WB_UPDATE," + folder + ",[0-9/ :]+,Demo,1.0,ABC123"));
			assertNotNull(z.getEntry("FisheriesMgmt/" + folder + "/" + ID + "_WaterQuality.csv"));
		}
		// The typed codes 0102030405 split into two-digit fields, from state 01 to village 05;
		// these stay filled for the next survey, while the id is cleared and Upload becomes
		// available.
		assertEquals("01", text(entry, R.id.et_statecode));
		assertEquals("05", text(entry, R.id.et_villagecode));
		assertEquals("", text(entry, R.id.et_wbvid));
		assertTrue(entry.findViewById(R.id.btn_upload).isEnabled());
	}

	/** Fills the water quality section with a pH and continues, so the hub's Save is enabled. */
	static void waterQuality(PFWBMgmtUpdateActivity hub) {
		PFWBMgmtWaterQualityActivity wq = openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		type(wq, R.id.et_wqphlevels, "7.2");
		click(wq, R.id.btn_wqcont);
		returnTo(hub, wq);
	}

	@Test
	public void saveReportsFailureWhenTheSurveyFolderCouldNotBeMade() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		// delete() removes only files and empty folders, so the assertTrue on the parent also
		// proves nothing deeper was left; with FisheriesMgmt gone the survey folder cannot be
		// made, and the save ends with saveerror.
		for (File f : dir("FisheriesMgmt").listFiles())
			f.delete();
		assertTrue(dir("FisheriesMgmt").delete());
		PFWBMgmtUpdateActivity hub = startSurvey(entry, "0102030405", "123");
		waterQuality(hub);
		save(entry, hub);
		toast(entry, R.string.saveerror);
	}

	@Test
	public void aSubfolderFileThatCannotBeReadKeepsTheSurveyFolder() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		PFWBMgmtUpdateActivity hub = startSurvey(entry, "0102030405", "123");
		File folder = surveys().get(0);
		// A dangling symbolic link in Photo is a file that exists by name but cannot be read; the
		// save then keeps the survey folder with its CSV in place.
		Files.createSymbolicLink(new File(folder, "Photo/a.jpg").toPath(), new File(folder, "gone.jpg").toPath());
		waterQuality(hub);
		save(entry, hub);
		assertTrue(new File(folder, ID + ".csv").exists());
	}

	@Test
	public void cancelAsksThenDeletesTheSurveyWithNothingZipped() throws Exception {
		PFWBMgmtEntry entry = loginAsDemo();
		PFWBMgmtUpdateActivity hub = startSurvey(entry, "0102030405", "123");
		hub.findViewById(R.id.btn_updatecancel).performClick();
		// No on the cancel prompt keeps the hub open. Back followed by Yes cancels, deletes the
		// survey folder and writes nothing to the outbox, so Upload stays disabled.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(hub.isFinishing());
		hub.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(hub).getResultCode());
		returnTo(entry, hub);
		toast(entry, R.string.cancelupdate);
		assertTrue(surveys().isEmpty());
		assertEquals(0, outbox().list().length);
		assertFalse(entry.findViewById(R.id.btn_upload).isEnabled());
	}

	@Test
	public void exitSavesPreferencesThatTheNextStartReadsBack() throws Exception {
		((RadioButton) AppStartTest.startAtLogin().findViewById(R.id.rad_hindi)).setChecked(true);
		PFWBMgmtEntry entry = loginAsDemo();
		PFWBMgmtUpdateActivity hub = startSurvey(entry, "0102030405", "123");
		hub.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		returnTo(entry, hub);
		entry.findViewById(R.id.btn_exit).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(entry.isFinishing());
		String xml = new String(Files.readAllBytes(new File(dir("FisheriesMgmt"), "FisheriesMgmtConfig.xml").toPath()));
		// (?s) lets . span line breaks, so the four tags may sit anywhere in the file as long as
		// they appear back to back in this order.
		assertTrue(xml, xml.matches("(?s).*<FisheriesMgmtTitle>Fisheries Management - V 1.0</FisheriesMgmtTitle>"
				+ "<FisheriesMgmtLanguage>HINDI</FisheriesMgmtLanguage><FisheriesMgmtSavePrefs>true</FisheriesMgmtSavePrefs>"
				+ "<FisheriesMgmt_WBID>" + ID + "</FisheriesMgmt_WBID>.*"));

		app().onCreate(); // the next start of the app
		assertTrue(((RadioButton) AppStartTest.startAtLogin().findViewById(R.id.rad_hindi)).isChecked());
		entry = loginAsDemo();
		// The saved codes come back, panchayat 04 among them, while the id field starts empty.
		assertEquals("01", text(entry, R.id.et_statecode));
		assertEquals("04", text(entry, R.id.et_panchayatcode));
		assertEquals("", text(entry, R.id.et_wbvid));
	}
}
