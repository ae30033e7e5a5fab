/*
 * Supplies the rows of a single-choice list, each with a colour swatch, a label and a radio
 * button. getView fills a row from two parallel lists, labels from entries and colour strings from
 * entry values, and checks the row whose index equals the current position. A tap on a row or its
 * button is mapped back to an index by its label and passed to the listener, then the list
 * redraws.
 */
package telronia.co.uk.jslibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class JSDialogboxEntryAdapter extends BaseAdapter {

	public void setOnOptionSelected(
			OnOptionSelectedEventListener eventListener) {
		this.mOnOptionSelectedEventListener = eventListener;
	}

	public interface OnOptionSelectedEventListener {
		public void onOptionSelected(int selectedOption);
	}

	private Context mContext;
	private List<String> mEntries;
	private List<String> mEntryValues;
	private int mCurrentPosition;
	private OnOptionSelectedEventListener mOnOptionSelectedEventListener;

	public JSDialogboxEntryAdapter(Context context, List<String> entries,
			List<String> entryValues, int currentPosition) {
		this.mContext = context;
		this.mEntries = entries;
		this.mEntryValues = entryValues;
		this.mCurrentPosition = currentPosition;
	}

	/**
	 * Only stores the index; the check moves on the next redraw, such as the one entryClicked
	 * requests after the listener returns.
	 */
	public void setSelectedOption(int selectedOption) {
		this.mCurrentPosition = selectedOption;
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public String getItem(int position) {
		return mEntries.get(position);
	}

	public String getItemValue(int position) {
		return mEntryValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout jsDialogboxEntryLayout;

		// Recycled rows are reused, so every field below is set again for each position.
		if (convertView == null) {
			jsDialogboxEntryLayout = (LinearLayout) LayoutInflater.from(
					this.mContext).inflate(
					R.layout.jsdialogbox_entry_layout, parent, false);
		} else {
			jsDialogboxEntryLayout = (LinearLayout) convertView;
		}

		TextView colourBoxField = (TextView) jsDialogboxEntryLayout
				.findViewById(R.id.jsdialogbox_entry_colour);
		TextView entryText = (TextView) jsDialogboxEntryLayout
				.findViewById(R.id.jsdialogbox_entry_items_text);
		RadioButton radioButtonField = (RadioButton) jsDialogboxEntryLayout
				.findViewById(R.id.jsdialogbox_entry_radio_button);

		parent.setFocusable(true);
		parent.setSelected(true);

		// Each entry value must parse as a colour, such as "#FF0000", or parseColor throws
		// IllegalArgumentException.
		colourBoxField.setBackgroundColor(Color.parseColor(this
				.getItemValue(position)));
		entryText.setText(this.getItem(position));
		radioButtonField.setChecked(this.mCurrentPosition == position);

		if (mCurrentPosition == position) {
			radioButtonField.requestFocus();
			jsDialogboxEntryLayout.requestFocus();
			jsDialogboxEntryLayout.setSelected(true);
			jsDialogboxEntryLayout.setFocusable(true);
		}

		// The button sits two levels below the row layout, so its click climbs two parents to
		// reach the row that both click paths hand on.
		radioButtonField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entryClicked((LinearLayout) v.getParent().getParent());
			}
		});
		jsDialogboxEntryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entryClicked((LinearLayout) v);
			}
		});
		return jsDialogboxEntryLayout;
	}

	private int findValue(String name) {
		// With duplicate labels the first match wins; an unknown label gives -1.
		return mEntries.indexOf(name);
	}

	private void entryClicked(LinearLayout selectedButton) {
		// Without a listener a tap changes nothing, not even a redraw.
		if (this.mOnOptionSelectedEventListener != null) {
			TextView selectedOption = (TextView) selectedButton
					.findViewById(R.id.jsdialogbox_entry_items_text);
			this.mOnOptionSelectedEventListener
					.onOptionSelected(this.findValue(selectedOption.getText()
							.toString()));
			this.notifyDataSetChanged();
		}
	}
}
