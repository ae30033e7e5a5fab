package telronia.co.uk.jslibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Edits an Equalizer on the audio session passed in the extras. On leaving through the home button
 * it returns the custom band levels and the chosen spinner position.
 */
public class JSEqualizer extends Activity {

	/**
	 * Only the first MAX_BANDS bands get sliders. The layout must supply ids eq_band_1 to
	 * eq_band_5 and band_1_text to band_5_text.
	 */
	public final static int MAX_BANDS = 5;
	private static final String SLIDER_ID_NAME = "eq_band_";
	private static final String SLIDER_TEXT_ID_NAME_PT1 = "band_";
	private static final String SLIDER_TEXT_ID_NAME_PT2 = "_text";
	private ArrayList<SeekBar> mFrequencySliderList;
	private ArrayList<TextView> mFrequencySliderTextViewList;
	private ArrayList<String> mPresets;
	private Spinner mPresetSpinner;
	private Equalizer mEqualizer;
	private ArrayList<Short> mCustomFreqBndLvls;
	private short mMinLevel;
	private short mMaxLevel;
	private short mMidLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jsequalizer_layout);

		this.mFrequencySliderList = new ArrayList<SeekBar>();
		this.mFrequencySliderTextViewList = new ArrayList<TextView>();
		this.mCustomFreqBndLvls = new ArrayList<Short>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.setHomeButton();
		}

		// Initialise the bundle values
		int audioSessionId = 0;
		int presetLvlValue = 0;
		boolean customLvlSet = false;

		// Get the bundle values
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			audioSessionId = extras.getInt("Audio_Session_ID");
			short[] customLvls = extras.getShortArray("Equ_Custom_Levels");
			Log.e("customLvls", String.valueOf(customLvls));
			// If custom levels set then add them to the custom levels list.
			if (customLvls != null) {
				for (short custLvl : customLvls) {
					Log.e("custLvl", String.valueOf(custLvl));
					this.mCustomFreqBndLvls.add(custLvl);
				}
				// Any array, even an empty one, counts as custom levels. It needs an entry for
				// every slider, or resetFrequencyBands runs past its end.
				customLvlSet = true;
			}
			presetLvlValue = extras.getInt("Equ_Preset");
			Log.e("presetLvlValue", String.valueOf(presetLvlValue));
		}

		// Initilase elements
		this.mPresets = new ArrayList<String>();
		this.mEqualizer = new Equalizer(0, audioSessionId);
		this.mPresetSpinner = (Spinner) findViewById(R.id.presets_spinner);

		// Add all presets to the preset list.
		for (short presetValue = 0; presetValue < this.mEqualizer
				.getNumberOfPresets(); presetValue++) {
			// Device presets take spinner positions 0 to n-1, so a position is also the preset
			// index given to usePreset. Custom is appended at position n.
			this.mPresets.add(this.mEqualizer.getPresetName(presetValue));
		}

		// Add custom to the preset list.
		this.mPresets.add(this.getString(R.string.custom_preset_name));

		// Get the number of bands of the equalizer
		int numberOfBands = this.mEqualizer.getNumberOfBands();

		// Check the number of bands is not over the maximum set if so set the
		// number of bands to the maximum else leave as is.
		numberOfBands = (numberOfBands > MAX_BANDS) ? MAX_BANDS : numberOfBands;

		// Get the minimum level range and maximum level range.
		short[] levelRange = this.mEqualizer.getBandLevelRange();
		this.mMinLevel = levelRange[0];
		this.mMaxLevel = levelRange[1];

		// Calculate the mid level
		this.mMidLevel = (short) (this.mMaxLevel
				- ((this.mMaxLevel - this.mMinLevel) / 2));

		Log.e("mMaxLevel", String.valueOf(this.mMaxLevel));
		Log.e("mMinLevel", String.valueOf(this.mMinLevel));
		Log.e("mMidLevel", String.valueOf(this.mMidLevel));

		// Loop through the bands.
		for (int bandNo = 0; bandNo < numberOfBands; bandNo++) {

			// Get the frequency slider for the current band.
			int tmpResId = getResources().getIdentifier(
					SLIDER_ID_NAME + (bandNo + 1), "id", this.getPackageName());
			SeekBar tmpSeekbar = (SeekBar) this.findViewById(tmpResId);

			// Set the frequency slider maximum and progress levels.
			tmpSeekbar.setMax(this.mMaxLevel - this.mMinLevel);
			tmpSeekbar.setProgress(this.mMaxLevel / 2);

			// If the custom values are not set then set them using the level
			// range of the bands.
			if (!customLvlSet) {
				// Without levels from the extras, each shown band starts at the mid level.
				this.mCustomFreqBndLvls.add(this.mMidLevel);
			}

			tmpSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Find the index for the frequency slider selected
							int sliderIndex = mFrequencySliderList
									.indexOf(seekBar);

							// If the slider is found and it the change was
							// initiated by the user then change the custom
							// frequency band level.
							if (sliderIndex >= 0 && fromUser) {
								Log.e("progress", String
										.valueOf((short) (progress - ((mMaxLevel - mMinLevel) / 2))));
								mEqualizer.setBandLevel((short) sliderIndex,
										(short) (progress - ((mMaxLevel - mMinLevel) / 2)));

								// Change the custom frequency band levels as
								// required, one for each band with a slider.
								for (int bandNo = 0; bandNo < mFrequencySliderList
										.size(); bandNo++) {
									if (sliderIndex != bandNo) {
										mCustomFreqBndLvls.set(bandNo,
												mEqualizer
														.getBandLevel((short) bandNo));
									} else {
										mCustomFreqBndLvls
												.set(bandNo,
														(short) (progress - ((mMaxLevel - mMinLevel) / 2)));
									}
								}
								// Set the preset to custom
								mPresetSpinner.setSelection(mPresets.size() - 1);
							}
						}
					});

			// Add seek bar to the list of frequency sliders.
			this.mFrequencySliderList.add(tmpSeekbar);

			// Get the frequency text views for the current band.
			tmpResId = getResources().getIdentifier(
					SLIDER_TEXT_ID_NAME_PT1 + (bandNo + 1)
							+ SLIDER_TEXT_ID_NAME_PT2, "id",
					this.getPackageName());
			TextView tmpTextView = (TextView) this.findViewById(tmpResId);

			// Get the frequency range for the current band and set the
			// display.
			int[] freqRange = this.mEqualizer.getBandFreqRange((short) bandNo);
			// getBandFreqRange reports milliHertz, which getHertz converts.
			tmpTextView.setText("Frequency "
					+ this.getHertz(freqRange[0]) + "-"
					+ this.getHertz(freqRange[1]));

			// Add the frequency band text view to the list.
			this.mFrequencySliderTextViewList.add(tmpTextView);
		}

		// Set the presets spinner adapter and the defined presets
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.mPresets);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.mPresetSpinner.setAdapter(spinnerAdapter);

		// Allow selection change to change the DSP frequency bands and the
		// displayed levels
		this.mPresetSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						resetFrequencyBands(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// If the custom levels were set reset the frequency bands to the
		// custom levels.
		if (customLvlSet) {
			this.resetFrequencyBands(this.mPresets.size() - 1);
		}

		// If the bundle specified a preset then set it.
		if (presetLvlValue != 0) {
			this.mPresetSpinner.setSelection(presetLvlValue);
		}
	}

	/**
	 * Converts milliHertz to a label, truncating by integer division. For example, 31000 gives
	 * "31Hz", 1500000 gives "1kHz" and 14000000 gives "14kHz".
	 */
	public String getHertz(int milliHertzValue) {
		String hertzValue;
		// If the value is at least 1000 Hertz (1kHz)
		if (milliHertzValue >= (1000 * 1000)
				&& milliHertzValue < (1000 * 1000 * 1000)) {
			// Divide down to kHz and return with kHz extension
			hertzValue = String.valueOf(milliHertzValue / (1000 * 1000))
					+ "kHz";
		} else if (milliHertzValue >= (1000 * 1000 * 1000)) {
			// If the value is at least 1000 kHz (1MHz)
			// Divide down to MHz and return with MHz extension
			hertzValue = String.valueOf(milliHertzValue / (1000 * 1000 * 1000))
					+ "MHz";
		} else {
			// else return the value with Hz extension.
			hertzValue = String.valueOf(milliHertzValue / 1000) + "Hz";
		}
		return hertzValue;
	}

	/**
	 * The last spinner position means custom. Any other position is a device preset index.
	 */
	private void resetFrequencyBands(int presetPosition) {
		boolean presetSet = false;
		int presetSize = this.mPresets.size() - 1;
		// Loop through all the custom frequency bands.
		for (int bandNumber = 0; bandNumber < this.mFrequencySliderList.size(); bandNumber++) {
			// Get the frequency slider for the current band.
			SeekBar tmpFrequencySeekBar = this.mFrequencySliderList
					.get(bandNumber);
			// If the preset selected is custom then reset using the custom
			// levels
			short tmpBandLevel;
			if (presetPosition == presetSize) {
				tmpBandLevel = this.mCustomFreqBndLvls.get(bandNumber);
				this.mEqualizer.setBandLevel((short) bandNumber, tmpBandLevel);
				// Slider progress is level minus minimum. For example, 300 with a minimum of -1500
				// gives 1800.
				tmpBandLevel = (short) (tmpBandLevel - this.mMinLevel);
				tmpFrequencySeekBar.setProgress(tmpBandLevel);
			} else {
				// Applies the preset once per call rather than once per band.
				if (!presetSet) {
					this.mEqualizer.usePreset((short) presetPosition);
					presetSet = true;
				}
				tmpBandLevel = this.mEqualizer
						.getBandLevel((short) bandNumber);
				tmpBandLevel = (short) (tmpBandLevel - this.mMinLevel);
				tmpFrequencySeekBar.setProgress(tmpBandLevel);
			}
		}
	}

	/**
	 * Hides the app icon behind a transparent drawable while keeping the up affordance.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setHomeButton() {
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setIcon(
				new ColorDrawable(this.getResources().getColor(
						android.R.color.transparent)));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.close();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The screen's own effect instance goes with it.
		this.mEqualizer.release();
		super.onDestroy();
	}

	/**
	 * The result uses the same extra keys onCreate reads, so the caller can pass them back to
	 * restore this state.
	 */
	private void close() {

		// Create the return intent
		Intent returnData = new Intent();

		short[] returnArray = new short[this.mCustomFreqBndLvls.size()];

		// Add all the custom frequency band levels
		for (int i = 0; i < this.mCustomFreqBndLvls.size(); i++) {
			returnArray[i] = this.mCustomFreqBndLvls.get(i);
		}

		returnData.putExtra("Equ_Custom_Levels", returnArray);
		returnData.putExtra("Equ_Preset", this.mPresetSpinner
				.getSelectedItemPosition());

		Log.e("mCustomFreqBndLvls", String.valueOf(returnArray));

		// Set the result and finish the activity.
		this.setResult(RESULT_OK, returnData);
		this.finish();
	}
}
