package app.ui;

import android.view.View;
import android.widget.Toast;

public class TermsCheckListener2 implements View.OnClickListener {

    public final AccountSearchFragment owner;

    public TermsCheckListener2(AccountSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The search runs only when termsCheckBox is checked. Otherwise a long toast prompts the user
        // and nothing else happens.
        if (!owner.termsCheckBox.isChecked()) {
            Toast.makeText(owner.getActivity(), "Please accept the Terms and Conditions", Toast.LENGTH_LONG).show();
        } else {
            owner.showUpdateEmailDialog();
        }
    }
}
