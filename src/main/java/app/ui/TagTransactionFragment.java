/*
 * Shows a grid of transaction categories with a narration field and marks the category at the
 * static selectedAccount's sortOrder as selected. onCreate loads the light font, and onCreateView
 * finds the grid and the field. onActivityCreated then fills the items from the category map,
 * attaches the grid click and text listeners, and hides the keyboard.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class TagTransactionFragment extends Fragment {

	public GridView gridView;
	public ArrayList<ButtonStyle> items = new ArrayList<ButtonStyle>();
	public MyApplication app;
	public Typeface lightTypeface;
	public TransactionListAdapter3 adapter;
	public EditText narrationField;

	public static String accountNumber = "";
	public static String accountName = "";
	/**
	 * Read in onActivityCreated, so it must be set before the fragment's activity is created.
	 * Otherwise reading sortOrder throws.
	 */
	public static ButtonStyle selectedAccount;
	public static boolean hasSelection = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.tag_transaction_fragment, container, false);

		gridView = (GridView) v.findViewById(R.id.gridview);
		narrationField = (EditText) v.findViewById(R.id.narration);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Roboto-Light.ttf");
		Typeface mediumTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Roboto-Medium.ttf");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (app == null) {
			app = ((MyApplication) getActivity()
					.getApplication());
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = ((MyApplication) getActivity().getApplication());

		narrationField.setTypeface(lightTypeface);

		items.clear();

		SparseArray<ButtonStyle> map = AppUtils.buildCategories( app );

		// valueAt walks the sparse array in ascending key order, so the grid follows the order of
		// the category keys.
		for (int i = 0; i < map.size(); i++) {
			items.add( map.valueAt(i));
		}

		adapter = new TransactionListAdapter3( getActivity(), app, items );
		// The selection is set before the adapter reaches the grid, so the first draw already
		// shows it.
		adapter.selectedIndex = selectedAccount.sortOrder;
		adapter.notifyDataSetChanged();

		gridView.setAdapter( adapter );
		gridView.setOnItemClickListener(new TagItemClickListener(this));

		narrationField.addTextChangedListener( new TextEntryWatcher(this));

		InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE );
		// Guarded because getCurrentFocus returns null when no view has focus. The focused view's
		// window token is used to close the soft keyboard, and then focus is dropped.
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus()
							.getWindowToken(), 0 );
			getActivity().getCurrentFocus().clearFocus();
		}

	}
}
