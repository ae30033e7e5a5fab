package telronia.co.uk.jslibrary;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

/**
 * Records microphone audio to a user-named file under the app's folder on external storage and
 * plays it back. On finish it returns the file name and full path to the caller.
 */
public class JSAudioRecorderActivity extends Activity 
{
	public enum AudioStatus 
	{
		/**
		 * Only one state is active at a time. The record button acts only from Stopped or
		 * Recording, and the play button only from Stopped or Playback, so pressing one while the
		 * other runs does nothing.
		 */
		Stopped(1), Playback(2), Recording(3);

		private int mValue;

		private AudioStatus(int value)
		{
			mValue = value;
		}
	}
	
	private TextView mRecordingStatus;
	private TextView mPlaybackStatus;
	private ImageButton mRecordButton;
	private ImageButton mPlayButton;
	private EditText mFileNameEditText;
	private AudioStatus mCurrentStatus;
	private MediaRecorder mAudioRecorder;
	private MediaPlayer mAudioPlayer;
	private String mFilePath;
	private String mFullFileName;
	private String mFileName;
	public static final String FILE_EXTENSION = ".3gp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.js_audio_rec_ad_layout);
		
		this.mRecordingStatus = (TextView) this.findViewById(R.id.recording_status);
		this.mPlaybackStatus = (TextView) this.findViewById(R.id.playback_status);
		this.mRecordButton = (ImageButton) this.findViewById(R.id.record_button);
		this.mPlayButton = (ImageButton) this.findViewById(R.id.playback_button);
		this.mFileNameEditText = (EditText) this.findViewById(R.id.file_name_edit);
		this.mAudioRecorder = new MediaRecorder();
		this.mAudioPlayer = new MediaPlayer();
		
		
		// Files go under external storage in TelroNia/Sounds. Each level is created in turn
		// because mkdir makes a single directory and leaves an existing one as it is.
		this.mFilePath = Environment.getExternalStorageDirectory().getPath();
		this.mFilePath += "/TelroNia";
		this.mFullFileName = "";
		this.mFileName = "";
		
		File newDir = new File(this.mFilePath);
		newDir.mkdir();
		
		this.mFilePath += "/Sounds";
		newDir = new File(this.mFilePath);
		newDir.mkdir();
		
		this.mCurrentStatus = AudioStatus.Stopped;
		
