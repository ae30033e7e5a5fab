package telronia.co.uk.jslibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list built from parallel entry and value lists and reports the chosen item through
 * OnChoiceSelectedEventListener.
 */
public class JSDialogbox extends DialogFragment 
{
	private AlertDialog.Builder mDialogBuilder;
	private JSDialogboxEntryAdapter mDataAdapter;
	private List<String> mEntries;
	private List<String> mEntryValues;
	private String mTitle;
	private OnChoiceSelectedEventListener mOnChoiceSelectedEventListener;
	private TextView mTitleTextView;
	private int mSelectedPosition;
	private DialogFragment mDialogFragment;
	
	public interface OnChoiceSelectedEventListener
	{
		void onChoiceSelected(DialogFragment dialogFragment, int choiceValue);
	}
	
	public JSDialogbox()
	{
		// The fragment is kept in a field so the adapter callback in onCreateDialog can pass it to
		// the listener.
		this.mDialogFragment = this;
	}
	
	public void setOnChoiceSelected(OnChoiceSelectedEventListener onChoiceSelectedEvent)
	{
		this.mOnChoiceSelectedEventListener = onChoiceSelectedEvent;
	}
	
	/**
	 * This and the other setters only store values. They take effect the next time onCreateDialog
	 * builds the adapter.
	 */
	public void setSelectedPosition(int selectedPositionInput)
	{
		this.mSelectedPosition = selectedPositionInput;
	}
	
	//region Public methods
	/**
	 * Set the list of items to display in the dialogbox.
	 * @param entriesInput List of Strings
	 */
	public void setEntries(List<String> entriesInput)
	{
		this.mEntries = entriesInput;
	}
	
	/**
	 * Associate a list of values with the entry list.
	 * @param entryValuesInput List of string values associated with the entry list.
	 */
	public void setEntryValues(List<String> entryValuesInput)
	{
		this.mEntryValues = entryValuesInput;
	}
	
	/**
	 * The title of the dialog box.
	 * @param titleInput
	 */
	public void setTitle(String titleInput)
	{
		this.mTitle = titleInput;
	}
		
	/**
	 * Create the dialog box.
	 * @return The created dialog box.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{		
		// A fragment rebuilt after a rotation starts from the no-argument constructor, so the
		// values kept by onSaveInstanceState are taken back.
		if(savedInstanceState != null)
		{
			this.mEntries = savedInstanceState.getStringArrayList("entries");
			this.mEntryValues = savedInstanceState.getStringArrayList("entryValues");
			this.mTitle = savedInstanceState.getString("title");
			this.mSelectedPosition = savedInstanceState.getInt("selectedPosition");
		}

		this.mDialogBuilder = new AlertDialog.Builder(this.getActivity());

		// Assign the title.
		this.mDialogBuilder.setTitle(this.mTitle);

		// Associate the data with the data adapter.
		this.mDataAdapter = new JSDialogboxEntryAdapter(this.getActivity(), this.mEntries, this.mEntryValues, this.mSelectedPosition);
		
		// Selection is handled by the adapter's own listener, which marks the option and forwards
		// it. The builder's click listener below does nothing.
		this.mDataAdapter.setOnOptionSelected(new JSDialogboxEntryAdapter.OnOptionSelectedEventListener()
		{
			@Override
			public void onOptionSelected(int selectedOption) 
			{
				// The value the adapter reports is passed straight through as choiceValue.
				mDataAdapter.setSelectedOption(selectedOption);

				if(mOnChoiceSelectedEventListener != null)
				{
					mOnChoiceSelectedEventListener.onChoiceSelected(mDialogFragment, selectedOption);
				}
			}
		});

		// Assign the data adapter to the dialogbox.	
		this.mDialogBuilder.setAdapter(this.mDataAdapter, new DialogInterface.OnClickListener() 
		{
		           public void onClick(DialogInterface dialog, int which) 
		           {
		                // The 'which' argument contains the index position
		                // of the selected item
		           }
		});

		// Create the dialog.
		return this.mDialogBuilder.create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("entries", new ArrayList<String>(this.mEntries));
		outState.putStringArrayList("entryValues", new ArrayList<String>(this.mEntryValues));
		outState.putString("title", this.mTitle);
		outState.putInt("selectedPosition", this.mSelectedPosition);
	}
	//endregion
}
