/*
 * Drives the recorder activity through record, stop, play, auto-stop and finish, and through its
 * refusals and failures. setUp builds a fresh, resumed activity and fixes every sound's length at
 * 500 ms, so advancing the main looper can reach playback completion. assertStatus checks the
 * on-screen state, while held reaches the private recorder and player by field name. Each test
 * ends by finishing the activity and reading the result code and extras it set.
 */
package telronia.co.uk.jslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JSAudioRecorderActivityTest {

	private ActivityController<JSAudioRecorderActivity> mController;
	private JSAudioRecorderActivity mRecorder;

	@Before
	public void setUp() {
		// The host knows every recording as half a second of sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSAudioRecorderActivity.class);
		intent.putExtra("adUnitId", "banner-unit");
		// setup() runs the activity through create, start and resume, so its views exist before
		// any press.
		mController = Robolectric.buildActivity(JSAudioRecorderActivity.class, intent).setup();
		mRecorder = mController.get();
	}

	/**
	 * Reflection ties these tests to the field names mAudioRecorder and mAudioPlayer, so renaming
	 * either field breaks them at run time, not at compile time.
	 */
	private Object held(String fieldName) throws Exception {
		Field field = JSAudioRecorderActivity.class.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(mRecorder);
	}

	private void press(int buttonId) {
		mRecorder.findViewById(buttonId).performClick();
	}

	/**
	 * A button's state is judged by the drawable resource its background was inflated from, as
	 * Robolectric records it, because the images themselves can't be compared.
	 */
	private void assertStatus(int statusId, int textId, int buttonId, int drawableId) {
		assertEquals(mRecorder.getString(textId), ((TextView) mRecorder.findViewById(statusId)).getText().toString());
		ImageButton button = (ImageButton) mRecorder.findViewById(buttonId);
		assertEquals(drawableId, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void recordPlayBackAndFinish() throws Exception {
		RelativeLayout base = (RelativeLayout) mRecorder.findViewById(R.id.base_layout);
		// The banner is expected as the base layout's last child, pinned to the bottom.
		AdView banner = (AdView) base.getChildAt(base.getChildCount() - 1);
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		// The take is saved under external storage with .3gp added to the typed name, so memo
		// becomes memo.3gp.
		String expectedPath = Environment.getExternalStorageDirectory().getPath() + "/TelroNia/Sounds/memo.3gp";
		EditText fileName = (EditText) mRecorder.findViewById(R.id.file_name_edit);
		fileName.setText("memo");
		// One button toggles recording. The first press starts a take, locks the name field and
		// points the recorder at the expected path.
		press(R.id.record_button);
		assertStatus(R.id.recording_status, R.string.recordingStatus_Recording, R.id.record_button, R.drawable.record_button_on);
		assertFalse(fileName.isEnabled());
		assertEquals(expectedPath, shadowOf((MediaRecorder) held("mAudioRecorder")).getOutputPath());

		press(R.id.record_button);
		assertStatus(R.id.recording_status, R.string.recordingStatus_Stopped, R.id.record_button, R.drawable.record_button_off);
		assertTrue(fileName.isEnabled());

		press(R.id.playback_button);
		assertStatus(R.id.playback_status, R.string.playbackStatus_Play, R.id.playback_button, R.drawable.play_button_on);
		press(R.id.playback_button);
		assertStatus(R.id.playback_status, R.string.playbackStatus_Stopped, R.id.playback_button, R.drawable.play_button_off);

		// Played again, it stops by itself when the sound ends.
		press(R.id.playback_button);
		assertFalse(fileName.isEnabled());
		// Advancing 600 ms passes the 500 ms length set in setUp. The player's completion then
		// fires and resets the status, the button and the name field.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertStatus(R.id.playback_status, R.string.playbackStatus_Stopped, R.id.playback_button, R.drawable.play_button_off);
		assertTrue(fileName.isEnabled());

		// With a finished take, finish returns RESULT_OK, the bare file name and the absolute
		// path.
		mRecorder.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(mRecorder).getResultCode());
		Intent result = shadowOf(mRecorder).getResultIntent();
		assertEquals("memo.3gp", result.getStringExtra("SoundFilePath"));
		assertEquals(expectedPath, result.getStringExtra("SoundFilePathAbsolute"));
	}

	@Test
	public void refusalsAndCancel() {
		press(R.id.record_button);
		assertEquals("Please enter a \"File name\".", ShadowToast.getTextOfLatestToast());

		((EditText) mRecorder.findViewById(R.id.file_name_edit)).setText("memo.wav");
		press(R.id.record_button);
		// A name containing a dot is refused by a toast naming the field and the character, and
		// recording never starts.
		assertTrue(ShadowToast.showedToast("file_name_edit contains an invalid character; '.'\nPlease remove and try again."));
		assertStatus(R.id.recording_status, R.string.recordingStatus_Stopped, R.id.record_button, R.drawable.record_button_off);

		press(R.id.playback_button);
		assertEquals("Please record a sound - nothing to play.", ShadowToast.getTextOfLatestToast());

		mRecorder.finish();
		// No take was made, so finish reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mRecorder).getResultCode());
	}

	@Test
	@Config(shadows = ShadowUnwritableRecorder.class)
	public void failedPrepareDropsTheTake() {
		((EditText) mRecorder.findViewById(R.id.file_name_edit)).setText("memo");
		press(R.id.record_button);
		// The exception's message from prepare is appended to the toast text.
		assertEquals("Recording failed, Read-only file system", ShadowToast.getTextOfLatestToast());
		assertStatus(R.id.recording_status, R.string.recordingStatus_Stopped, R.id.record_button, R.drawable.record_button_off);

		mRecorder.finish();
		// A take that failed to prepare is not returned as a result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mRecorder).getResultCode());
	}

	@Test
	public void leavingMidTakeOrPlaybackReleasesThem() throws Exception {
		((EditText) mRecorder.findViewById(R.id.file_name_edit)).setText("memo");
		press(R.id.record_button);
		MediaRecorder recorder = (MediaRecorder) held("mAudioRecorder");
		// Destroying the activity in the middle of a take must release the recorder.
		mController.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		// setUp is run again to get a fresh activity and controller for the playback half.
		setUp();
		((EditText) mRecorder.findViewById(R.id.file_name_edit)).setText("memo");
		press(R.id.record_button);
		press(R.id.record_button);
		press(R.id.playback_button);
		MediaPlayer player = (MediaPlayer) held("mAudioPlayer");
		mController.pause().stop().destroy();
		// Destroying during playback must leave the player released, in its END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** A storage card that can't be written, so the recorder fails to prepare as a device's does. */
	@Implements(MediaRecorder.class)
	public static class ShadowUnwritableRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			// This override has no throws clause, so raise rethrows the checked IOException
			// unchecked. With E inferred as RuntimeException the compiler accepts the call, and
			// erasure makes the cast a no-op, so the IOException itself propagates.
			ShadowUnwritableRecorder.<RuntimeException>raise(new IOException("Read-only file system"));
		}

		@SuppressWarnings("unchecked")
		private static <E extends Throwable> void raise(Throwable e) throws E {
			throw (E) e;
		}
	}
}
