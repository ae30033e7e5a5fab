/*
 * Starts the app through its launcher entry and checks the main screen, the letter grids it opens,
 * the exit button, both menus and the sound setting. setUp fixes every sound's length at 500 ms
 * and keeps each MediaPlayer shadow in creation order, so a test can inspect the newest player
 * after a letter press. Each grid is started from the very intent the main screen launched for a
 * result. Its layout, labels and sound arrays therefore come from the main screen's extras.
 */
package weldefen.com.phonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The create listener fills this list, and it stays empty when no player is made.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // The host knows every sound as half a second long; each player made is kept.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));

        // Start the app as the launcher does, through the manifest's launcher entry.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is resolved from the manifest, and the cast to MainActivity fails
        // setup if a different activity is the launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        mMain = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void launcherOpensMainScreen() {
        Window window = mMain.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        // The main screen must hide its title bar and run fullscreen.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Typeface font = text(mMain, R.id.header_1).getTypeface();
        // The header uses a custom typeface, and each button must share that exact typeface.
        assertNotEquals(Typeface.DEFAULT, font);
        for (int id : new int[] {R.id.button_1, R.id.button_2, R.id.exit_btn}) {
            assertEquals(font, text(mMain, id).getTypeface());
        }
        assertNotNull(mMain.findViewById(R.id.menu_btn));

        AdView banner = (AdView) mMain.findViewById(R.id.main_ad_view);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, bannerParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // Prints the started class and the visible texts to the test output; nothing here is
        // asserted.
        System.out.println("Started " + mMain.getComponentName().getClassName() + ": "
                + text(mMain, R.id.header_1).getText() + " | " + text(mMain, R.id.button_1).getText()
                + " | " + text(mMain, R.id.button_2).getText() + " | " + text(mMain, R.id.exit_btn).getText());
    }

    /** Presses a main-screen button and starts the grid activity it asked for. */
    private BaseButtonGridActivity openGrid(int buttonId, Class<?> expected) {
        text(mMain, buttonId).performClick();
        // The button must start the grid for a result, and that intent carries the grid's extras.
        Intent gridIntent = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), gridIntent.getComponent().getClassName());
        return (BaseButtonGridActivity) Robolectric.buildActivity(expected.asSubclass(Activity.class), gridIntent)
                .setup().get();
    }

    /** Presses a letter and checks that its own sound starts. */
    private void pressAndHear(BaseButtonGridActivity grid, int buttonNo, String letter, int soundId) {
        // Buttons are looked up by the name button_N, the same way the grid binds them.
        TextView letterBtn = text(grid, grid.getResources().getIdentifier("button_" + buttonNo, "id", grid.getPackageName()));
        assertEquals(letter, letterBtn.getText().toString());
        letterBtn.performClick();

        // The newest player is the one this press made. MediaPlayer.create names the raw resource
        // as an android.resource URI built from the package and the resource id.
        ShadowMediaPlayer played = mPlayers.get(mPlayers.size() - 1);
        assertEquals(DataSource.toDataSource("android.resource://weldefen.com.phonics/" + soundId), played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
    }

    @Test
    public void vowelsOpenPhonemesAndPlayTheLetter() {
        BaseButtonGridActivity grid = openGrid(R.id.button_1, Phonemes.class);
        assertEquals("a", text(grid, R.id.button_1).getText().toString());
        // The vowel grid must have at least nineteen buttons.
        assertNotNull(grid.findViewById(grid.getResources().getIdentifier("button_19", "id", grid.getPackageName())));
        pressAndHear(grid, 8, "igh", R.raw.vowel_igh);
    }

    @Test
    public void consonantsOpenGridAndPlayTheLetter() {
        BaseButtonGridActivity grid = openGrid(R.id.button_2, BaseButtonGridActivity.class);
        // Two presses make two players, and each check reads the newest one.
        pressAndHear(grid, 23, "zh", R.raw.consonant_zh);
        pressAndHear(grid, 19, "sh", R.raw.consonant_sh);
    }

    @Test
    public void exitClosesMainScreen() {
        text(mMain, R.id.exit_btn).performClick();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void popupMenuOpensSettingsAndAbout() {
        mMain.findViewById(R.id.menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        // The popup's listener is called directly, as a tap would call it. Settings must report
        // the item handled and start the Settings screen.
        assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.action_settings)));
        assertEquals(Settings.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.action_about));
        assertAboutShown();
    }

    @Test
    public void optionsMenuOpensSettingsAndAbout() {
        // The options menu's items must behave as the popup's do.
        shadowOf(mMain).clickMenuItem(R.id.action_settings);
        assertEquals(Settings.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

        shadowOf(mMain).clickMenuItem(R.id.action_about);
        assertAboutShown();
    }

    private void assertAboutShown() {
        // Idling lets the dialog finish showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Phonics", shadowOf(about).getTitle().toString());
        // The title is the app name, and the message is the version text formatted by
        // CommonTools.about.
        assertEquals("Version 1.0", shadowOf(about).getMessage().toString());
    }

    @Test
    public void settingTurnsLetterSoundsOff() {
        shadowOf(mMain).clickMenuItem(R.id.action_settings);
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
        ListView preferences = settings.getListView();
        // The first preference row is the sound switch, which is on by default, so one click turns
        // it off.
        preferences.performItemClick(null, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(Settings.KEY_PLAY_SOUND, true));

        BaseButtonGridActivity grid = openGrid(R.id.button_2, BaseButtonGridActivity.class);
        text(grid, R.id.button_1).performClick();
        // With sounds off, playSound returns before MediaPlayer.create, so no player is made at
        // all.
        assertTrue(mPlayers.isEmpty());
    }
}
