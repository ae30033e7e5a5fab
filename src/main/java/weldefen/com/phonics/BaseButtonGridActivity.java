package weldefen.com.phonics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a grid of letter buttons. The starting intent names the layout, the string-array of
 * labels, the array of one raw sound per label and the number of buttons, button_1 to button_N.
 */
public class BaseButtonGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent gridIntent = getIntent();
        setContentView(gridIntent.getIntExtra("grid_content_view_id", 0));

        String[] letters = getResources().getStringArray(gridIntent.getIntExtra("grid_letters_id", 0));
        TypedArray sounds = getResources().obtainTypedArray(gridIntent.getIntExtra("grid_letters_sounds_id", 0));
        int numberButtons = gridIntent.getIntExtra("number_buttons", 0);

        for (int buttonNo = 0; buttonNo < numberButtons; buttonNo++) {
            int buttonId = getResources().getIdentifier("button_" + (buttonNo + 1), "id", getPackageName());
            TextView letterBtn = (TextView) findViewById(buttonId);
            letterBtn.setText(letters[buttonNo]);

            final int soundId = sounds.getResourceId(buttonNo, 0);
            letterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(soundId);
                }
            });
        }
        sounds.recycle();
    }

    private void playSound(int soundId) {
        // The Settings screen can turn the letter sounds off.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Settings.KEY_PLAY_SOUND, true)) {
            return;
        }

        MediaPlayer letterPlayer = MediaPlayer.create(this, soundId);
        letterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        letterPlayer.start();
    }
}
