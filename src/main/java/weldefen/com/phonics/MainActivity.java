/*
 * Runs the app's full-screen home screen. It loads the layout, sets a bundled font on its text
 * views, loads a banner ad and wires up the buttons. The vowels and consonants buttons each start
 * a grid activity and pass it, as intent extras, resource ids for a letters array, a layout and a
 * sounds array, plus a button count. Menu choices come from both the action-bar options menu and a
 * popup opened from the menu image, and both feed menuItemSelected. The exit button finishes the
 * activity.
 */
package weldefen.com.phonics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    private TextView mVowelsBtn, mConsonantsBtn, mHeaderText, mExitBtn;
    private ImageView mMenuBtn;
    private AdView mAdView;
    private Context mContext;

    /**
     * Request codes that tag the two grid launches, so a returned result can be told apart.
     */
    private static final int ACTIVITY_PHONEMES = 1001;
    private static final int ACTIVITY_CONSONANTS_PHONEMES = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView or Android throws, and the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // The views only exist once the layout is set, so these lookups must come after
        // setContentView, and each cast fails if its id names a different view type.
        mVowelsBtn = (TextView) findViewById(R.id.button_1);
        mConsonantsBtn = (TextView) findViewById(R.id.button_2);
        mMenuBtn = (ImageView) findViewById(R.id.menu_btn);
        mHeaderText = (TextView) findViewById(R.id.header_1);
        mExitBtn = (TextView) findViewById(R.id.exit_btn);

        // Add advert to bottom of page
        addAdverts();

        // The click listeners use mContext because inside an anonymous listener "this" is the
        // listener, not the activity.
        mContext = this;

        mMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to this text view rather than to the tapped image, so
                // where it appears depends on that view's place in the layout.
                TextView menuAlignView = (TextView) findViewById(R.id.menu_layout_textview);
                PopupMenu menuPopup = new PopupMenu(mContext, menuAlignView);
                MenuInflater menuInflater = menuPopup.getMenuInflater();
                menuInflater.inflate(R.menu.main, menuPopup.getMenu());

                menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // This is the same handler the options menu uses, and returning true tells
                        // the popup the click was consumed.
                        menuItemSelected(menuItem);

                        return true;
                    }
                });

                menuPopup.show();
            }
        });


        // createFromAsset throws if the font file is not found in the assets.
        Typeface newFont = Typeface.createFromAsset(this.getAssets(), "fonts/abeezee_regular.ttf");

        mVowelsBtn.setTypeface(newFont);
        mConsonantsBtn.setTypeface(newFont);
        mExitBtn.setTypeface(newFont);
        mHeaderText.setTypeface(newFont);

        mVowelsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityIntent = new Intent(mContext, Phonemes.class);

                // The receiver reads these values by their exact key strings, so renaming a key
                // here needs the same change where it is read.
                activityIntent.putExtra("grid_letters_id", R.array.phoneme_vowels_array);
                activityIntent.putExtra("grid_content_view_id", R.layout.phonemes_activity);
                activityIntent.putExtra("grid_letters_sounds_id", R.array.phoneme_vowels_voices_array);
                activityIntent.putExtra("number_buttons", 19);

                startActivityForResult(activityIntent, ACTIVITY_PHONEMES);
            }
        });

        mConsonantsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consonants open the base grid class itself, not the Phonemes subclass, with
                // their own arrays and layout and a count of 23.
                Intent activityIntent = new Intent(mContext, BaseButtonGridActivity.class);

                activityIntent.putExtra("grid_letters_id", R.array.phoneme_consonants_array);
                activityIntent.putExtra("grid_content_view_id", R.layout.phonemes_consonants_activity);
                activityIntent.putExtra("grid_letters_sounds_id", R.array.phoneme_consonants_voices_array);
                activityIntent.putExtra("number_buttons", 23);

                startActivityForResult(activityIntent, ACTIVITY_CONSONANTS_PHONEMES);
            }
        });

        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addAdverts() {
        // Add banner advert to bottom
        mAdView = (AdView) findViewById(R.id.main_ad_view);

        // Testing AdMob advert
        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Requests from the emulator and from the listed device ids are marked as test requests,
        // so those devices get test ads instead of live ones.
        adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adRequest.addTestDevice("44D19CC994ECB0F8BE8A484F0629EBFB");
        adRequest.addTestDevice("654F7228B993D3B446BBE606CE2535A7");
        adRequest.addTestDevice("E8C39BF9E328BAB167A0C75D7310CF2B");

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        menuItemSelected(item);

        // The selection is handled above, but the return value still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    // Used to open other activities using menu items from both the options menu and the PopupMenu
    private void menuItemSelected(MenuItem item) {
        // Any item id not listed falls through the switch and does nothing.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent settingsScreen = new Intent(this, Settings.class);
                startActivity(settingsScreen);
                break;

            case R.id.action_about:
                CommonTools.about(mContext);
                break;
        }
    }
}
