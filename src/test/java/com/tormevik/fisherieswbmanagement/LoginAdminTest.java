/*
 * Covers sign-in and administration from the login screen: the seeded Admin and Demo users in the
 * SQLite file under Fisheries, the greeting each role sees, the Hindi and English switch, and user
 * registration through the admin's New user screen. openRegistration and fill put a registration
 * screen into a known state. The tests then press Register and check the toast, the result code,
 * or a later sign-in with the new account. Some tests open the database file directly to check
 * what the app stored.
 */
package com.tormevik.fisherieswbmanagement;

import static com.tormevik.fisherieswbmanagement.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Seeded users, sign in, language, user registration by the admin, leaving. */
@RunWith(RobolectricTestRunner.class)
public class LoginAdminTest {

	/** From the app's start as Admin: opens New user. */
	static PFWBMgmtUserRegActivity openRegistration() throws Exception {
		// Admin with password 1234 reaches the admin screen, whose New user button opens
		// registration.
		PFWBMgmtAdminActivity admin = login("Admin", "1234", PFWBMgmtAdminActivity.class);
		admin.findViewById(R.id.ib_newuser).performClick();
		return next(admin, PFWBMgmtUserRegActivity.class);
	}

	/**
	 * Fills only the first name, user id and the two password fields; location and user type keep
	 * their default spinner positions unless a test sets them.
	 */
	static void fill(PFWBMgmtUserRegActivity reg, String id, String pw, String confirm) {
		type(reg, R.id.et_firstname, "Asha");
		type(reg, R.id.et_userid, id);
		type(reg, R.id.et_passwd, pw);
		type(reg, R.id.et_confirmpasswd, confirm);
	}

	@Test
	public void laterStartUpdatesTheAdminRowInsteadOfAddingOne() throws Exception {
		AppStartTest.startAtLogin();
		File db = new File(Environment.getExternalStorageDirectory(), "Fisheries/pacsfishdb.sqlite");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Changes Admin's stored password outside the app. The second startAtLogin must still list
		// only two users and must let Admin in with 1234, so startup rewrites the existing Admin
		// row instead of inserting another.
		sql.execSQL("update PACSFishUSERS set PASSWORD = ? where USERID = ?", new Object[] { "0000", "Admin" });
		sql.close();
		assertEquals(2, ((Spinner) AppStartTest.startAtLogin().findViewById(R.id.sp_username)).getCount());
		login("Admin", "1234", PFWBMgmtAdminActivity.class);
	}

