/*
 * Shows one saved card as a page: onActivityCreated looks the card up by the FRAGMENTPOSITION
 * argument in the activity's static list, styles it from the card number and wires three links.
 * Fonts are loaded in onCreate and views found in onCreateView, both before onActivityCreated uses
 * them. Each link listener is handed this fragment, and card and selectedAccount are assigned
 * before any listener is attached.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.UiHelper;
import ke.co.hfgroup.android.CardsActivity;
import ke.co.hfgroup.android.R;

/**
 * One page of CardsActivity: the card at FRAGMENTPOSITION in CardsActivity.cardList, with links to
 * load cash, open the card statement and remove the card.
 */
public class AccountFragment2 extends Fragment {

	public HashMap<String, String> card;
	/**
	 * The same map as card; the load and statement screens read it as the selected account.
	 */
	public HashMap<String, String> selectedAccount;
	public Typeface lightFont, regularFont;

	public RelativeLayout cardImage;
	public TextView cardTitle, cardSummary, cardNumber, loadLink, statementLink, removeLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.card_fragment, container, false);

		cardImage = (RelativeLayout) rootView.findViewById(R.id.card_image);
		cardTitle = (TextView) rootView.findViewById(R.id.card_title);
		cardSummary = (TextView) rootView.findViewById(R.id.card_summary);
		cardNumber = (TextView) rootView.findViewById(R.id.card_number);
		loadLink = (TextView) rootView.findViewById(R.id.link_get_cash);
		statementLink = (TextView) rootView.findViewById(R.id.link_statement);
		removeLink = (TextView) rootView.findViewById(R.id.link_delete);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument must be a valid index into CardsActivity.cardList; a missing argument
		// bundle or an out-of-range position throws here.
		int position = getArguments().getInt("FRAGMENTPOSITION");
		card = CardsActivity.cardList.get(position);
		selectedAccount = card;

		// Background, text colour and name follow the card number's issuer.
		ArrayList<Integer> cardResourceIds = CardUtils.getCardResources(card.get("accNum"));
		// Index 0 of the list is used as the background drawable and index 2 as the colour
		// resource for all three texts; index 1 is not used here.
		cardImage.setBackgroundResource(cardResourceIds.get(0));
		cardTitle.setTextColor(ContextCompat.getColor(getActivity(), cardResourceIds.get(2)));
		cardSummary.setTextColor(ContextCompat.getColor(getActivity(), cardResourceIds.get(2)));
		cardNumber.setTextColor(ContextCompat.getColor(getActivity(), cardResourceIds.get(2)));

		cardTitle.setText(CardUtils.getCardName(card.get("accNum")));
		cardSummary.setText(card.get("accName"));
		// Only the last four characters of the number are shown, e.g. an accNum ending in 4321
		// shows x-4321.
		cardNumber.setText(UiHelper.startBuilder("x-").append(AppUtils.lastFourChars(card.get("accNum"))).toString());

		cardTitle.setTypeface(regularFont);
		cardSummary.setTypeface(lightFont);
		cardNumber.setTypeface(lightFont);
		loadLink.setTypeface(regularFont);
		statementLink.setTypeface(regularFont);
		removeLink.setTypeface(regularFont);

		loadLink.setOnClickListener(new CardLoadClickListener(this));
		statementLink.setOnClickListener(new OpenAccountListListener(this));
		removeLink.setOnClickListener(new RemoveCardClickListener(this));
	}
}
