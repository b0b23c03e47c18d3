/*
 * Adapts a list of account maps (keys accName, accNum, type) to a spinner, using one layout for
 * the closed spinner in getView and another for each drop-down row in getDropDownView. Both
 * methods reuse recycled rows through a holder kept in the view's tag. Depending on the type code,
 * each shows the account number in full or passes it through AppUtils.maskAccountNumber. The
 * compact flag, false after construction, decides whether the closed spinner shows name and number
 * on two lines or on one.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class AccountSpinnerAdapter3 extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, held by reference and not copied.
	 */
	public List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
	public Context context;
	public MyApplication app;
	public Typeface regularTypeface, lightTypeface;
	public boolean compact;
	/**
	 * A colour resource id, resolved through ContextCompat.getColor on each bind, not a packed
	 * ARGB value.
	 */
	public int textColor;

	public AccountSpinnerAdapter3(Context context, MyApplication app,
								  ArrayList<HashMap<String, String>> accounts, int color) {
		this.context = context;
		this.accounts = accounts;
		this.app = app;
		this.compact = false;
		this.textColor = color;

		// Typefaces are loaded once from assets here and shared by every row the adapter binds.
		regularTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Regular.ttf");
		lightTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Light.ttf");
		if (this.accounts != null) {
			int size = this.accounts.size();
		}

	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		DropDownHolder holder;
		// A null view means there is no row to recycle, so one is inflated and its child views are
		// cached in a holder on the tag; otherwise the holder from the earlier inflation is read
		// back.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.user_account_layout, parent, false);
			holder = new DropDownHolder();
			holder.title = ((TextView) view.findViewById(R.id.title));
			holder.summary = ((TextView) view.findViewById(R.id.summary));
			holder.checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			view.setTag(holder);
		} else {
			holder = (DropDownHolder) view.getTag();
		}

		holder.title.setTextColor(ContextCompat.getColor(context, textColor));
		holder.summary.setTextColor(ContextCompat.getColor(context, textColor));

		HashMap<String, String> account = this.accounts.get(position);

		holder.title.setTypeface(regularTypeface);
		holder.summary.setTypeface(lightTypeface);
		holder.title.setText(account.get("accName").toUpperCase());

		// Types "3" and "2" show the full number; every other type shows the masked number.
		if (account.get("type").equals("3") || account.get("type").equals("2")) {
			holder.summary.setVisibility(View.VISIBLE);
			holder.summary.setText(account.get("accNum"));
		} else {
			holder.summary.setVisibility(View.VISIBLE);

			holder.summary.setText(AppUtils.maskAccountNumber(account
					.get("accNum")));

		}
		String itemAccountNumber = account.get("accNum");
		// The checkbox is checked when this row's accNum equals the session default account's
		// accNum, but the box is then set GONE, so that state is not visible in the row.
		String currentAccountNumber = app.getSession().defaultAccount.get("accNum");

		if (itemAccountNumber.equals(currentAccountNumber)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		holder.checkBox.setVisibility(View.GONE);
		view.setFocusable(false);
		return view;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SpinnerHolder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater
					.inflate(R.layout.spinner_account_view, parent, false);
			holder = new SpinnerHolder();

			holder.title = ((TextView) view.findViewById(R.id.user_account));
			holder.summary = ((TextView) view
					.findViewById(R.id.user_account_summary));
			view.setTag(holder);
		} else {
			holder = (SpinnerHolder) view.getTag();
		}

		HashMap<String, String> currentAccountMap = this.accounts.get(position);

		String logMessage = ">>>>>currentAccountMap::::"
				+ currentAccountMap;
		/**
		 * Set the view values
		 */
		if (compact) {
			holder.summary.setVisibility(View.VISIBLE);
			holder.title.setTypeface(lightTypeface);

			holder.summary.setTypeface(lightTypeface);

			if (currentAccountMap.get("type").equals("15")
					|| currentAccountMap.get("type").equals("2")) {
				holder.title.setText(currentAccountMap.get("accName"));
				holder.summary.setText(currentAccountMap.get("accNum"));
			} else {
				holder.title.setText(currentAccountMap.get("accName"));

				holder.summary.setText(AppUtils.maskAccountNumber(currentAccountMap
						.get("accNum")));
			}
		} else {
			holder.summary.setVisibility(View.GONE);
			holder.title.setTypeface(lightTypeface);

			// Text colour is set only in this branch; in compact mode the title keeps the colour
			// it already has.
			holder.title.setTextColor(ContextCompat.getColor(
					context, textColor));

			if (currentAccountMap.get("type").equals("15")
					|| currentAccountMap.get("type").equals("2")) {
				holder.title.setText(currentAccountMap
						.get("accName"));
			} else {
				// Name, one space, then the masked number, all on the single title line.
				holder.title.setText(currentAccountMap
						.get("accName")
						+ " "
						+ AppUtils.maskAccountNumber(currentAccountMap
						.get("accNum")));
			}

		}

		return view;
	}

	public class SpinnerHolder {
		public TextView title;
		public TextView summary;
	}

	public class DropDownHolder {
		public TextView title;
		public TextView summary;
		public CheckBox checkBox;
	}
}
