/*
 * Opens the account activity list screen for the fragment's selected account under a card
 * statement title. Before starting it, the listener sets three statics: the list title, a
 * ButtonStyle with the client default colours and an outline drawable, and
 * AccountFragment.accountDetails. The new screen then slides in from the right.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AccountActivityListActivity;
import ke.co.hfgroup.android.R;

public class OpenAccountListListener implements View.OnClickListener {

    public final AccountFragment2 fragment;

    public OpenAccountListListener(AccountFragment2 accountFragment2) {
        this.fragment = accountFragment2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        AccountActivityListActivity.TRANSACTIONS_TITLE = "Card Statement";
        AccountFragment.settings = new ButtonStyle(-1, 0, 0, "", R.color.client_default_color, R.color.client_default_color_darker, R.drawable.circle_outline_acc_acivity_list);
        AccountFragment.accountDetails = this.fragment.selectedAccount;
        Intent intent = new Intent(this.fragment.getActivity(), AccountActivityListActivity.class);
        this.fragment.startActivity(intent, null);
        this.fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
