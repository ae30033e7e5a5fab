package weldefen.com.phonics;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's settings screen, built from res/xml/settings.xml.
 */
public class Settings extends PreferenceActivity {

    // Whether a letter's sound plays when its button is pressed; on by default.
    public static final String KEY_PLAY_SOUND = "play_sound";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
