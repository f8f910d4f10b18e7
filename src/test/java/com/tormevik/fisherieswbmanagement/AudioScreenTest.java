/*
 * Exercises the audio note screen reached from the health section through Driver, with Mic
 * replacing the platform recorder. openAudio logs in, opens a survey for codes 0102030405 and WB8,
 * and sets the shared fields. record simulates a finished recording by writing bytes and
 * registering a 3000 ms media duration, which later steps rely on for playback timing and saving.
 */
package com.tormevik.fisherieswbmanagement;

import static com.tormevik.fisherieswbmanagement.Driver.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.media.MediaRecorder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** The health section's audio note is recorded, played back and saved with the survey. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioScreenTest.Mic.class)
public class AudioScreenTest {
	/** The recorder as on a device: prepare opens the output file, start needs a prepared recorder. */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		@Implementation(methodName = "prepare")
		protected void openOutput() throws IOException {
			// Opening the path with mode rw creates a missing file and throws an IOException when
			// its folder is gone, before the super call can mark the recorder prepared.
			new RandomAccessFile(getOutputPath(), "rw").close();
			super.prepare();
		}

		@Implementation
		protected void start() {
			// Throws when start comes without a successful prepare, for example after the open
			// above failed.
			if (getState() != STATE_PREPARED)
				throw new IllegalStateException("start before prepare");
			super.start();
		}
	}

	/**
	 * Set by openAudio and read by each test's later steps; recording is the file the screen is
	 * expected to write into.
	 */
	PFWBMgmtEntry entry;
	PFWBMgmtUpdateActivity hub;
	PFWBMgmtHealthMgmtActivity health;
	File recording;

	/** From the app's start: health section, disease Yes, the audio button. */
	PFWBMgmtAudioActivity openAudio() throws Exception {
		entry = Driver.loginAsDemo();
		hub = Driver.startSurvey(entry, "0102030405", "WB8");
		health = Driver.openSection(hub, R.id.btn_healthmgmt, PFWBMgmtHealthMgmtActivity.class);
		health.findViewById(R.id.rad_diseaseyes).performClick();
		health.findViewById(R.id.btn_diseaseaudio).performClick();
		// The expected name, which the saved CSV's last column and the zip entry must match.
		recording = new File(health.survey.getAudioDir(), "DiseaseAudio.mp4");
		return Driver.next(health, PFWBMgmtAudioActivity.class);
	}

	/** Record, stop; the shadow recorder writes nothing, so the test plays the microphone. */
	void record(PFWBMgmtAudioActivity audio) throws Exception {
		click(audio, R.id.btn_pfwbarecord);
		// Written between the two taps, while the screen records, because the shadow recorder
		// leaves the file empty.
		Files.write(recording.toPath(), "mic".getBytes(UTF_8));
		click(audio, R.id.btn_pfwbarecord);
		// A 3000 ms duration with zero preparation delay, so playback ends after three seconds of
		// looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** A button's drawable and label, e.g. "stop_audio Stop". */
	static String face(Activity screen, int button, int label) {
		// getCreatedFromResId gives the resource the background was loaded from, and its entry
		// name yields a word such as stop_audio.
		int drawable = shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId();
		return screen.getResources().getResourceEntryName(drawable) + " "
				+ text(screen, label);
	}

	static String rec(Activity audio) {
		return face(audio, R.id.btn_pfwbarecord, R.id.tv_pfwbarec);
	}

	static String play(Activity audio) {
		return face(audio, R.id.btn_pfwbaplay, R.id.tv_pfwbaplay);
	}

	@Test
	public void recordThenStopSwitchesTheFaceAndEnablesPlay() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		assertFalse(audio.findViewById(R.id.btn_pfwbaplay).isEnabled());
		click(audio, R.id.btn_pfwbarecord);
		assertEquals("stop_audio Stop", rec(audio));
		click(audio, R.id.btn_pfwbarecord);
		assertEquals("record_audio Record", rec(audio));
		assertTrue(audio.findViewById(R.id.btn_pfwbaplay).isEnabled());
	}

	@Test
	public void playThenStopAndTheEndOfPlaybackSwitchPlayBack() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		record(audio);
		click(audio, R.id.btn_pfwbaplay);
		assertEquals("stop_audio Stop", play(audio));
		click(audio, R.id.btn_pfwbaplay);
		assertEquals("play_audio Play", play(audio));
		click(audio, R.id.btn_pfwbaplay);
		assertEquals("stop_audio Stop", play(audio));
		// Four seconds passes the 3000 ms duration set in record, so playback completes on its own
		// and the face resets.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("play_audio Play", play(audio));
	}

	@Test
	public void savedNoteIsNamedInTheSavedHealthCsv() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		record(audio);
		click(audio, R.id.btn_pfwbasave);
		// Save must finish with RESULT_OK before the result is handed back to the health screen.
		assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
		Driver.returnTo(health, audio);
		click(health, R.id.rad_trialnettingno);
		click(health, R.id.rad_medicationno);
		click(health, R.id.iv_diseasephoto);
		Driver.playCamera(health);
		click(health, R.id.btn_healthmgmtcont);
		Driver.returnTo(hub, health);
		save(entry, hub);
		String csv = new String(savedFile("0102030405WB8_HealthManagement.csv"), UTF_8);
		// The audio name must be the last column of the data row.
		assertTrue(csv, csv.endsWith(",DiseaseAudio.mp4\n"));
		// The zip holds the bytes written during record, under an Audio folder.
		assertEquals("mic", new String(savedFile("/Audio/DiseaseAudio.mp4"), UTF_8));
	}

	@Test
	public void cancelDeletesTheRecordingAndLeavesNoName() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		record(audio);
		click(audio, R.id.btn_pfwbacancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(audio).getResultCode());
		assertFalse(recording.exists());
		Driver.returnTo(health, audio);
		// After cancel, the record's CSV line ends with an empty last field where the audio name
		// would go.
		assertTrue(health.survey.getHealthRecord().toCsvLine().endsWith(",\n"));
	}

	/** Save without a recording hands back no name, so the next audio tap opens with none. */
	@Test
	public void openedWithoutAFileNameShowsTheErrorAndCloses() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		click(audio, R.id.btn_pfwbasave);
		Driver.returnTo(health, audio);
		click(health, R.id.btn_diseaseaudio);
		audio = Driver.next(health, PFWBMgmtAudioActivity.class);
		// The reopened screen gets no file name, so it must show audioerror and finish.
		toast(audio, R.string.audioerror);
		assertTrue(audio.isFinishing());
	}

	@Test
	public void theLimitOrLeavingTheScreenStopsRecordingAndPlayback() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		click(audio, R.id.btn_pfwbarecord);
		// Called directly with the max-duration code, as the recorder reports reaching its limit,
		// passing null for the recorder.
		audio.onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertEquals("record_audio Record", rec(audio));
		record(audio);
		// Instrumentation drives onPause and onResume, as leaving and returning to the screen
		// would.
		Instrumentation host = new Instrumentation();
		click(audio, R.id.btn_pfwbaplay);
		// Playback and then recording are both running when the pause comes; after resume both
		// faces must be idle, and recording must start again.
		click(audio, R.id.btn_pfwbarecord);
		host.callActivityOnPause(audio);
		host.callActivityOnResume(audio);
		assertEquals("record_audio Record", rec(audio));
		assertEquals("play_audio Play", play(audio));
		click(audio, R.id.btn_pfwbarecord);
		assertEquals("stop_audio Stop", rec(audio));
	}

	@Test
	public void recordingWithTheAudioFolderGoneFailsAndCanBeTriedAgain() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		// File.delete removes a folder only when it is empty, so this also checks that nothing was
		// left in it; without the folder, Mic's open fails.
		assertTrue(recording.getParentFile().delete()); // storage gone
		click(audio, R.id.btn_pfwbarecord);
		toast(audio, R.string.audioerror);
		assertEquals("record_audio Record", rec(audio));
		// Recreating the folder lets the same screen record again without being reopened.
		recording.getParentFile().mkdirs();
		record(audio);
		assertEquals("record_audio Record", rec(audio));
		assertTrue(audio.findViewById(R.id.btn_pfwbaplay).isEnabled());
	}

	@Test
	public void aRecordingThatCannotBeReadLeavesPlayIdle() throws Exception {
		PFWBMgmtAudioActivity audio = openAudio();
		record(audio);
		// The player now throws on opening this path, as it would for an unreadable file.
		ShadowMediaPlayer.addException(DataSource.toDataSource(recording.getPath()), new IOException("unreadable"));
		click(audio, R.id.btn_pfwbaplay);
		assertEquals("play_audio Play", play(audio));
		// No assertion follows, so the test passes only if a play tap after a pause throws
		// nothing.
		new Instrumentation().callActivityOnPause(audio);
		click(audio, R.id.btn_pfwbaplay);
	}
}