	@Test
	public void adminAndDemoSignInToTheirScreensAndAreGreeted() throws Exception {
		PFWBMgmtLoginActivity login = typeLogin("Admin", "1234");
		// A good sign-in finishes the login screen and opens the screen for the user's role.
		assertTrue(login.isFinishing());
		PFWBMgmtAdminActivity admin = next(login, PFWBMgmtAdminActivity.class);
		assertEquals(UserRole.MOBILE_ADMIN, app().getLoggedInUser().role);
		// trim drops surrounding whitespace from the view text before the two-line greeting is
		// compared.
		assertEquals("Welcome Admin\nAdmin, Hyderabad", text(admin, R.id.tv_info_admin_main).trim());

		PFWBMgmtEntry entry = loginAsDemo();
		assertEquals("Demo", app().getLoggedInUser().fullName);
		assertEquals("Welcome Demo\nExample Org, Hyderabad", text(entry, R.id.tv_info_main).trim());
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndStays() throws Exception {
		// Demo's password is not 1234, so this sign-in fails, shows the loginfail dialog and
		// starts nothing.
		PFWBMgmtLoginActivity login = typeLogin("Demo", "1234");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.alert_loginfail), shadowOf(dialog).getTitle().toString());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void hindiSwitchesLocaleStringsAndFontsAndEnglishSwitchesBack() throws Exception {
		PFWBMgmtLoginActivity login = AppStartTest.startAtLogin();
		((RadioButton) login.findViewById(R.id.rad_hindi)).setChecked(true);
		assertEquals(Language.HINDI, app().getLanguage());
		// Hindi switches the application's resource locale to hi, so titles come from the Hindi
		// strings and buttons use the mangal font.
		assertEquals("hi", app().getResources().getConfiguration().locale.getLanguage());
		PFWBMgmtEntry entry = loginAsDemo();
		Button cont = (Button) entry.findViewById(R.id.btn_ucont);
		assertEquals("जल निकाय अद्यतन", text(entry, R.id.tv_titlebar));
		assertEquals("fonts/mangal.ttf", shadowOf(cont.getTypeface()).getFontDescription().getFamilyName());

		login = AppStartTest.startAtLogin();
		// The choice survives a return to the login screen, whose button then carries both English
		// and Hindi text.
		assertTrue(((RadioButton) login.findViewById(R.id.rad_hindi)).isChecked());
		assertEquals("Login - लॉगिन", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
		((RadioButton) login.findViewById(R.id.rad_english)).setChecked(true);
		assertEquals("en", app().getResources().getConfiguration().locale.getLanguage());
		assertEquals("Water Body Update", text(loginAsDemo(), R.id.tv_titlebar));
	}

	@Test
	public void adminRegistersAUserWhoThenSignsInWithItsRole() throws Exception {
		PFWBMgmtUserRegActivity reg = openRegistration();
		fill(reg, "asha", "abcd", "abcd");
		((Spinner) reg.findViewById(R.id.sp_loc)).setSelection(2);
		((Spinner) reg.findViewById(R.id.sp_usertype)).setSelection(1);
		reg.findViewById(R.id.btn_urregister).performClick();
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

		PFWBMgmtAdminActivity admin = login("asha", "abcd", PFWBMgmtAdminActivity.class);
		assertEquals("Welcome Asha\nasha, Patna", text(admin, R.id.tv_info_admin_main).trim());
	}

	@Test
	public void passwordIsStoredHashedAndCaseSensitive() throws Exception {
		PFWBMgmtUserRegActivity reg = openRegistration();
		fill(reg, "ravi", "Abcd", "Abcd");
		type(reg, R.id.et_middlename, "Rani");
		type(reg, R.id.et_lastname, "Devi");
		reg.findViewById(R.id.btn_urregister).performClick();
		assertTrue(reg.isFinishing());

		// The same password in a different case fails, so the stored check is case-sensitive.
		assertFalse(typeLogin("ravi", "abcd").isFinishing());
		PFWBMgmtEntry entry = login("ravi", "Abcd", PFWBMgmtEntry.class);
		// Here the second greeting line shows the last name Devi, where the user registered
		// without a last name shows the user id.
		assertEquals("Welcome Asha\nDevi, Hyderabad", text(entry, R.id.tv_info_main).trim());
		File db = new File(Environment.getExternalStorageDirectory(), "Fisheries/pacsfishdb.sqlite");
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor rows = sql.rawQuery("select PASSWORD from PACSFishUSERS", null);
		// Every stored PASSWORD value must differ from each plain password used in these tests.
		while (rows.moveToNext())
			assertFalse(rows.getString(0), java.util.Arrays.asList("Abcd", "1234", "1111").contains(rows.getString(0)));
		rows.close();
		sql.close();
	}

	@Test
	public void registrationRefusesMissingShortMismatchedAndExistingUsers() throws Exception {
		PFWBMgmtUserRegActivity reg = openRegistration();
		reg.findViewById(R.id.btn_urregister).performClick();
		toast(reg, R.string.toast_mandatory);

		// A three-character password gets the same mandatory toast as empty fields, while four
		// characters pass, so passwords need at least four.
		fill(reg, "asha", "abc", "abc");
		reg.findViewById(R.id.btn_urregister).performClick();
		toast(reg, R.string.toast_mandatory);

		fill(reg, "asha", "abcd", "abce");
		reg.findViewById(R.id.btn_urregister).performClick();
		toast(reg, R.string.toast_regPasswds);

		// An id already in the users table is refused, and the screen stays open.
		fill(reg, "Demo", "abcd", "abcd");
		reg.findViewById(R.id.btn_urregister).performClick();
		toast(reg, R.string.toast_regUserExists);
		assertFalse(reg.isFinishing());
	}

	@Test
	public void leavingAsksFirstAndAdminYesShutsTheAppDown() throws Exception {
		PFWBMgmtLoginActivity login = AppStartTest.startAtLogin();
		login.onBackPressed();
		// No keeps the login screen open; Yes finishes it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
		login.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());

		PFWBMgmtUserRegActivity reg = openRegistration();
		reg.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());

		PFWBMgmtAdminActivity admin = login("Admin", "1234", PFWBMgmtAdminActivity.class);
		File prefs = new File(Environment.getExternalStoragePublicDirectory("FisheriesMgmt"), "FisheriesMgmtConfig.xml");
		// The preferences file is written only when the admin confirms Exit, not at sign-in.
		assertFalse(prefs.exists());
		admin.findViewById(R.id.btn_admin_exit).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(admin.isFinishing());
		assertTrue(prefs.exists());
	}
}
