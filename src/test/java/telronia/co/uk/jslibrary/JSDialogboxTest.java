/*
 * Shows the single-choice dialog fragment from a plain FragmentActivity and checks its title,
 * rows, colour swatches, radio checks and choice callback. It then checks that a recreated
 * activity rebuilds the same dialog. The listener stores each reported index in mChoices and the
 * fragment that sent it in mChosenFrom. The main looper is idled after each step, so fragment
 * transactions and list layout are done before any view is read.
 */
package telronia.co.uk.jslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSDialogboxTest {

	private final List<Integer> mChoices = new ArrayList<>();
	private DialogFragment mChosenFrom;

	/**
	 * The radio button is found by id inside the row view at that list position.
	 */
	private RadioButton radio(ListView rows, int position) {
		return (RadioButton) rows.getChildAt(position).findViewById(R.id.jsdialogbox_entry_radio_button);
	}

	@Test
	public void pressingRowOrRadioReportsIndexAndMovesCheck() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity caller = controller.get();
		JSDialogbox dialogbox = new JSDialogbox();
		dialogbox.setTitle("Colour");
		dialogbox.setEntries(Arrays.asList("Red", "Green", "Blue"));
		dialogbox.setEntryValues(Arrays.asList("#FF0000", "#00FF00", "#0000FF"));
		dialogbox.setSelectedPosition(0);
		dialogbox.setOnChoiceSelected(new JSDialogbox.OnChoiceSelectedEventListener() {
			@Override
			public void onChoiceSelected(DialogFragment dialogFragment, int choiceValue) {
				mChosenFrom = dialogFragment;
				mChoices.add(choiceValue);
			}
		});
		dialogbox.show(caller.getSupportFragmentManager(), "colour");
		// Idling runs the pending fragment transaction, so the dialog exists and its list has laid
		// out its rows.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Colour", shadowOf(dialog).getTitle().toString());
		ListView rows = dialog.getListView();
		assertEquals(3, rows.getChildCount());
		View blueRow = rows.getChildAt(2);
		assertEquals("Blue", ((TextView) blueRow.findViewById(R.id.jsdialogbox_entry_items_text)).getText().toString());
		// The swatch takes its colour from the entry value: #0000FF shows as the opaque colour
		// 0xFF0000FF.
		assertEquals(0xFF0000FF,
				((ColorDrawable) blueRow.findViewById(R.id.jsdialogbox_entry_colour).getBackground()).getColor());
		assertTrue(radio(rows, 0).isChecked());

		// Pressing a whole row and pressing its radio button must each move the single check.
		rows.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(radio(rows, 1).isChecked());
		assertFalse(radio(rows, 0).isChecked());

		radio(rows, 2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(radio(rows, 2).isChecked());
		assertFalse(radio(rows, 1).isChecked());

		// The callback receives the chosen index, not the value string, once for each press.
		assertEquals(Arrays.asList(1, 2), mChoices);
		assertSame(dialogbox, mChosenFrom);

		// Rotated, the rebuilt fragment shows the same title and list.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Colour", shadowOf(dialog).getTitle().toString());
		assertEquals("Blue", ((TextView) dialog.getListView().getChildAt(2)
				.findViewById(R.id.jsdialogbox_entry_items_text)).getText().toString());
	}
}