		this.mRecordButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (mCurrentStatus)
				{
					case Stopped:
						startRecording();
						break;
	
					case Recording:
						stopRecording();
						break;
					}
			}
		});
		
		this.mPlayButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (mCurrentStatus)
				{
					case Stopped:
						startPlayback();
						break;
	
					case Playback:
						stopPlayback();
						break;
					}
			}
		});

		// Get bundled data from intent requestor
		Bundle passedData = getIntent().getExtras();
		
		if(passedData != null)
		{
			String adID = passedData.getString("adUnitId");
			
			// A banner ad is added only when the caller passes a non-empty "adUnitId" extra.
			if(adID != null && !adID.equals(""))
				createAd(adID);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		// The label is sized here rather than in onCreate because the edit box has a measured
		// height only after the window has been laid out.
		TextView label = (TextView)findViewById(R.id.file_name_text);
		label.setHeight(this.mFileNameEditText.getHeight());
	}
	
	//region Private methods
	private void msgBox(String message)
	{
    	Toast msg = Toast.makeText(this, message, Toast.LENGTH_LONG);
    	msg.show();
	}
	
	private void updateStatusText(String fieldName, String newStatus)
	{
		// Get the contents of the field.
		int tmpFieldId = getResources().getIdentifier (fieldName, "id", getPackageName());
		TextView tmpField = (TextView) findViewById (tmpFieldId);
		tmpField.setText(newStatus);
	}
	
	/**
	 * Get data from a specific EditText field on screen.
	 * @param fieldName EditText field name.
	 * @return Contents of field.
	 */
	private String getFieldData (String fieldName)
    {
		String returnValue = "";
		
		// Get the contents of the field.
		int tmpFieldId = getResources().getIdentifier (fieldName, "id", getPackageName());
		EditText tmpField = (EditText) findViewById (tmpFieldId);
		
		// A name containing '.' is refused with a toast and yields "", which the caller treats the
		// same as an empty name.
		if(tmpField.getText().toString().contains("."))
		{
			msgBox(fieldName + " contains an invalid character; '.'\nPlease remove and try again.");			
		}
		else
		{
			returnValue = tmpField.getText().toString();
		}		   
		return returnValue;
    }
	
	private void startRecording()
	{
		String fileName = getFieldData("file_name_edit");
	
		if(fileName.equals(""))
		{
			msgBox("Please enter a \"File name\".");
		}
		else
		{
			// For example, the name "memo" gives mFileName "memo.3gp" and a full path ending in
			// /TelroNia/Sounds/memo.3gp.
			this.mFullFileName = this.mFilePath + "/" + fileName + FILE_EXTENSION;
			this.mFileName = fileName + FILE_EXTENSION;
	
			this.mCurrentStatus = AudioStatus.Recording;
			updateStatusText("recording_status", getString(R.string.recordingStatus_Recording));
			this.mRecordButton.setBackgroundResource(R.drawable.record_button_on);
			this.mFileNameEditText.setEnabled(false);
	
			// A new recorder is made for each take because stopRecording releases the previous one
			// and clears the field. The unused one made in onCreate is released here.
			if (this.mAudioRecorder != null)
				this.mAudioRecorder.release();
			this.mAudioRecorder = new MediaRecorder();
	
			// MediaRecorder requires the source and output format before the output file and
			// encoder, and all of them before prepare().
			this.mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			this.mAudioRecorder.setOutputFile(this.mFullFileName);
			this.mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try 
			{
				this.mAudioRecorder.prepare();
			}
			catch (IOException e) 
			{
				Log.e("JSAudioRecorderActivity", "prepare() failed, " + e.getMessage());
				// Nothing can be recorded, so the take is dropped and the screen returns to stopped.
				msgBox("Recording failed, " + e.getMessage());
				this.mFullFileName = "";
				this.mFileName = "";
				stopRecording();
				return;
			}
			this.mAudioRecorder.start();
		}
	}
	
	private void stopRecording()
	{
		this.mCurrentStatus = AudioStatus.Stopped;
		updateStatusText("recording_status", getString(R.string.recordingStatus_Stopped));
		this.mRecordButton.setBackgroundResource(R.drawable.record_button_off);
		this.mFileNameEditText.setEnabled(true);
		
		try
		{
			this.mAudioRecorder.stop();
		}
		catch (RuntimeException e)
		{
			// stop() throws when the take holds no sound, as when stop follows start at once. That
			// take is dropped.
			Log.e("JSAudioRecorderActivity", "stop() failed, " + e.getMessage());
			this.mFullFileName = "";
			this.mFileName = "";
		}
		this.mAudioRecorder.release();
		this.mAudioRecorder = null;		
	}
	
	private void startPlayback()
	{
		// Playback uses the most recent recording's path, which stays empty until a recording has
		// been started.
		if(!this.mFullFileName.equals(""))
		{			
			updateStatusText("playback_status", getString(R.string.playbackStatus_Play));
			this.mPlayButton.setBackgroundResource(R.drawable.play_button_on);
			this.mFileNameEditText.setEnabled(false);
	
			this.mCurrentStatus = AudioStatus.Playback;
			
			// Create audio player.
			this.createAudioPlayer();
			if (this.mAudioPlayer != null)
				this.mAudioPlayer.start();
			else
			{
				msgBox("Cannot play " + this.mFileName + ".");
				stopPlayback();
			}
		}
		else
		{
			msgBox("Please record a sound - nothing to play.");
		}
	}

	private void stopPlayback()
	{
		updateStatusText("playback_status", getString(R.string.playbackStatus_Stopped));
		this.mPlayButton.setBackgroundResource(R.drawable.play_button_off);
		this.mFileNameEditText.setEnabled(true);

		this.mCurrentStatus = AudioStatus.Stopped;
		
		if (this.mAudioPlayer != null)
		{
			this.mAudioPlayer.stop();
			this.mAudioPlayer.release();
			this.mAudioPlayer = null;
		}
	}

	private void createAudioPlayer()
	{
		// A new player is made for each playback because stopPlayback releases the previous one
		// and clears the field. The unused one made in onCreate is released here.
		if (this.mAudioPlayer != null)
			this.mAudioPlayer.release();
		this.mAudioPlayer = MediaPlayer.create(this, Uri.parse(this.mFullFileName));
		
		// create gives null for a file it can't play, which startPlayback reports.
		if (this.mAudioPlayer == null)
			return;
		
		// When the sound ends, the state and buttons return to Stopped without a second press.
		this.mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stopPlayback();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void createAd(String adUnitIDInput)
	{
		AdView adView = new AdView(this);
		adView.setAdUnitId(adUnitIDInput);
		adView.setAdSize(AdSize.BANNER);
		
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
		
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(layoutParam);
        
        // Add the AdView to the view hierarchy. The view will have no size until the ad is loaded.
        RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.base_layout);
        baseLayout.addView(adView, layoutParam);
        
        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest.Builder adRequest = new AdRequest.Builder();
 
        // The emulator and the two listed hashed device IDs receive test ads instead of live ones.
        adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
       
        adRequest.addTestDevice("44D119DA1496A9F2E883406D9A1B0531");
        adRequest.addTestDevice("3EAD2AF1D4B26E2EC27BFCCFEB91861C");
        
        // Start loading the ad in the background.
        adView.loadAd(adRequest.build());        
	}
		
	@Override
	public void finish()
	{
    	Intent returnData = new Intent();
    	Intent thisIntent = getIntent();
    	
    	// With no recording the caller gets RESULT_CANCELED. Otherwise it gets RESULT_OK with
    	// "SoundFilePath" (name plus extension) and "SoundFilePathAbsolute" (full path).
    	if (this.mFullFileName.equals(""))
    	{
            setResult(RESULT_CANCELED, thisIntent);
    	}
		else
		{			
			setResult(RESULT_OK, thisIntent);
			returnData.putExtra("SoundFilePath", this.mFileName);
			returnData.putExtra("SoundFilePathAbsolute", this.mFullFileName);
			
	    	// This call replaces the result set above, so the caller receives only the new intent
	    	// with the two extras.
	    	setResult(RESULT_OK, returnData);
        }
    	
    	super.finish();
	}
	
	@Override
	protected void onDestroy()
	{
		// A take or playback still running is stopped, and the recorder and player left are released.
		switch (mCurrentStatus)
		{
			case Recording:
				stopRecording();
				break;

			case Playback:
				stopPlayback();
				break;
		}
		if (this.mAudioRecorder != null)
			this.mAudioRecorder.release();
		if (this.mAudioPlayer != null)
			this.mAudioPlayer.release();
		super.onDestroy();
	}
}
