package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.FXCreateAccountActivity;

public class CreateAccountClickListener implements View.OnClickListener {
    public final AccountListFragment host;

    public CreateAccountClickListener(AccountListFragment hostvar) {
        this.host = hostvar;
    }

    public void onClick(View v) {

        // Builds an explicit Intent for FXCreateAccountActivity from host.getActivity() and passes it to
        // host.a with null.
        Intent createAccountActivity = new Intent(host.getActivity(), FXCreateAccountActivity.class);

        host.startActivity(createAccountActivity, null);
    }
}
