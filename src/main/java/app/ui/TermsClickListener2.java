/*
 * Gates account opening on a terms checkbox. While it is unchecked, a long toast asks the user to
 * accept and nothing else happens. Once it is checked, the fragment's activation dialog is
 * dismissed and submitOpenAccount runs.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public class TermsClickListener2 implements View.OnClickListener {

    public final HomeFragment fragment;
    public final CheckBox termsCheckBox;

    public TermsClickListener2(HomeFragment fragment, CheckBox termsCheckBox) {
        this.fragment = fragment;
        this.termsCheckBox = termsCheckBox;
    }

    @Override
    public void onClick(View view) {
        if (!termsCheckBox.isChecked()) {
            Toast t = Toast.makeText(fragment.getActivity(), "Please accept terms and conditions to proceed", Toast.LENGTH_LONG);
            t.show();
        } else {
            fragment.activationDialog.dismiss();
            fragment.submitOpenAccount();
        }
    }
}
