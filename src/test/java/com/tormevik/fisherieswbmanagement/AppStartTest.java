/*
 * Drives the real start sequence under Robolectric. startAtLogin follows the launcher intent
 * through the splash screen to login, and Driver.typeLogin reuses it, so every flow test begins
 * here.
 */
package com.tormevik.fisherieswbmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host as a device would: the manifest's launcher activity, whose timer
 * hands over to the login screen. Also the README's start command: it prints what login shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Launches the manifest's launcher activity, waits for the splash timer, and opens login. */
	static PFWBMgmtLoginActivity startAtLogin() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The launcher is read from the package manager rather than named, so the test follows
		// whatever the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		Intent next = null;
		// Polls up to 100 times with 50 ms sleeps, about 5 seconds of wall-clock time, because the
		// splash timer needs real time to pass; each idle runs whatever the timer posted to the
		// main looper.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(PFWBMgmtLoginActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash screen's own intent, so any extras it set reach login.
		return Robolectric.buildActivity(PFWBMgmtLoginActivity.class, next).setup().get();
	}

	@Test
	public void splashOpensLoginWithSeededUsers() throws Exception {
		PFWBMgmtLoginActivity login = startAtLogin();
		Spinner users = (Spinner) login.findViewById(R.id.sp_username);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < users.getCount(); i++)
			names.append(i == 0 ? "" : ", ").append(users.getItemAtPosition(i));
		System.out.println("Login screen: " + ((TextView) login.findViewById(R.id.tv_titlebar)).getText()
				+ " | users: " + names);
		// Exactly two users, in this order; any other seeded list fails.
		assertEquals("Admin, Demo", names.toString());
	}
}
