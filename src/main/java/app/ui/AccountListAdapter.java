/*
 * Shows a searchable list of accounts as card-styled rows; each account is a string map read
 * through the keys "accNum" and "accName". The constructor keeps a full copy of the accounts, and
 * the filter searches that copy. When a search has matches, the displayed items are replaced with
 * them. Turning a picked result into text also passes that account to the LoadCardFragment through
 * setRecipient.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;
import app.log.UiHelper;
import ke.co.hfgroup.android.R;

public class AccountListAdapter extends ArrayAdapter<HashMap<String, String>> {
	/**
	 * accounts is the unfiltered source that every search scans; filteredAccounts is rebuilt on
	 * each non-null search and published as the result.
	 */
	public ArrayList<HashMap<String, String>> accounts, filteredAccounts;
	public Typeface typeface;
	public LoadCardFragment callback;

	public AccountListAdapter(LoadCardFragment callback, ArrayList<HashMap<String, String>> accountsData) {
		super(callback.getActivity(), android.R.layout.simple_list_item_1, accountsData);
		// The copy is needed because the superclass keeps accountsData itself as its item list,
		// and clear() and add() in publishResults rewrite that list.
		this.accounts = new ArrayList<HashMap<String, String>>(accountsData);
		this.filteredAccounts = new ArrayList<HashMap<String, String>>();
		this.typeface = Typeface.createFromAsset(callback.getActivity().getAssets(),"fonts/Roboto-Light.ttf");
		
		this.callback = callback;
	}

	@Override
	public Filter getFilter() {
		return accountFilter;
	}

	public Filter accountFilter = new Filter() {
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			HashMap<String, String> account = (HashMap<String, String>) resultValue;
			// Whenever a result is converted to text, the fragment's recipient is also set to that
			// account. The text returned is the masked card number.
			callback.setRecipient(account);
			return AppUtils.maskCardNumber(account.get("accNum"));
		}

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				// Case and spaces are ignored: "4111 22" becomes "411122" and matches if it is a
				// substring of the card number, the account name or the card type name.
				String filterPattern = constraint.toString().toLowerCase().replace(" ", "");
				filteredAccounts = new ArrayList<HashMap<String, String>>();
				for (HashMap<String, String> account : accounts) {
					String accountName = account.get("accName");
					String cardNumber = account.get("accNum");
					String cardTypeName = CardUtils.getCardName(account.get("accNum"));

					if (cardNumber.toLowerCase().contains(filterPattern) || accountName.toLowerCase().contains(filterPattern)
							|| cardTypeName.toLowerCase().contains(filterPattern)) {
						filteredAccounts.add(account);
					}
				}
				FilterResults filterResults = new FilterResults();
				filterResults.values = filteredAccounts;
				filterResults.count = filteredAccounts.size();
				return filterResults;
			} else {
				// A null constraint gives a count of 0, which publishResults treats as no change.
				return new FilterResults();
			}
		}

		@Override
		public void publishResults(CharSequence contraint, FilterResults results) {
			ArrayList<HashMap<String, String>> filteredList = (ArrayList<HashMap<String, String>>) results.values;
			// With zero matches the list keeps its previous items instead of going empty.
			if (results.count > 0) {
				clear();
				for (HashMap<String, String> p : filteredList) {
					add(p);
					notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> card = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_item_layout, parent, false);
		}
		TextView card_title = (TextView) convertView.findViewById(R.id.card_title);
		TextView card_summary = (TextView) convertView.findViewById(R.id.card_summary);
		TextView card_number = (TextView) convertView.findViewById(R.id.card_number);

		RelativeLayout card_image = (RelativeLayout) convertView.findViewById(R.id.card_image);

		// Only two entries of the resource list are used here: index 0 is the row background and
		// index 2 is the title and summary text colour.
		ArrayList<Integer> cardResourceIds = CardUtils.getCardResources(card.get("accNum"));
		String cardName = CardUtils.getCardName(card.get("accNum"));

		card_image.setBackgroundResource(cardResourceIds.get(0));
		card_title.setTextColor(ContextCompat.getColor(getContext(), cardResourceIds.get(2)));
		card_summary.setTextColor(ContextCompat.getColor(getContext(), cardResourceIds.get(2)));

		card_title.setText(cardName);
		card_summary.setText(card.get("accName"));

		String cardNumber = card.get("accNum");
		// The row shows only the last four characters of the card number, after an "x-" prefix.
		card_number.setText(UiHelper.startBuilder("x-").append(AppUtils.lastFourChars(cardNumber)).toString());

		card_number.setTypeface(typeface);
		card_title.setTypeface(typeface);
		card_summary.setTypeface(typeface);

		return convertView;
	}
}
