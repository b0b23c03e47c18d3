/*
 * Handles a tap in the bank search results, reading the item from the static filteredBanks list by
 * position. For serviceType 7, an item with position 1 opens the transfer at once, and any other
 * item becomes selectedBank and starts a second search for an intermediary bank. Every other
 * service type just calls selectBank.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.UserRecipientsActivity;

public class RecipientItemClickListener implements AdapterView.OnItemClickListener {
    public final BankSearchFragment owner;

    public RecipientItemClickListener(BankSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ServiceItem selectedRecipient = BankSearchFragment.filteredBanks.get(position);
        if (UserRecipientsActivity.serviceType == 7) {
            if (selectedRecipient.position == 1) {
                owner.openTransfer(selectedRecipient, null);
            } else {
                // Bank chosen; now ask for an intermediary bank
                owner.selectedBank = selectedRecipient;
                owner.intermediaryFilterHolder.setVisibility(View.VISIBLE);
                owner.searchResultsLayout.setVisibility(View.GONE);
                // The watchers are detached while their fields are filled in code. This keeps the
                // "name(url)" text and the cleared intermediary text from reaching bankWatcher or
                // intermediaryWatcher.
                owner.bankSearchText.removeTextChangedListener(owner.bankWatcher);
                owner.bankSearchText.setText(selectedRecipient.name + "(" + selectedRecipient.url + ")");
                owner.bankSearchText.addTextChangedListener(owner.bankWatcher);
                owner.intermediarySearchText.removeTextChangedListener(owner.intermediaryWatcher);
                owner.intermediarySearchText.setText("");
                owner.intermediarySearchText.addTextChangedListener(owner.intermediaryWatcher);
                owner.intermediarySearchText.setVisibility(View.VISIBLE);
                owner.intermediarySearchText.requestFocus();
                // Loads the intermediary list from an empty query before the keyboard is hidden.
                owner.loadBanks("", 2);
                BankSearchFragment.hideKeyboard(owner);
            }
        } else {
            owner.selectBank(selectedRecipient);
        }
    }
}
