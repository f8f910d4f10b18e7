/*
 * Records one voice note of at most 90 seconds as an AAC MPEG-4 file in the survey's audio folder,
 * using the file name from the AUDIOFILENAME extra, and can play it back. Record and play are each
 * a single button driven by a pending flag and the recording or playing state, and
 * updateRecordButton and updatePlayButton do both the toggle and the relabel. Save adds the file
 * name to the survey. Cancel and back delete the file. Pausing or closing stops any running media
 * through the same update methods.
 */
package com.tormevik.fisherieswbmanagement;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class PFWBMgmtAudioActivity extends WaterBodyBaseActivity implements
		MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener,
		View.OnClickListener {

	private TextView titleText;
	private MediaPlayer player = null;
	private MediaRecorder recorder = null;
	private Button recordButton;
	private Button playButton;
	private Button saveButton;
	private Button cancelButton;
	private EditText fileNameEdit;
	private Survey session;
	/**
	 * True means the next press starts; update*Button sets it from whether the media now runs.
	 */
	private boolean recordPending = true;
	/**
	 * Same meaning as recordPending, for the play button.
	 */
	private boolean playPending = true;
	private boolean recording = false;
	private boolean playing = false;
	private TextView recordLabel;
	private TextView playLabel;
	private String audioFilePath = null;
	/**
	 * Set once prepare succeeds, meaning a file may exist on disk; closeActivity only keeps or
	 * deletes a file when this is true.
	 */
	private boolean recordingStarted = false;
	private int maxDurationSeconds;
	private File audioDir;

	private void closeActivity(boolean keepRecording) {
		releaseMedia();
		// Runs after releaseMedia, so any recording is already stopped and finalized before the
		// file is kept or deleted.
		if (recordingStarted) {
			File audioFile = new File(audioFilePath);
			if (keepRecording) {
				String audioFileName = audioFile.getName();
				session.addAudioFile(audioFileName);
			} else {
				if (audioFile.exists()) {
					audioFile.delete();
				}
			}
		}
		finish();
	}

	private void applyFonts() {
		if (getApp().getLanguage() == Language.HINDI) {

			Typeface hindiFont = Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf");
			saveButton.setTypeface(hindiFont, Typeface.BOLD);
			cancelButton.setTypeface(hindiFont, Typeface.BOLD);
		}

	}

	private void toggleRecording(boolean startRecording) {
		if (startRecording) {
			startRecorder();
		} else {
			stopRecorder();
		}
	}

	private void releaseMedia() {
		if (recorder != null) {
			// A running recorder is stopped through the button update, because recordPending is
			// false while recording, so the label also returns to record.
			if (recording) {
				updateRecordButton();
			} else {
				recorder.release();
				recorder = null;
			}
		}

		if (player != null) {
			if (playing) {
				updatePlayButton();
			} else {
				player.release();
				player = null;
			}
		}

	}

	private void togglePlayback(boolean startPlayback) {
		if (startPlayback) {
			startPlayer();
		} else {
			stopPlayer();
		}
	}

	private void startPlayer() {
		player = new MediaPlayer();
		try {
			player.setDataSource(audioFilePath);
			player.setOnCompletionListener(this);
			// Prepares synchronously from the recorded file. If this throws, playing stays false
			// and the play button keeps showing play.
			player.prepare();
			player.start();
			playing = true;
		} catch (IOException e) {
			Log.e("PFWBMgmt Audio Activity", "prepare() failed");
		}

	}

	private void stopPlayer() {
		player.release();
		player = null;
		playing = false;

	}

	private void startRecorder() {
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, then the format, then the file and encoder, before
		// prepare; calling them in another order throws.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		String recordingFilePath = buildAudioFilePath();
		recorder.setOutputFile(recordingFilePath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Milliseconds, so 90 seconds becomes 90000; reaching it calls onInfo.
		recorder.setMaxDuration(maxDurationSeconds * 1000);
		recorder.setOnInfoListener(this);
		try {
			recorder.prepare();
			// Setting this before start means a file counts as created even if start fails
			// afterwards.
			recordingStarted = true;
		} catch (IOException e) {
			Log.e("PFWBMgmt Audio Activity", "prepare() failed");
			recorder.release();
			recorder = null;
			Toast.makeText(this, getResources().getString(R.string.audioerror),
					Toast.LENGTH_SHORT).show();
			return;
		}
		recorder.start();
		recording = true;
	}

	private void stopRecorder() {
		recorder.stop();
		recorder.release();
		recorder = null;
		recording = false;
		// Play is enabled only after a complete recording exists; onCreate disables it until then.
		playButton.setEnabled(true);

	}

	/**
	 * Toggles using the current flag, shows stop when media was just started, then sets the flag so
	 * that a start that failed leaves the next press starting again.
	 */
	private void updatePlayButton() {
		togglePlayback(playPending);
		if (playing) {
			playButton.setBackgroundResource(R.drawable.stop_audio);
			playLabel.setText(getResources().getString(R.string.stop));
		} else {
			playButton.setBackgroundResource(R.drawable.play_audio);
			playLabel.setText(getResources().getString(R.string.play));
		}
		playPending = !playing;
	}

	private void updateRecordButton() {
		toggleRecording(recordPending);
		if (recording) {
			recordButton.setBackgroundResource(R.drawable.stop_audio);
			recordLabel.setText(getResources().getString(R.string.stop));
		} else {
			recordButton.setBackgroundResource(R.drawable.record_audio);
			recordLabel.setText(getResources().getString(R.string.record));
		}
		recordPending = !recording;
	}

	String buildAudioFilePath() {
		fileNameEdit.setEnabled(false);
		String fileName = fileNameEdit.getText().toString();
		// Once a path is built it is reused for every take, so re-recording overwrites the same
		// file. The name field is locked so the name cannot change between takes.
		if ((audioFilePath != null) && audioFilePath.contains(fileName)) {
			return audioFilePath;
		} else {
			// For the name pond12 the path is the audio folder, then the separator, then
			// pond12.mp4.
			fileName = fileName + ".mp4";
			audioFilePath = audioDir.getAbsolutePath() + File.separator
					+ fileName;
			return audioFilePath;
		}

	}

	@Override
	public void onBackPressed() {
		getApp().playErrorTone();
		setResult(RESULT_CANCELED);
		closeActivity(false);
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.btn_pfwbarecord:
			getApp().playSuccessTone();
			updateRecordButton();
			break;
		case R.id.btn_pfwbaplay:
			getApp().playSuccessTone();
			updatePlayButton();
			break;
		case R.id.btn_pfwbasave:
			getApp().playSuccessTone();
			setResult(RESULT_OK);
			closeActivity(true);
			break;
		case R.id.btn_pfwbacancel:
			getApp().playErrorTone();
			setResult(RESULT_CANCELED);
			closeActivity(false);
			break;
		}
	}

	/**
	 * When playback ends, playPending is false, so this stops and releases the player and shows
	 * play again.
	 */
	@Override
	public void onCompletion(MediaPlayer mPlayer) {
		updatePlayButton();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_audio);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);
		// Keeps the display awake while recording so the screen does not lock partway through.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		// Title reads as the water body id, then " : ", then the activity type.
		titleText.setText(getApp().getWaterbodyId() + " : "
				+ getApp().getActivityType().toString());

		recordButton = (Button) findViewById(R.id.btn_pfwbarecord);
		playButton = (Button) findViewById(R.id.btn_pfwbaplay);
		recordLabel = (TextView) findViewById(R.id.tv_pfwbarec);
		playLabel = (TextView) findViewById(R.id.tv_pfwbaplay);
		cancelButton = (Button) findViewById(R.id.btn_pfwbacancel);
		saveButton = (Button) findViewById(R.id.btn_pfwbasave);
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		playButton.setEnabled(false);
		fileNameEdit = (EditText) findViewById(R.id.et_pfwbafilename);
		fileNameEdit.setEnabled(false);
		session = getApp().getSurvey();
		audioDir = session.getAudioDir();

		Bundle bundle = getIntent().getExtras();
		String audioFileName = bundle.getString("AUDIOFILENAME");
		// Requires an existing audio folder and a non-empty name; otherwise the user is told and
		// the activity finishes.
		if (audioDir.exists() && !audioFileName.isEmpty()) {
			fileNameEdit.setText(audioFileName);
		} else {
			logger.logEntry("PFWBMgmt Audio Activity", "No Audio File or directory. Exiting");
			Toast.makeText(PFWBMgmtAudioActivity.this,
					getResources().getString(R.string.audioerror),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		// The recording limit used by startRecorder.
		maxDurationSeconds = 90;
		applyFonts();

	}

	@Override
	public void onInfo(MediaRecorder mRecorder, int what, int extra) {
		switch (what) {
		// At the 90-second limit the recorder is stopped like a stop press, and an error tone
		// marks the cut-off.
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			updateRecordButton();
			getApp().playErrorTone();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseMedia();
	}
}
