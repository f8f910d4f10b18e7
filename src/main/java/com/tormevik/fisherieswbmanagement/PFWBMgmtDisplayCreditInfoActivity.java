/*
 * Splash screen: shows the credit image under the app name and schedules a timer task two seconds
 * later. Back plays a beep, cancels the timer and finishes with RESULT_CANCELED.
 * finishCreditInfo(true) opens the login screen.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

public class PFWBMgmtDisplayCreditInfoActivity extends WaterBodyBaseActivity {
	private ImageView creditImage;
	Timer splashTimer;
	private TextView titleText;
	private ToneGenerator toneGenerator;

	private void initCreditImage() {
		creditImage = (ImageView) findViewById(R.id.iv_di);
	}

	private void openLogin() {
		Intent intent = new Intent(this, PFWBMgmtLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Only the cancel path stops the timer, so the pending task cannot fire after back.
	 */
	protected void finishCreditInfo(boolean moveToLogin) {
		if (moveToLogin) {
			setResult(RESULT_OK);
			openLogin();
		} else {
			splashTimer.cancel();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Releases the tone generator when the activity goes away, so a tone started before
	 * finishCreditInfo plays out.
	 */
	@Override
	protected void onDestroy() {
		toneGenerator.release();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// The beep plays on the notification stream at full volume before the activity finishes.
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		finishCreditInfo(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_display_info_mspace);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText(getResources().getString(R.string.app_name));
		toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION,
				ToneGenerator.MAX_VOLUME);
		initCreditImage();
		splashTimer = new Timer();
		// Runs the task once after 2000 ms on the Timer's background thread.
		splashTimer.schedule(
				new CreditInfoTimerTask(
						PFWBMgmtDisplayCreditInfoActivity.this), 2000);

	}
}
