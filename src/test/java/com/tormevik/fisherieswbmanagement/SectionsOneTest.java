/*
 * Tests the first four survey sections (water body quality, liming, manuring and water quality),
 * each opened from a fresh hub that the @Before method builds by signing in as Demo and starting a
 * survey. A section is filled through its radio buttons, date pickers, photo views and number
 * fields, then continued or cancelled. It is reopened to check what it restored and finally saved
 * through the hub, so that row reads the section's CSV out of the outbox zip. Dates are picked
 * with zero-based months, show as dd/MM/yyyy on screen and are written as MM/dd/yyyy in the CSV.
 */
package com.tormevik.fisherieswbmanagement;

import static com.tormevik.fisherieswbmanagement.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Survey sections I (water body quality, liming, manuring, water quality), each driven from the
 * app's start through the hub, up to the section's CSV in the outbox zip.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsOneTest {
	/**
	 * Dialog button codes for the confirmation prompts that answer presses.
	 */
	static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
	PFWBMgmtEntry entry;
	PFWBMgmtUpdateActivity hub;

	@Before
	public void startSurvey() throws Exception {
		// Each test gets its own signed-in entry screen and a hub on the survey with codes
		// 0102030405 and id 123.
		entry = Driver.loginAsDemo();
		hub = Driver.startSurvey(entry, "0102030405", "123");
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/**
	 * Resolves a string resource so that toast text can be compared piece by piece.
	 */
	static String err(int id) {
		return app().getString(id);
	}

	static File photo(String name) {
		// Section photos have fixed names inside the current survey's photo folder.
		return new File(app().getSurvey().getPhotoDir(), name);
	}

	/** Takes a photo with the screen's photo view and returns the section's saved photo file. */
	static File snap(Activity a, int view, String name) throws Exception {
		// Taps the photo view and completes the camera capture; thumb must report 640 for the view
		// before the saved file is looked up.
		click(a, view);
		Driver.playCamera(a);
		assertEquals(640, thumb(a, view));
		return photo(name);
	}

	static void finished(Activity a, int result) {
		// Checks both that the section closed and which result code it handed back to the hub.
		assertTrue(a.isFinishing());
		assertEquals(result, shadowOf(a).getResultCode());
	}

	@Test
	public void waterBodyQualityIsSavedWithDatesAndPhotoAndRestored() throws Exception {
		PFWBMgmtWBQActivity w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		click(w, R.id.rad_wbqweedingyes, R.id.rad_wbqdesiltingno, R.id.rad_wbqdeepeningno, R.id.rad_wbqlevellingyes,
				R.id.rad_wbqbundrepairsno, R.id.rad_wbqiorepairsno);
		// Levelling answered yes shows its date row; desilting answered no keeps its date row
		// hidden.
		assertEquals(View.VISIBLE, w.findViewById(R.id.tr_wbqlevellingdp).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.tr_wbqdesiltingdp).getVisibility());
		// Months are zero-based: 2024, 0, 10 shows as 10/01/2024 and is written as 01/10/2024.
		pickDate(w, R.id.btn_wbqweedingdate, 2024, 0, 10);
		pickDate(w, R.id.btn_wbqlevellingdate, 2024, 1, 20);
		assertTrue(snap(w, R.id.iv_wbqlevellingphoto, "Levelling.jpg").exists());
		click(w, R.id.btn_wbqcont);
		finished(w, Activity.RESULT_OK);
		Driver.returnTo(hub, w);

		w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		assertTrue(checked(w, R.id.rad_wbqweedingyes) && checked(w, R.id.rad_wbqdesiltingno));
		assertEquals("10/01/2024", text(w, R.id.btn_wbqweedingdate));
		assertEquals("20/02/2024", text(w, R.id.btn_wbqlevellingdate));
		assertEquals(640, thumb(w, R.id.iv_wbqlevellingphoto));
		// Cancelling a section that was already continued keeps what was saved before, so the row
		// and Levelling.jpg below come from the first pass.
		click(w, R.id.btn_wbqcancel);
		answer(YES);
		finished(w, Activity.RESULT_CANCELED);
		Driver.returnTo(hub, w);

		save(entry, hub);
		// Each of the six works writes its answer, date and photo. A work answered no carries
		// today's date and an empty photo, so desilting becomes false,<today>, in the row.
		String t = today("MM/dd/yyyy");
		assertEquals(ID + ",WATERBODY_QUALITY,true,01/10/2024,,false," + t + ",,false," + t
				+ ",,true,02/20/2024,Levelling.jpg,false," + t + ",,false," + t + ",", row("WBQuality"));
		// ImageIO must decode the zipped bytes, so the entry is a readable image and not just a
		// name.
		assertNotNull(ImageIO.read(new ByteArrayInputStream(savedFile("/Levelling.jpg"))));
	}

	@Test
	public void waterBodyQualityRefusesUnansweredWorksAndUnpickedDates() throws Exception {
		PFWBMgmtWBQActivity w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		click(w, R.id.rad_wbqweedingyes, R.id.rad_wbqdesiltingno, R.id.rad_wbqdeepeningno, R.id.rad_wbqlevellingno,
				R.id.rad_wbqbundrepairsno, R.id.btn_wbqcont);
		assertFalse(w.isFinishing());
		toast(w, R.string.entryerror1);
		click(w, R.id.rad_wbqiorepairsno, R.id.btn_wbqcont);
		assertFalse(w.isFinishing());
		// Weeding answered yes without a date is refused, with entryerror2 at the end of the
		// toast.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(err(R.string.entryerror2)));
		// A date after today is replaced with today's date.
		pickDate(w, R.id.btn_wbqweedingdate, 2099, 0, 1);
		assertEquals(today("dd/MM/yyyy"), text(w, R.id.btn_wbqweedingdate));
		click(w, R.id.btn_wbqcont);
		finished(w, Activity.RESULT_OK);
	}

	@Test
	public void limingIsSavedWithDatePhotoAndQuantityAndRestored() throws Exception {
		PFWBMgmtLimingActivity l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		click(l, R.id.rad_limingyes);
		pickDate(l, R.id.btn_limingdate, 2024, 2, 5);
		assertTrue(snap(l, R.id.iv_limingphoto, "Liming.jpg").exists());
		// A lone decimal point is not a quantity and is refused with entryerror8.
		type(l, R.id.et_limingqty, ".");
		click(l, R.id.btn_limingcont);
		toast(l, R.string.entryerror8);
		type(l, R.id.et_limingqty, "25");
		click(l, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);

		l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		assertTrue(checked(l, R.id.rad_limingyes));
		assertEquals("05/03/2024", text(l, R.id.btn_limingdate));
		// Quantities come back formatted as decimals, so 25 shows as 25.0.
		assertEquals("25.0", text(l, R.id.et_limingqty));
		assertEquals(640, thumb(l, R.id.iv_limingphoto));
		click(l, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);

		save(entry, hub);
		assertEquals(ID + ",LIMING,true,03/05/2024,Liming.jpg,25.0", row("Liming"));
		assertNotNull(savedFile("/Liming.jpg"));
	}

	@Test
	public void limingTakesThePhotoOfACameraThatReturnsAnIntentWithoutExtras() throws Exception {
		PFWBMgmtLimingActivity l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		click(l, R.id.rad_limingyes, R.id.iv_limingphoto);
		// A camera result that is an Intent without extras still yields the 640 thumbnail.
		Driver.playCamera(l, new Intent());
		assertEquals(640, thumb(l, R.id.iv_limingphoto));
	}

	@Test
	public void limingNeedsAnAnswerAndForYesADateAndQuantity() throws Exception {
		PFWBMgmtLimingActivity l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		click(l, R.id.btn_limingcont);
		toast(l, R.string.entryerror1);
		click(l, R.id.rad_limingyes, R.id.btn_limingcont);
		// Yes alone breaks two rules, and the toast is the two messages joined with nothing
		// between them.
		assertEquals(err(R.string.entryerror2) + err(R.string.entryerror8), ShadowToast.getTextOfLatestToast());
		assertFalse(l.isFinishing());
		click(l, R.id.rad_limingno, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);
		save(entry, hub);
		// A no answer writes today's date, an empty photo and quantity 0.0.
		assertEquals(ID + ",LIMING,false," + today("MM/dd/yyyy") + ",,0.0", row("Liming"));
	}

	@Test
	public void manuringIsSavedWithDatePhotoAndQuantitiesAndRestored() throws Exception {
		PFWBMgmtManuringActivity m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		click(m, R.id.rad_manuringyes);
		pickDate(m, R.id.btn_manuringdate, 2024, 3, 4);
		assertTrue(snap(m, R.id.iv_manuringphoto, "Manuring.jpg").exists());
		int[] fields = { R.id.et_manocattledung, R.id.et_manopoultrymanure, R.id.et_manoothers, R.id.et_maniossp,
				R.id.et_maniourea, R.id.et_manioothers };
		// The fields get 1 to 6 in order; they restore as 1.0 to 6.0 and appear in that order in
		// the row.
		for (int i = 0; i < fields.length; i++)
			type(m, fields[i], Integer.toString(i + 1));
		click(m, R.id.btn_manuringcont);
		finished(m, Activity.RESULT_OK);
		Driver.returnTo(hub, m);

		m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		assertTrue(checked(m, R.id.rad_manuringyes));
		assertEquals("04/04/2024", text(m, R.id.btn_manuringdate));
		for (int i = 0; i < fields.length; i++)
			assertEquals((i + 1) + ".0", text(m, fields[i]));
		assertEquals(640, thumb(m, R.id.iv_manuringphoto));
		click(m, R.id.btn_manuringcont);
		finished(m, Activity.RESULT_OK);
		Driver.returnTo(hub, m);

		m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		// Changes made in a reopened section and then cancelled are dropped, so the row keeps the
		// 04/04/2024 data saved earlier.
		pickDate(m, R.id.btn_manuringdate, 2024, 5, 6);
		click(m, R.id.rad_manuringno, R.id.btn_manuringcancel);
		answer(YES);
		Driver.returnTo(hub, m);
		save(entry, hub);
		assertEquals(ID + ",MANURING,true,04/04/2024,Manuring.jpg,1.0,2.0,3.0,4.0,5.0,6.0", row("Manuring"));
		assertNotNull(savedFile("/Manuring.jpg"));
	}

	@Test
	public void manuringNeedsAnAnswerAndForYesADateAndEveryQuantity() throws Exception {
		PFWBMgmtManuringActivity m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		click(m, R.id.btn_manuringcont);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(err(R.string.entryerror1)));
		click(m, R.id.rad_manuringyes);
		for (int id : new int[] { R.id.et_manocattledung, R.id.et_manopoultrymanure, R.id.et_manoothers,
				R.id.et_maniossp, R.id.et_maniourea })
			type(m, id, "1");
		click(m, R.id.btn_manuringcont);
		String e = ShadowToast.getTextOfLatestToast();
		// Five of the six quantities and no date give entryerror2 followed by entryerror10.
		assertTrue(e, e.endsWith(err(R.string.entryerror2) + err(R.string.entryerror10)));
		pickDate(m, R.id.btn_manuringdate, 2024, 3, 4);
		click(m, R.id.btn_manuringcont);
		toast(m, R.string.entryerror10);
		// A lone minus sign is refused like an empty quantity.
		type(m, R.id.et_manioothers, "-");
		click(m, R.id.btn_manuringcont);
		toast(m, R.string.entryerror10);
		assertFalse(m.isFinishing());
	}

	@Test
	public void waterQualityIsSavedAndRestored() throws Exception {
		PFWBMgmtWaterQualityActivity q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		type(q, R.id.et_wqoxygenlevels, "6.5");
		type(q, R.id.et_wqphlevels, "7.2");
		type(q, R.id.et_wqplankton, "3");
		click(q, R.id.btn_wqcont);
		finished(q, Activity.RESULT_OK);
		Driver.returnTo(hub, q);

		q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		// Turbidity left blank restores as 0.0, and the row writes it as 0.0 too.
		assertEquals("6.5 7.2 0.0 3.0", text(q, R.id.et_wqoxygenlevels) + " " + text(q, R.id.et_wqphlevels) + " "
				+ text(q, R.id.et_wqturbidity) + " " + text(q, R.id.et_wqplankton));
		click(q, R.id.btn_wqcancel);
		answer(YES);
		finished(q, Activity.RESULT_CANCELED);
		Driver.returnTo(hub, q);
		save(entry, hub);
		assertEquals(ID + ",WATER_QUALITY,6.5,7.2,0.0,3.0", row("WaterQuality"));
	}

	@Test
	public void waterQualityNeedsOneReading() throws Exception {
		PFWBMgmtWaterQualityActivity q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		// With no reading, or only ".", the section refuses with entryerror3; one reading such as
		// a pH is enough to continue.
		click(q, R.id.btn_wqcont);
		toast(q, R.string.entryerror3);
		type(q, R.id.et_wqphlevels, ".");
		click(q, R.id.btn_wqcont);
		toast(q, R.string.entryerror3);
		assertFalse(q.isFinishing());
	}

	/** Cancel asks first; confirmed, it deletes the photos of a section that was never saved. */
	@Test
	public void cancellingAnUnsavedSectionDeletesItsPhoto() throws Exception {
		// Each row holds the hub button, the section class, the yes radio that shows the photo,
		// the photo view, the photo file name and the Cancel button.
		Object[][] sections = {
				{ R.id.btn_wbquality, PFWBMgmtWBQActivity.class, R.id.rad_wbqdesiltingyes, R.id.iv_wbqdesiltingphoto, "Desilting.jpg", R.id.btn_wbqcancel },
				{ R.id.btn_liming, PFWBMgmtLimingActivity.class, R.id.rad_limingyes, R.id.iv_limingphoto, "Liming.jpg", R.id.btn_limingcancel },
				{ R.id.btn_manuring, PFWBMgmtManuringActivity.class, R.id.rad_manuringyes, R.id.iv_manuringphoto, "Manuring.jpg", R.id.btn_manuringcancel } };
		for (Object[] s : sections) {
			Activity a = Driver.openSection(hub, (Integer) s[0], ((Class<?>) s[1]).asSubclass(Activity.class));
			click(a, (Integer) s[2]);
			File photo = snap(a, (Integer) s[3], (String) s[4]);
			assertTrue(photo.exists());
			click(a, (Integer) s[5]);
			// No keeps the section open with its photo; only Yes deletes the photo.
			answer(NO);
			assertFalse(a.isFinishing());
			click(a, (Integer) s[5]);
			answer(YES);
			finished(a, Activity.RESULT_CANCELED);
			assertFalse((String) s[4], photo.exists());
			Driver.returnTo(hub, a);
		}
	}
}
