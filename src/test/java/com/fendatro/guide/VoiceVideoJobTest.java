/*
 * Runs the voice and video introduction screens end to end for a guide logged in through the app.
 * The voice test records four seconds, plays the file on Robolectric's media player shadow and
 * uploads it. It checks the saved name on the server, in the app's cached detail and in the cloud
 * store, then replays the renamed file and reopens the screen. The video test records and uploads
 * from the me tab, and two tests check that recordings of three seconds or less are dropped.
 * serverGuide reads guideId, so loggedInOnMeTab must run first.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.setting.UpdateVoiceActivity;
import com.fendatro.guide.application.setting.video.MyVideoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 15: the voice introduction (record, play, upload) and the video introduction (record, upload). */
public class VoiceVideoJobTest extends AppTestBase {

	private static final String MOBILE = "13800001501";

	private String guideId;

	/**
	 * A guide logged in through the app, on the main screen's "me" tab, on a phone with its storage
	 * mounted and microphone and camera allowed.
	 */
	private FendatroGuideActivity loggedInOnMeTab() {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		// Grants both runtime permissions and mounts external storage before any recording screen
		// opens, since the recordings are read back from files on disk below.
		shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return mainScreenOnMeTab();
	}

	@Test
	public void voiceIsRecordedPlayedAndUploaded() {
		loggedInOnMeTab();
		final UpdateVoiceActivity voice = launch(UpdateVoiceActivity.class);
		// Nothing is recorded yet, so upload starts disabled; it enables only after a long enough
		// recording is stopped.
		assertFalse(voice.findViewById(R.id.update_voice_activity_upload_btn).isEnabled());
		click(voice, R.id.update_voice_activity_record_btn);
		// The timer label counts whole seconds with a trailing ″ mark; waiting for "4 ″" lets four
		// seconds pass before the same button stops the recording.
		waitUntil("four seconds recorded", textIs(voice, R.id.update_voice_activity_time_tv, "4 ″"));
		click(voice, R.id.update_voice_activity_record_btn);
		waitUntil("the recording done", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voice.findViewById(R.id.update_voice_activity_upload_btn).isEnabled();
			}
		});
		assertEquals(View.VISIBLE, voice.findViewById(R.id.update_voice_activity_play_btn).getVisibility());

		// the device's player knows the recording: it lasts four seconds
		File recording = newestFile(new File(FendatroConstant.AUDIO_RECORD_PATH), ".mp3");
		// Robolectric's shadow player only plays sources registered with it; this MediaInfo gives
		// a 4000 ms duration and no preparation delay, matching the four seconds recorded.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		click(voice, R.id.update_voice_activity_play_btn);
		// The record button is disabled for as long as playback runs, so its disabled and
		// re-enabled states mark the start and end of playing.
		waitUntil("playing", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !voice.findViewById(R.id.update_voice_activity_record_btn).isEnabled();
			}
		});
		waitUntil("played to the end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voice.findViewById(R.id.update_voice_activity_record_btn).isEnabled();
			}
		});

		click(voice, R.id.update_voice_activity_upload_btn);
		waitForToast("操作成功");
		String saved = serverGuide().get("gd_voice").getAsString();
		// The saved name is the length in seconds, a dash, then a hex name ending in .mp3.
		assertTrue(saved, saved.matches("4-[0-9a-f]+\\.mp3"));
		assertEquals(saved, FendatroApp.getUserDetailBean().getGd_voice());
		// substring(2) drops the "4-" prefix: "4-ab12.mp3" is looked up as "ab12.mp3" in the
		// sounds folder.
		assertTrue(inCloudStore("sounds", saved.substring(2)));

		// the upload renamed the recording; it still plays, from its new name
		assertFalse(recording.exists());
		// An empty suffix matches every file, so this picks the newest file of any name that the
		// upload left in the folder.
		File renamed = newestFile(new File(FendatroConstant.AUDIO_RECORD_PATH), "");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(renamed.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		click(voice, R.id.update_voice_activity_play_btn);
		// Stops on either outcome, so a failed replay ends the wait at once; the assertion below
		// then shows the latest toast text as its message.
		waitUntil("playing again, or its failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !voice.findViewById(R.id.update_voice_activity_record_btn).isEnabled()
						|| "播放失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(ShadowToast.getTextOfLatestToast(), voice.findViewById(R.id.update_voice_activity_record_btn).isEnabled());
		waitUntil("played to the end again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voice.findViewById(R.id.update_voice_activity_record_btn).isEnabled();
			}
		});

		// A fresh screen reads back the saved voice: its length label, the checked title box and a
		// visible play button.
		UpdateVoiceActivity again = launch(UpdateVoiceActivity.class);
		assertEquals("4 ″", ((TextView) again.findViewById(R.id.update_voice_activity_time_tv)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.update_voice_activity_title_checkbox)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_voice_activity_play_btn).getVisibility());
	}

	@Test
	public void aVoiceOfThreeSecondsOrLessIsDropped() {
		loggedInOnMeTab();
		UpdateVoiceActivity voice = launch(UpdateVoiceActivity.class);
		click(voice, R.id.update_voice_activity_record_btn);
		// One second is within the three seconds or less that get dropped, so stopping here leaves
		// upload disabled and the play button invisible.
		waitUntil("one second recorded", textIs(voice, R.id.update_voice_activity_time_tv, "1 ″"));
		click(voice, R.id.update_voice_activity_record_btn);
		assertEquals("录音时间过短", lastToast());
		assertFalse(voice.findViewById(R.id.update_voice_activity_upload_btn).isEnabled());
		assertEquals(View.INVISIBLE, voice.findViewById(R.id.update_voice_activity_play_btn).getVisibility());
	}

	@Test
	public void videoFromMeTabIsRecordedAndUploaded() {
		FendatroGuideActivity main = loggedInOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_video);
		final MyVideoActivity video = launch(MyVideoActivity.class, waitForStarted(main, MyVideoActivity.class));
		assertFalse(video.findViewById(R.id.my_video_activity_upload_btn).isEnabled());
		click(video, R.id.my_video_activity_record_btn);
		waitUntil("five seconds recorded", textIs(video, R.id.my_video_activity_time_tv, "5 ″"));
		click(video, R.id.my_video_activity_record_btn);
		assertTrue(video.findViewById(R.id.my_video_activity_upload_btn).isEnabled());

		click(video, R.id.my_video_activity_upload_btn);
		waitForToast("上传成功");
		String saved = serverGuide().get("gd_vedio").getAsString();
		assertTrue(saved, saved.endsWith(".mp4"));
		assertEquals(saved, FendatroApp.getUserDetailBean().getGd_vedio());
		assertTrue(inCloudStore("videos", saved));
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
	}

	@Test
	public void aVideoOfThreeSecondsOrLessIsDropped() {
		loggedInOnMeTab();
		MyVideoActivity video = launch(MyVideoActivity.class);
		click(video, R.id.my_video_activity_record_btn);
		waitUntil("two seconds recorded", textIs(video, R.id.my_video_activity_time_tv, "2 ″"));
		click(video, R.id.my_video_activity_record_btn);
		assertEquals("录制时间过短", lastToast());
		assertFalse(video.findViewById(R.id.my_video_activity_upload_btn).isEnabled());
		// The server's video field is still an empty string, so nothing was uploaded.
		assertEquals("", serverGuide().get("gd_vedio").getAsString());
	}

	// ------------------------------------------------------------------ helpers

	private JsonObject serverGuide() {
		// Asks the server for the guide using its id and the token of the current login, and
		// returns the result object that holds fields such as gd_voice and gd_vedio.
		String answer = post("/guide/getGuide", "user_id", guideId, "token", FendatroApp.getUserToken());
		return new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("result");
	}

	/** Whether the cloud file store holds a file of this name in this folder. */
	private static boolean inCloudStore(String folder, String name) {
		com.alibaba.sdk.android.media.LocalMediaService store = com.alibaba.sdk.android.AlibabaSDK
				.getService(com.alibaba.sdk.android.media.LocalMediaService.class);
		// A missing media service counts as not stored; otherwise the file must exist under
		// root/fendatro/<folder>/<name>.
		return store != null && new File(new File(new File(store.getRoot(), "fendatro"), folder), name).isFile();
	}

	private static File newestFile(File dir, String suffix) {
		File newest = null;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// With >=, the later file in the listing wins when modification times are equal; a
			// missing directory lists as null and is treated as empty.
			if (files[i].getName().endsWith(suffix) && (newest == null || files[i].lastModified() >= newest.lastModified())) {
				newest = files[i];
			}
		}
		if (newest == null) {
			throw new AssertionError("no " + suffix + " file in " + dir);
		}
		return newest;
	}

	private static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the label afresh on each call, so waitUntil can poll it until the timer
				// reaches the text.
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		};
	}
}
