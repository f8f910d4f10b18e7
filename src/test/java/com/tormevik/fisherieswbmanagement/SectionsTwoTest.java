/*
 * Tests the second group of survey sections (seed stocking, feed management, health management and
 * harvesting), each reached through a hub that @Before creates on a fresh Demo survey. Small
 * helpers open a section, continue or cancel it, and hand its result back to the hub. A test can
 * therefore fill a section, reopen it to check the restored fields, then save and compare the
 * section's CSV row in the outbox zip. Rule tests press Continue on partly filled screens and
 * compare the whole toast, which is several message strings joined together. They also check
 * limits such as the most varieties and photos a section accepts.
 */
package com.tormevik.fisherieswbmanagement;

import static com.tormevik.fisherieswbmanagement.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Survey sections II: seed stocking, feed, health and harvesting, from the hub to the outbox. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTwoTest {
	private PFWBMgmtEntry entry;
	private PFWBMgmtUpdateActivity hub;

	@Before
	public void startSurvey() throws Exception {
		entry = Driver.loginAsDemo();
		hub = Driver.startSurvey(entry, "0102030405", "123");
	}

	/**
	 * Opens a section from the hub held by this test.
	 */
	private <T extends Activity> T open(int button, Class<T> type) {
		return Driver.openSection(hub, button, type);
	}

	/** Presses the section's Cancel, answers Yes, and hands the result to the hub. */
	private void cancel(Activity a, int button) {
		// Yes confirms the cancel; returnTo then delivers the section's result to the hub before
		// the test goes on.
		click(a, button);
		answer(AlertDialog.BUTTON_POSITIVE);
		Driver.returnTo(hub, a);
	}

	/** Continue, and the hub gets the result. */
	private void proceed(Activity a, int button) {
		click(a, button);
		// The latest toast is the assertion message, so a refused Continue reports why the screen
		// stayed open.
		assertTrue(ShadowToast.getTextOfLatestToast(), a.isFinishing());
		Driver.returnTo(hub, a);
	}

	/** The saved survey's zip holds {@code name}, a JPEG. */
	private static void assertJpeg(String name) throws Exception {
		// A JPEG starts with the bytes FF D8; a null from savedFile fails the same assertion.
		byte[] jpeg = savedFile("/" + name);
		assertTrue(name + " missing from the zip", jpeg != null && jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
	}

	@Test
	public void seedStockingReachesCsvAndIsRestored() throws Exception {
		PFWBMgmtSeedStockingActivity ss = open(R.id.btn_seedstocking, PFWBMgmtSeedStockingActivity.class);
		click(ss, R.id.rad_seedstockingyes);
		pickDate(ss, R.id.btn_seedstockingdate, 2024, 2, 5);
		type(ss, R.id.et_variety1name, "Rohu");
		type(ss, R.id.et_variety1noofseed, "500");
		type(ss, R.id.et_variety1rate, "2");
		// Add variety shows the second variety's fields. Unit spinner position 3 is written as
		// Rate/Lakh Nos, while variety 1 keeps the default Rate/Kg.
		click(ss, R.id.btn_ssaddvariety);
		type(ss, R.id.et_variety2name, "Catla");
		type(ss, R.id.et_variety2noofseed, "800");
		type(ss, R.id.et_variety2rate, "3");
		((Spinner) ss.findViewById(R.id.sp_ssvar2rateunits)).setSelection(3);
		click(ss, R.id.cb_sswithin);
		type(ss, R.id.et_sswithin, "Hatch A");
		click(ss, R.id.iv_seedstockingphoto);
		Driver.playCamera(ss);
		assertEquals(640, thumb(ss, R.id.iv_seedstockingphoto));
		proceed(ss, R.id.btn_seedstockingcont);

		ss = open(R.id.btn_seedstocking, PFWBMgmtSeedStockingActivity.class);
		assertEquals("05/03/2024", text(ss, R.id.btn_seedstockingdate));
		assertEquals("Catla", text(ss, R.id.et_variety2name));
		assertEquals(3, ((Spinner) ss.findViewById(R.id.sp_ssvar2rateunits)).getSelectedItemPosition());
		assertEquals("Hatch A", text(ss, R.id.et_sswithin));
		proceed(ss, R.id.btn_seedstockingcont);
		ss = open(R.id.btn_seedstocking, PFWBMgmtSeedStockingActivity.class);
		click(ss, R.id.rad_seedstockingno);
		// Switching to no and then cancelling discards the change, so the saved row is the one
		// from the first Continue.
		cancel(ss, R.id.btn_seedstockingcancel);

		save(entry, hub);
		// The row holds the answer, date, photo and variety count 2, then a name, seed count, rate
		// and unit for each variety, then the within-village hatchery flag and name and the
		// remaining columns.
		assertEquals("0102030405123,SEED_STOCKING,true,03/05/2024,SeedStocking.jpg,2,Rohu,500.0,2.0,Rate/Kg,"
				+ "Catla,800.0,3.0,Rate/Lakh Nos,true,Hatch A,false,,false", row("SeedStocking"));
		assertJpeg("SeedStocking.jpg");
	}

	@Test
	public void typedCommasQuotesAndLineBreaksStayInTheirColumn() throws Exception {
		PFWBMgmtSeedStockingActivity ss = open(R.id.btn_seedstocking, PFWBMgmtSeedStockingActivity.class);
		click(ss, R.id.rad_seedstockingyes);
		pickDate(ss, R.id.btn_seedstockingdate, 2024, 2, 5);
		// A value containing a comma is wrapped in double quotes, and quotes inside it are
		// doubled, so Hatch "A" is written as "Hatch ""A""".
		type(ss, R.id.et_variety1name, "Rohu, large");
		type(ss, R.id.et_variety1noofseed, "500");
		type(ss, R.id.et_variety1rate, "2");
		click(ss, R.id.cb_sswithin);
		type(ss, R.id.et_sswithin, "Hatch \"A\"");
		proceed(ss, R.id.btn_seedstockingcont);
		PFWBMgmtHealthMgmtActivity health = open(R.id.btn_healthmgmt, PFWBMgmtHealthMgmtActivity.class);
		click(health, R.id.rad_trialnettingno, R.id.rad_diseaseyes, R.id.iv_diseasephoto);
		Driver.playCamera(health);
		click(health, R.id.rad_medicationno);
		// A line break inside the symptoms stays within the quoted field, so the health file ends
		// with that field and an empty audio column.
		type(health, R.id.et_diseasesymptoms, "red spots,\nslow");
		proceed(health, R.id.btn_healthmgmtcont);

		save(entry, hub);
		assertEquals("0102030405123,SEED_STOCKING,true,03/05/2024,,1,\"Rohu, large\",500.0,2.0,Rate/Kg,true,"
				+ "\"Hatch \"\"A\"\"\",false,,false", row("SeedStocking"));
		String csv = new String(savedFile("_HealthManagement.csv"));
		assertTrue(csv, csv.endsWith(",1,Disease1.jpg,\"red spots,\nslow\",\n"));
	}

	@Test
	public void feedManagementReachesCsvAndIsRestored() throws Exception {
		PFWBMgmtFeedMgmtActivity feed = open(R.id.btn_feedmgmt, PFWBMgmtFeedMgmtActivity.class);
		click(feed, R.id.rad_feedmgmtyes);
		pickDate(feed, R.id.btn_feedmgmtdate, 2024, 0, 20);
		type(feed, R.id.et_feedingqty, "40");
		click(feed, R.id.cb_fswithin);
		type(feed, R.id.et_fswithin, "12");
		click(feed, R.id.cb_fsoutside);
		type(feed, R.id.et_fsoutside, "15");
		click(feed, R.id.iv_feedmgmtphoto);
		Driver.playCamera(feed);
		proceed(feed, R.id.btn_feedmgmtcont);

		feed = open(R.id.btn_feedmgmt, PFWBMgmtFeedMgmtActivity.class);
		assertEquals("20/01/2024", text(feed, R.id.btn_feedmgmtdate));
		assertEquals("15.0", text(feed, R.id.et_fsoutside));
		assertEquals(640, thumb(feed, R.id.iv_feedmgmtphoto));
		cancel(feed, R.id.btn_feedmgmtcancel);

		save(entry, hub);
		// The within amount 12.0 and the outside amount 15.0 each follow a true flag; the last
		// column is the self-prepared flag, here false.
		assertEquals("0102030405123,FEED_MANAGEMENT,true,01/20/2024,FeedMgmt.jpg,40.0,true,12.0,true,15.0,false",
				row("FeedManagement"));
		assertJpeg("FeedMgmt.jpg");
	}

	/** Takes the disease audio note; the audio screen's own part is played at the host level. */
	private static void recordAudio(PFWBMgmtHealthMgmtActivity health) throws Exception {
		click(health, R.id.btn_diseaseaudio);
		// The audio note screen is opened for a result with request code 2 and the base name
		// DiseaseAudio. The test creates DiseaseAudio.mp4 itself, registers it with the survey,
		// then returns RESULT_OK.
		IntentForResult audio = shadowOf(health).getNextStartedActivityForResult();
		assertEquals(2, audio.requestCode);
		assertEquals("DiseaseAudio", audio.intent.getStringExtra("AUDIOFILENAME"));
		Survey survey = health.getApp().getSurvey();
		assertTrue(new File(survey.getAudioDir(), "DiseaseAudio.mp4").createNewFile());
		survey.addAudioFile("DiseaseAudio.mp4");
		shadowOf(health).receiveResult(audio.intent, Activity.RESULT_OK, null);
		Driver.idle();
	}

	@Test
	public void healthManagementReachesCsvAndIsRestored() throws Exception {
		PFWBMgmtHealthMgmtActivity health = open(R.id.btn_healthmgmt, PFWBMgmtHealthMgmtActivity.class);
		click(health, R.id.rad_trialnettingyes);
		pickDate(health, R.id.btn_trialnettingdate, 2024, 5, 1);
		click(health, R.id.iv_trialnettingphoto);
		Driver.playCamera(health);
		type(health, R.id.et_trialnettingwt, "2.5");
		type(health, R.id.et_trialnettingsize, "12");
		click(health, R.id.rad_diseaseyes);
		for (int i = 0; i < 2; i++) {
			click(health, R.id.iv_diseasephoto);
			Driver.playCamera(health);
		}
		// The count button shows how many disease photos have been taken.
		assertEquals("2", text(health, R.id.btn_diseasephotocount));
		recordAudio(health);
		click(health, R.id.rad_medicationyes);
		type(health, R.id.et_medicationexp, "300");
		type(health, R.id.et_diseasesymptoms, "red spots");
		proceed(health, R.id.btn_healthmgmtcont);

		health = open(R.id.btn_healthmgmt, PFWBMgmtHealthMgmtActivity.class);
		assertEquals("01/06/2024", text(health, R.id.btn_trialnettingdate));
		assertEquals("2.5", text(health, R.id.et_trialnettingwt));
		assertEquals(640, thumb(health, R.id.iv_trialnettingphoto));
		assertEquals("300.0", text(health, R.id.et_medicationexp));
		assertEquals("red spots", text(health, R.id.et_diseasesymptoms));
		proceed(health, R.id.btn_healthmgmtcont);

		save(entry, hub);
		// Trial netting writes its answer, date, photo, weight and size; then come the disease and
		// medication answers, the expense, the disease photo count and names, the symptoms and the
		// audio file.
		assertEquals("0102030405123,HEALTH_MANAGEMENT,true,06/01/2024,TrialNetting.jpg,2.5,12.0,true,true,300.0,2,"
				+ "Disease1.jpg,Disease2.jpg,red spots,DiseaseAudio.mp4", row("HealthManagement"));
		assertJpeg("TrialNetting.jpg");
		assertJpeg("Disease2.jpg");
		assertNotNull(savedFile("/DiseaseAudio.mp4"));
	}

	@Test
	public void harvestingReachesCsvAndIsRestored() throws Exception {
		PFWBMgmtHarvestingActivity h = open(R.id.btn_harvesting, PFWBMgmtHarvestingActivity.class);
		// Month 10 is November, so the date shows as 30/11/2023 and is written as 11/30/2023.
		pickDate(h, R.id.btn_harvestingdate, 2023, 10, 30);
		type(h, R.id.et_hvariety1name, "Rohu");
		type(h, R.id.et_hvariety1quantity, "120");
		type(h, R.id.et_hvariety1rate, "90");
		click(h, R.id.btn_haddvariety);
		type(h, R.id.et_hvariety2name, "Catla");
		type(h, R.id.et_hvariety2quantity, "80");
		type(h, R.id.et_hvariety2rate, "110");
		click(h, R.id.cb_harvestmarketsoutside);
		type(h, R.id.et_harvestmarketsoutside, "Town");
		for (int i = 0; i < 2; i++) {
			click(h, R.id.iv_harvestingphoto);
			Driver.playCamera(h);
		}
		proceed(h, R.id.btn_harvestingcont);

		h = open(R.id.btn_harvesting, PFWBMgmtHarvestingActivity.class);
		assertEquals("30/11/2023", text(h, R.id.btn_harvestingdate));
		assertEquals("110.0", text(h, R.id.et_hvariety2rate));
		assertEquals("Town", text(h, R.id.et_harvestmarketsoutside));
		assertEquals("2", text(h, R.id.btn_harvestingphotocount));
		cancel(h, R.id.btn_harvestingcancel);

		save(entry, hub);
		// Harvesting has no yes/no answer. Its row starts with the date and the photo count and
		// names, then the variety count and a name, quantity and rate for each variety, then the
		// within and outside market flags with their text.
		assertEquals("0102030405123,HARVESTING,11/30/2023,2,Harvesting1.jpg,Harvesting2.jpg,2,Rohu,120.0,90.0,"
				+ "Catla,80.0,110.0,false,,true,Town", row("Harvesting"));
		assertJpeg("Harvesting2.jpg");
	}

	/** Presses Continue and expects the screen to stay open with these messages (ids or text). */
	private static void assertRefused(Activity a, int button, Object... messages) {
		// Each message is either a string resource id or literal text; they are joined in order
		// with no separator and must equal the latest toast exactly.
		click(a, button);
		assertFalse(a.isFinishing());
		String expected = "";
		for (Object m : messages)
			expected += m instanceof Integer ? a.getString((Integer) m) : m;
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seedStockingRules() throws Exception {
		PFWBMgmtSeedStockingActivity ss = open(R.id.btn_seedstocking, PFWBMgmtSeedStockingActivity.class);
		assertRefused(ss, R.id.btn_seedstockingcont, R.string.entryerror1);
		click(ss, R.id.rad_seedstockingyes);
		click(ss, R.id.cb_sswithin);
		type(ss, R.id.et_variety1name, "Rohu");
		assertRefused(ss, R.id.btn_seedstockingcont, R.string.entryerror2, R.string.entryerror11,
				R.string.entryerror11, "Enter the value for Hatchery Name within the Village. ");
		// No purchase unticks and disables the within box and hides its row.
		click(ss, R.id.cb_ssnopurchase);
		CheckBox within = (CheckBox) ss.findViewById(R.id.cb_sswithin);
		assertFalse(within.isChecked() || within.isEnabled());
		assertEquals(View.GONE, ss.findViewById(R.id.tr_sswithin).getVisibility());
		// Six presses give seven varieties, the most allowed, and Add is then disabled.
		for (int i = 0; i < 6; i++)
			click(ss, R.id.btn_ssaddvariety);
		assertFalse(ss.findViewById(R.id.btn_ssaddvariety).isEnabled());
		type(ss, R.id.et_variety7name, "Mrigal");
		// Delete clears and hides the last shown variety.
		click(ss, R.id.btn_ssdelvariety);
		assertEquals("", text(ss, R.id.et_variety7name));
		assertEquals(View.GONE, ss.findViewById(R.id.ll_variety7info).getVisibility());
		click(ss, R.id.rad_seedstockingno);
		proceed(ss, R.id.btn_seedstockingcont);
		save(entry, hub);
		// A no answer writes today's date, an empty photo and variety count 0.
		assertEquals("0102030405123,SEED_STOCKING,false," + today("MM/dd/yyyy") + ",,0,false,,false,,false",
				row("SeedStocking"));
	}

	@Test
	public void feedManagementRules() throws Exception {
		PFWBMgmtFeedMgmtActivity feed = open(R.id.btn_feedmgmt, PFWBMgmtFeedMgmtActivity.class);
		assertRefused(feed, R.id.btn_feedmgmtcont, R.string.entryerror1);
		click(feed, R.id.rad_feedmgmtyes);
		click(feed, R.id.cb_fswithin);
		// Yes with the within box ticked and nothing typed fails the date check and two
		// entryerror4 amount checks.
		assertRefused(feed, R.id.btn_feedmgmtcont, R.string.entryerror2, R.string.entryerror4, R.string.entryerror4);
		pickDate(feed, R.id.btn_feedmgmtdate, 2024, 0, 20);
		type(feed, R.id.et_feedingqty, "40");
		type(feed, R.id.et_fswithin, ".");
		assertRefused(feed, R.id.btn_feedmgmtcont, R.string.entryerror4);
		// With self-prepared ticked the section continues, and the within amount "." is written as
		// 0.0.
		click(feed, R.id.cb_fsself);
		proceed(feed, R.id.btn_feedmgmtcont);
		save(entry, hub);
		assertEquals("0102030405123,FEED_MANAGEMENT,true,01/20/2024,,40.0,true,0.0,false,0.0,true",
				row("FeedManagement"));
	}

	@Test
	public void healthRulesAndCancelDeletesPhotosAndAudio() throws Exception {
		PFWBMgmtHealthMgmtActivity health = open(R.id.btn_healthmgmt, PFWBMgmtHealthMgmtActivity.class);
		// Each of the two unanswered questions gives its own entryerror1.
		assertRefused(health, R.id.btn_healthmgmtcont, R.string.entryerror1, R.string.entryerror1);
		click(health, R.id.rad_trialnettingyes);
		click(health, R.id.rad_diseaseyes);
		assertRefused(health, R.id.btn_healthmgmtcont, R.string.entryerror2, R.string.entryerror5,
				R.string.entryerror5, R.string.entryerror1, R.string.entryerror2);
		click(health, R.id.iv_trialnettingphoto);
		Driver.playCamera(health);
		// The fifth disease photo disables the photo view, so at most five are taken; with the
		// trial netting photo that makes six files.
		for (int i = 0; i < 5; i++) {
			click(health, R.id.iv_diseasephoto);
			Driver.playCamera(health);
		}
		assertFalse(health.findViewById(R.id.iv_diseasephoto).isEnabled());
		recordAudio(health);
		click(health, R.id.rad_trialnettingno);
		// With trial netting switched to no, a single entryerror1 remains, and answering
		// medication yes turns it into entryerror6.
		assertRefused(health, R.id.btn_healthmgmtcont, R.string.entryerror1);
		click(health, R.id.rad_medicationyes);
		assertRefused(health, R.id.btn_healthmgmtcont, R.string.entryerror6);
		Survey survey = health.getApp().getSurvey();
		assertEquals(6, survey.getPhotoDir().list().length);
		// Cancelling a section that was never continued deletes both its photos and its audio.
		cancel(health, R.id.btn_healthmgmtcancel);
		assertEquals(0, survey.getPhotoDir().list().length + survey.getAudioDir().list().length);
	}

	@Test
	public void harvestingRules() throws Exception {
		PFWBMgmtHarvestingActivity h = open(R.id.btn_harvesting, PFWBMgmtHarvestingActivity.class);
		// With no yes/no gate, an empty screen fails the date check and three entryerror7 checks
		// at once.
		assertRefused(h, R.id.btn_harvestingcont, R.string.entryerror2, R.string.entryerror7,
				R.string.entryerror7, R.string.entryerror7);
		pickDate(h, R.id.btn_harvestingdate, 2023, 10, 30);
		type(h, R.id.et_hvariety1name, "Rohu");
		type(h, R.id.et_hvariety1quantity, "120");
		type(h, R.id.et_hvariety1rate, "90");
		click(h, R.id.cb_harvestmarketswithin);
		// Ticking within markets without a name gives entryerror8.
		assertRefused(h, R.id.btn_harvestingcont, R.string.entryerror8);
		type(h, R.id.et_harvestmarketswithin, "Town");
		// A lone "." as the rate is refused with entryerror7.
		type(h, R.id.et_hvariety1rate, ".");
		assertRefused(h, R.id.btn_harvestingcont, R.string.entryerror7);
		// Nine presses give ten varieties, the most allowed.
		for (int i = 0; i < 9; i++)
			click(h, R.id.btn_haddvariety);
		assertFalse(h.findViewById(R.id.btn_haddvariety).isEnabled());
		type(h, R.id.et_hvariety10name, "Mrigal");
		click(h, R.id.btn_hdelvariety);
		assertEquals("", text(h, R.id.et_hvariety10name));
		assertEquals(View.GONE, h.findViewById(R.id.ll_hvariety10info).getVisibility());
		// Five harvesting photos disable the photo view.
		for (int i = 0; i < 5; i++) {
			click(h, R.id.iv_harvestingphoto);
			Driver.playCamera(h);
		}
		assertFalse(h.findViewById(R.id.iv_harvestingphoto).isEnabled());
	}

	@Test
	public void cancellingANewRecordDeletesItsPhoto() throws Exception {
		// Each row holds the hub button, the control that makes the photo available (Add variety
		// for harvesting, which has no yes radio), the photo view and the Cancel button.
		int[][] sections = {
				{ R.id.btn_seedstocking, R.id.rad_seedstockingyes, R.id.iv_seedstockingphoto, R.id.btn_seedstockingcancel },
				{ R.id.btn_feedmgmt, R.id.rad_feedmgmtyes, R.id.iv_feedmgmtphoto, R.id.btn_feedmgmtcancel },
				{ R.id.btn_harvesting, R.id.btn_haddvariety, R.id.iv_harvestingphoto, R.id.btn_harvestingcancel } };
		Class<?>[] types = { PFWBMgmtSeedStockingActivity.class, PFWBMgmtFeedMgmtActivity.class,
				PFWBMgmtHarvestingActivity.class };
		File photos = hub.getApp().getSurvey().getPhotoDir();
		for (int i = 0; i < sections.length; i++) {
			Activity a = open(sections[i][0], types[i].asSubclass(Activity.class));
			click(a, sections[i][1]);
			click(a, sections[i][2]);
			Driver.playCamera(a);
			// Exactly one photo exists before each cancel and none after, so every pass starts
			// from an empty photo folder.
			assertEquals(1, photos.list().length);
			cancel(a, sections[i][3]);
			assertEquals(0, photos.list().length);
		}
	}
}
