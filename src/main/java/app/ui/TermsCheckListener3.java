/*
 * Flips card4Check on each click, copies its new state into settings.showForexCalc, then persists
 * it through saveCardPrefs.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PersonalizeActivity;

public class TermsCheckListener3 implements View.OnClickListener {
    public final PersonalizeActivity owner;

    public TermsCheckListener3(PersonalizeActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        owner.card4Check.setChecked(!owner.card4Check.isChecked());
        owner.settings.showForexCalc = owner.card4Check.isChecked();
        owner.saveCardPrefs();
    }
}
