/*
 * Shows the login screen: a spinner of registered user ids, a password field, language radio
 * buttons and a version label. On creation it opens the user store. If the store is empty it seeds
 * an admin and a default user, and otherwise it rewrites the admin record. It then closes the
 * store and fills the spinner from the id list. A login click reopens the store, looks up the
 * chosen id with the typed password and plays a tone, and on a match it records the login, starts
 * the admin or entry screen by role and finishes. Back presses go through a yes/no dialog that
 * cannot be cancelled.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PFWBMgmtLoginActivity extends WaterBodyBaseActivity {
	/**
	 * Created in the constructor so it exists before onCreate attaches it to the password field.
	 */
	View.OnFocusChangeListener focusListener;
	private Spinner usernameSpinner;
	private ArrayAdapter userAdapter;
	private EditText passwordField;
	private TextView forgotPasswordText;
	private TextView versionText;
	private RadioGroup languageGroup;
	private RadioButton englishRadio;
	private RadioButton hindiRadio;
	private Button loginButton;
	private List userList;
	private TextView titleText;
	private UserDatabase userDatabase;
	ToneGenerator toneGenerator;

	public PFWBMgmtLoginActivity() {
		focusListener = new LoginFocusListener(this);
	}

	private void confirmExit() {
		showConfirmDialog(getString(R.string.alert_exit),
				getString(R.string.yes), getString(R.string.no));
	}

	private void openAdminScreen() {
		startActivity(new Intent(PFWBMgmtLoginActivity.this,
				PFWBMgmtAdminActivity.class));
	}

	private void openEntryScreen() {
		startActivity(new Intent(PFWBMgmtLoginActivity.this,
				PFWBMgmtEntry.class));
	}

	/**
	 * Used when users already exist: it overwrites the stored admin record with the values from
	 * buildAdminUser and returns whether the store reports success.
	 */
	private boolean updateAdminUser() {
		UserRegistration user = buildAdminUser();
		return userDatabase.updateUser(user);
	}

	/**
	 * Builds a fresh record on each call, and insertAdminUser and updateAdminUser both use it, so
	 * startup writes these fixed values to the admin record either by insert or by update.
	 */
	UserRegistration buildAdminUser() {
		UserRegistration user = new UserRegistration();
		user.username = "Admin";
		user.password = "1234";
		user.fullName = "Admin";
		user.address = "Example Org";
		user.city = "Hyderabad";
		user.role = UserRole.MOBILE_ADMIN;
		user.phone = "9999999999";
		user.email = "admin@mail.example";
		return user;
	}

	/**
	 * The parameter is not read; the group's current checked id decides, and an id matching
	 * neither button leaves the language as it was.
	 */
	protected void applyLanguage(int checkedId) {
		if (languageGroup.getCheckedRadioButtonId() == R.id.rad_english)
			getApp().setLanguage(Language.ENGLISH);
		else if (languageGroup.getCheckedRadioButtonId() == R.id.rad_hindi)
			getApp().setLanguage(Language.HINDI);
	}

	/**
	 * The dialog cannot be cancelled, so back or an outside touch does not close it; only the two
	 * buttons do, each handled by its own listener that is given the button label.
	 */
	public void showConfirmDialog(String msg, final String yes, String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(yes, new LoginExitConfirmListener(this, yes));
		builder.setNegativeButton(no, new LoginCancelListener(this, no));
		builder.create();
		builder.show();
	}

	/**
	 * Returns the store's insert result; onCreate treats a value above zero as success and reloads
	 * the id list.
	 */
	public int insertAdminUser() {
		UserRegistration user = buildAdminUser();
		return userDatabase.insertUser(user);
	}

	/**
	 * Seeded with the admin only when the store has no user ids; unlike the admin, onCreate does
	 * not rewrite it on later startups.
	 */
	UserRegistration buildDefaultUser() {
		UserRegistration user = new UserRegistration();
		user.username = "Demo";
		user.password = "1111";
		user.fullName = "Demo";
		user.address = "Example Org";
		user.city = "Hyderabad";
		user.role = UserRole.MOBILE_USER;
		user.phone = "9999999999";
		user.email = "demo@mail.example";
		return user;
	}

	/**
	 * Releases the tone generator created in onCreate when the activity goes away.
	 */
	protected void onDestroy() {
		toneGenerator.release();
		super.onDestroy();
	}

	public int insertDefaultUser() {
		UserRegistration user = buildDefaultUser();
		return userDatabase.insertUser(user);
	}

	public void showLoginError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.alert_error);
		builder.setTitle(getString(R.string.alert_loginfail));
		builder.setInverseBackgroundForced(true);
		builder.setMessage(getString(R.string.alert_loginerror));
		builder.setNeutralButton(getString(R.string.ok),
				new LoginDismissListener(this));
		builder.create();
		builder.show();
	}

	public void showMemoryCardError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.alert_error);
		builder.setTitle(getString(R.string.alert_eMemoryCardTitle));
		builder.setInverseBackgroundForced(true);
		builder.setMessage(getString(R.string.alert_eMemoryCardError));
		builder.setNeutralButton(getString(R.string.ok),
				new LoginExitListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * Back does not close the screen directly; it asks for confirmation first.
	 */
	public void onBackPressed() {
		confirmExit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and the title layout set just
		// after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_login);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText((getResources()).getString(R.string.app_name));
		// Only the mounted state counts as usable storage. The dialog does not block, so the
		// rest of onCreate still runs.
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state))
			showMemoryCardError();
		usernameSpinner = (Spinner) findViewById(R.id.sp_username);
		userDatabase = getApp().getStore();
		userDatabase.open();
		// The store stays open from here until the close below, covering the listing and any
		// seeding or update.
		userList = userDatabase.listUserIds();
		// Seed the admin and default users when none are registered yet
		if (userList.size() <= 0) {
			if (insertAdminUser() > 0)
				userList = userDatabase.listUserIds();
			else
				Toast.makeText(getBaseContext(),
						"No registered users found. Admin user insertion failed",
						Toast.LENGTH_SHORT).show();
			// Runs even when the admin insert failed, so the default user may still be seeded; the
			// list is reloaded after each successful insert.
			if (insertDefaultUser() > 0)
				userList = userDatabase.listUserIds();
			else
				Toast.makeText(getBaseContext(),
						"Default user insertion failed", Toast.LENGTH_SHORT).show();
		} else if (!updateAdminUser())
			Toast.makeText(getBaseContext(),
					"The Admin user information could not be update", Toast.LENGTH_SHORT).show();
		userDatabase.close();
		// The adapter is built after the store closes, from the id list object already loaded
		// above.
		userAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, userList);
		userAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		usernameSpinner.setAdapter(userAdapter);
		usernameSpinner
				.setOnItemSelectedListener(new LoginItemSelectedListener(this));
		passwordField = (EditText) findViewById(R.id.et_passwd);
		passwordField.setOnFocusChangeListener(focusListener);
		passwordField.setHint(getResources().getString(R.string.password) + " - "
				+ getResources().getString(R.string.passwordhindi));
		languageGroup = (RadioGroup) findViewById(R.id.rg_languagesel);
		englishRadio = (RadioButton) findViewById(R.id.rad_english);
		hindiRadio = (RadioButton) findViewById(R.id.rad_hindi);
		languageGroup.setOnCheckedChangeListener(new LoginRadioListener(this));
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setText(getResources().getString(R.string.login) + " - "
				+ getResources().getString(R.string.loginhindi));
		forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpwd);
		forgotPasswordText.setOnClickListener(new LoginClickListener(this));
		versionText = (TextView) findViewById(R.id.tv_version);
		// Fallback shown when the package lookup throws.
		String version = "1.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("PFWBMgmtLogin", e.getMessage());
		}
		versionText.setText(getString(R.string.version) + version);
		// Created here and released in onDestroy; onLoginClick plays its tones on it.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		// Runs after the radio group's listener is attached, so checking the saved language's
		// button notifies that listener.
		if (getApp().getLanguage() == Language.HINDI)
			hindiRadio.setChecked(true);
		else
			englishRadio.setChecked(true);
	}

	/**
	 * Nothing is inflated, so the menu stays empty even though true is returned.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Opens the store only for the lookup and closes it straight after, matching the open/close
	 * pattern in onCreate.
	 */
	public void onLoginClick(View view) {
		UserRegistration user = new UserRegistration();
		user.username = usernameSpinner.getSelectedItem().toString();
		user.password = passwordField.getText().toString();
		userDatabase.open();
		// Matches on both the selected id and the typed password; user.role is read afterwards, so
		// this call is what fills it.
		boolean userFound = userDatabase.fetchUser(user);
		userDatabase.close();
		if (userFound) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
			getApp().onLogin(user);
			// A compareTo result of zero means the same enum constant: admins go to the admin
			// screen and every other role goes to the entry screen.
			if (user.role.compareTo(UserRole.MOBILE_ADMIN) == 0)
				openAdminScreen();
			else
				openEntryScreen();
			// Finishing after starting the next screen removes login from the back stack. The tone
			// generator is released in onDestroy.
			finish();
		} else {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
			showLoginError();
		}
	}

}
