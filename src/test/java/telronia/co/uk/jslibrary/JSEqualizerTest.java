/*
 * Runs the equalizer activity on a device with more bands than sliders and checks its preset list,
 * band labels and slider levels, and the levels and preset it returns. sliderLevels subtracts 1500
 * from each slider's progress. Progress 0 therefore reads as level -1500, and progress 1500 as a
 * flat band.
 */
package telronia.co.uk.jslibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSEqualizerTest {

	/**
	 * Idling after setup lets work the activity posted, such as spinner selection callbacks, run
	 * before the checks.
	 */
	private JSEqualizer start(Intent intent) {
		JSEqualizer equalizer = Robolectric.buildActivity(JSEqualizer.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return equalizer;
	}

	/**
	 * Sliders are found by the names eq_band_1 to eq_band_5, so only MAX_BANDS bands are ever
	 * read.
	 */
	private SeekBar slider(JSEqualizer equalizer, int bandNo) {
		return (SeekBar) equalizer.findViewById(equalizer.getResources().getIdentifier("eq_band_" + bandNo, "id",
				equalizer.getPackageName()));
	}

	private int[] sliderLevels(JSEqualizer equalizer) {
		int[] levels = new int[JSEqualizer.MAX_BANDS];
		for (int band = 0; band < levels.length; band++) {
			levels[band] = slider(equalizer, band + 1).getProgress() - 1500;
		}
		return levels;
	}

	@Test
	public void presetThenSliderGivesCustomLevelsOnHome() {
		JSEqualizer equalizer = start(new Intent(RuntimeEnvironment.getApplication(), JSEqualizer.class));
		Spinner presets = (Spinner) equalizer.findViewById(R.id.presets_spinner);
		// Custom is the fourth and last entry, after the device's presets.
		assertEquals(4, presets.getCount());
		assertEquals("Custom", presets.getItemAtPosition(3));
		assertEquals("Frequency 30Hz-120Hz", ((TextView) equalizer.findViewById(R.id.band_1_text)).getText());
		assertEquals("Frequency 7kHz-14kHz", ((TextView) equalizer.findViewById(R.id.band_5_text)).getText());

		presets.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing preset 1 moves the five sliders to that preset's first five levels.
		assertArrayEquals(new int[] { 900, 600, 0, -300, -600 }, sliderLevels(equalizer));

		// The device has a sixth band with no slider; dragging one still keeps five custom levels.
		SeekBar band3 = slider(equalizer, 3);
		band3.requestFocus();
		band3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idle();
		// One D-pad step raises band 3 from 0 to 150, and moving a slider switches the spinner to
		// Custom.
		assertEquals(3, presets.getSelectedItemPosition());

		shadowOf(equalizer).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(equalizer).getResultCode());
		Intent result = shadowOf(equalizer).getResultIntent();
		// Home returns RESULT_OK with the five levels, including the dragged band, and the Custom
		// position.
		assertArrayEquals(new short[] { 900, 600, 150, -300, -600 }, result.getShortArrayExtra("Equ_Custom_Levels"));
		assertEquals(3, result.getIntExtra("Equ_Preset", -1));
	}

	@Test
	public void extrasRestoreCustomLevels() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSEqualizer.class);
		// Custom levels and the Custom position passed in are put back on the sliders.
		intent.putExtra("Equ_Custom_Levels", new short[] { 100, -200, 300, -400, 500 });
		intent.putExtra("Equ_Preset", 3);
		JSEqualizer equalizer = start(intent);

		assertEquals(3, ((Spinner) equalizer.findViewById(R.id.presets_spinner)).getSelectedItemPosition());
		assertArrayEquals(new int[] { 100, -200, 300, -400, 500 }, sliderLevels(equalizer));
	}

	@Test
	public void getHertzNamesEachRange() {
		JSEqualizer equalizer = start(new Intent(RuntimeEnvironment.getApplication(), JSEqualizer.class));
		// Inputs are milliHertz, truncated to whole units. The unit steps up exactly at 1000 Hz
		// and at 1000 kHz, so 999999 gives 999Hz and 1000000 gives 1kHz.
		assertEquals("999Hz", equalizer.getHertz(999999));
		assertEquals("1kHz", equalizer.getHertz(1000000));
		assertEquals("999kHz", equalizer.getHertz(999999999));
		assertEquals("1MHz", equalizer.getHertz(1000000000));
	}
}
