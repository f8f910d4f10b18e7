package com.tormevik.fisherieswbmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Survey sections I (water body quality, liming, manuring, water quality), each driven from the
 * app's start through the hub, up to the section's CSV in the outbox zip.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsOneTest {
	static final String ID = "0102030405123";
	static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
	PFWBMgmtEntry entry;
	PFWBMgmtUpdateActivity hub;

	@Before
	public void startSurvey() throws Exception {
		entry = Driver.loginAsDemo();
		hub = Driver.startSurvey(entry, "0102030405", "123");
	}

	static void click(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
		Driver.idle();
	}

	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Driver.idle();
	}

	/** Opens the screen's date picker with its button, sets the date and presses OK. */
	static void pick(Activity a, int dateButton, int year, int month, int day) {
		click(a, dateButton);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		answer(YES);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** Width of the image an image view shows (the camera plays 640 wide; the icon is smaller). */
	static int thumb(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	static String err(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String today(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	static File photo(String name) {
		return new File(((FisheriesMgmtApplication) RuntimeEnvironment.getApplication()).getSurvey().getPhotoDir(), name);
	}

	/** Takes a photo with the screen's photo view and returns the section's saved photo file. */
	static File snap(Activity a, int view, String name) throws Exception {
		click(a, view);
		Driver.playCamera(a);
		assertEquals(640, thumb(a, view));
		return photo(name);
	}

	/** Hub's Save, the entry screen saves the survey; returns the files of the outbox zip by name. */
	Map<String, byte[]> save() throws Exception {
		click(hub, R.id.btn_updatesave);
		Driver.returnTo(entry, hub);
		File[] zips = Environment.getExternalStoragePublicDirectory("FisheriesMgmtOutbox").listFiles();
		assertEquals(1, zips.length);
		Map<String, byte[]> files = new HashMap<>();
		try (ZipFile zip = new ZipFile(zips[0])) {
			for (ZipEntry e : Collections.list(zip.entries()))
				files.put(new File(e.getName()).getName(), zip.getInputStream(e).readAllBytes());
		}
		return files;
	}

	/** The data row of a section's CSV (header plus one row). */
	static String row(Map<String, byte[]> files, String section) {
		String[] lines = new String(files.get(ID + "_" + section + ".csv")).split("\n");
		assertEquals(2, lines.length);
		return lines[1];
	}

	static void finished(Activity a, int result) {
		assertTrue(a.isFinishing());
		assertEquals(result, shadowOf(a).getResultCode());
	}

	@Test
	public void waterBodyQualityIsSavedWithDatesAndPhotoAndRestored() throws Exception {
		PFWBMgmtWBQActivity w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		click(w, R.id.rad_wbqweedingyes, R.id.rad_wbqdesiltingno, R.id.rad_wbqdeepeningno, R.id.rad_wbqlevellingyes,
				R.id.rad_wbqbundrepairsno, R.id.rad_wbqiorepairsno);
		assertEquals(View.VISIBLE, w.findViewById(R.id.tr_wbqlevellingdp).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.tr_wbqdesiltingdp).getVisibility());
		pick(w, R.id.btn_wbqweedingdate, 2024, 0, 10);
		pick(w, R.id.btn_wbqlevellingdate, 2024, 1, 20);
		assertTrue(snap(w, R.id.iv_wbqlevellingphoto, "Levelling.jpg").exists());
		click(w, R.id.btn_wbqcont);
		finished(w, Activity.RESULT_OK);
		Driver.returnTo(hub, w);

		w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		assertTrue(checked(w, R.id.rad_wbqweedingyes) && checked(w, R.id.rad_wbqdesiltingno));
		assertEquals("10/01/2024", text(w, R.id.btn_wbqweedingdate));
		assertEquals("20/02/2024", text(w, R.id.btn_wbqlevellingdate));
		assertEquals(640, thumb(w, R.id.iv_wbqlevellingphoto));
		click(w, R.id.btn_wbqcancel);
		answer(YES);
		finished(w, Activity.RESULT_CANCELED);
		Driver.returnTo(hub, w);

		Map<String, byte[]> files = save();
		String t = today("MM/dd/yyyy");
		assertEquals(ID + ",WATERBODY_QUALITY,true,01/10/2024,,false," + t + ",,false," + t
				+ ",,true,02/20/2024,Levelling.jpg,false," + t + ",,false," + t + ",", row(files, "WBQuality"));
		assertNotNull(ImageIO.read(new ByteArrayInputStream(files.get("Levelling.jpg"))));
	}

	@Test
	public void waterBodyQualityRefusesUnansweredWorksAndUnpickedDates() throws Exception {
		PFWBMgmtWBQActivity w = Driver.openSection(hub, R.id.btn_wbquality, PFWBMgmtWBQActivity.class);
		click(w, R.id.rad_wbqweedingyes, R.id.rad_wbqdesiltingno, R.id.rad_wbqdeepeningno, R.id.rad_wbqlevellingno,
				R.id.rad_wbqbundrepairsno, R.id.btn_wbqcont);
		assertFalse(w.isFinishing());
		assertEquals(err(R.string.entryerror1), ShadowToast.getTextOfLatestToast());
		click(w, R.id.rad_wbqiorepairsno, R.id.btn_wbqcont);
		assertFalse(w.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(err(R.string.entryerror2)));
		pick(w, R.id.btn_wbqweedingdate, 2099, 0, 1);
		assertEquals(today("dd/MM/yyyy"), text(w, R.id.btn_wbqweedingdate));
		click(w, R.id.btn_wbqcont);
		finished(w, Activity.RESULT_OK);
	}

	@Test
	public void limingIsSavedWithDatePhotoAndQuantityAndRestored() throws Exception {
		PFWBMgmtLimingActivity l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		click(l, R.id.rad_limingyes);
		pick(l, R.id.btn_limingdate, 2024, 2, 5);
		assertTrue(snap(l, R.id.iv_limingphoto, "Liming.jpg").exists());
		((TextView) l.findViewById(R.id.et_limingqty)).setText("25");
		click(l, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);

		l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		assertTrue(checked(l, R.id.rad_limingyes));
		assertEquals("05/03/2024", text(l, R.id.btn_limingdate));
		assertEquals("25.0", text(l, R.id.et_limingqty));
		assertEquals(640, thumb(l, R.id.iv_limingphoto));
		click(l, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);

		Map<String, byte[]> files = save();
		assertEquals(ID + ",LIMING,true,03/05/2024,Liming.jpg,25.0", row(files, "Liming"));
		assertNotNull(files.get("Liming.jpg"));
	}

	@Test
	public void limingNeedsAnAnswerAndForYesADateAndQuantity() throws Exception {
		PFWBMgmtLimingActivity l = Driver.openSection(hub, R.id.btn_liming, PFWBMgmtLimingActivity.class);
		click(l, R.id.btn_limingcont);
		assertEquals(err(R.string.entryerror1), ShadowToast.getTextOfLatestToast());
		click(l, R.id.rad_limingyes, R.id.btn_limingcont);
		assertEquals(err(R.string.entryerror2) + err(R.string.entryerror8), ShadowToast.getTextOfLatestToast());
		assertFalse(l.isFinishing());
		click(l, R.id.rad_limingno, R.id.btn_limingcont);
		finished(l, Activity.RESULT_OK);
		Driver.returnTo(hub, l);
		assertEquals(ID + ",LIMING,false," + today("MM/dd/yyyy") + ",,0.0", row(save(), "Liming"));
	}

	@Test
	public void manuringIsSavedWithDatePhotoAndQuantitiesAndRestored() throws Exception {
		PFWBMgmtManuringActivity m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		click(m, R.id.rad_manuringyes);
		pick(m, R.id.btn_manuringdate, 2024, 3, 4);
		assertTrue(snap(m, R.id.iv_manuringphoto, "Manuring.jpg").exists());
		int[] fields = { R.id.et_manocattledung, R.id.et_manopoultrymanure, R.id.et_manoothers, R.id.et_maniossp,
				R.id.et_maniourea, R.id.et_manioothers };
		for (int i = 0; i < fields.length; i++)
			((TextView) m.findViewById(fields[i])).setText(Integer.toString(i + 1));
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

		Map<String, byte[]> files = save();
		assertEquals(ID + ",MANURING,true,04/04/2024,Manuring.jpg,1.0,2.0,3.0,4.0,5.0,6.0", row(files, "Manuring"));
		assertNotNull(files.get("Manuring.jpg"));
	}

	@Test
	public void manuringNeedsAnAnswerAndForYesADateAndEveryQuantity() throws Exception {
		PFWBMgmtManuringActivity m = Driver.openSection(hub, R.id.btn_manuring, PFWBMgmtManuringActivity.class);
		click(m, R.id.btn_manuringcont);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(err(R.string.entryerror1)));
		click(m, R.id.rad_manuringyes);
		for (int id : new int[] { R.id.et_manocattledung, R.id.et_manopoultrymanure, R.id.et_manoothers,
				R.id.et_maniossp, R.id.et_maniourea })
			((TextView) m.findViewById(id)).setText("1");
		click(m, R.id.btn_manuringcont);
		String e = ShadowToast.getTextOfLatestToast();
		assertTrue(e, e.endsWith(err(R.string.entryerror2) + err(R.string.entryerror10)));
		pick(m, R.id.btn_manuringdate, 2024, 3, 4);
		click(m, R.id.btn_manuringcont);
		assertEquals(err(R.string.entryerror10), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
	}

	@Test
	public void waterQualityIsSavedAndRestored() throws Exception {
		PFWBMgmtWaterQualityActivity q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		((TextView) q.findViewById(R.id.et_wqoxygenlevels)).setText("6.5");
		((TextView) q.findViewById(R.id.et_wqphlevels)).setText("7.2");
		((TextView) q.findViewById(R.id.et_wqplankton)).setText("3");
		click(q, R.id.btn_wqcont);
		finished(q, Activity.RESULT_OK);
		Driver.returnTo(hub, q);

		q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		assertEquals("6.5 7.2 0.0 3.0", text(q, R.id.et_wqoxygenlevels) + " " + text(q, R.id.et_wqphlevels) + " "
				+ text(q, R.id.et_wqturbidity) + " " + text(q, R.id.et_wqplankton));
		click(q, R.id.btn_wqcancel);
		answer(YES);
		finished(q, Activity.RESULT_CANCELED);
		Driver.returnTo(hub, q);
		assertEquals(ID + ",WATER_QUALITY,6.5,7.2,0.0,3.0", row(save(), "WaterQuality"));
	}

	@Test
	public void waterQualityNeedsOneReading() throws Exception {
		PFWBMgmtWaterQualityActivity q = Driver.openSection(hub, R.id.btn_waterquality, PFWBMgmtWaterQualityActivity.class);
		click(q, R.id.btn_wqcont);
		assertEquals(err(R.string.entryerror3), ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
	}

	/** Cancel asks first; confirmed, it deletes the photos of a section that was never saved. */
	@Test
	public void cancellingAnUnsavedSectionDeletesItsPhoto() throws Exception {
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
