/*
 * Click handler for the terms step of the security questions activity. If the box is unchecked, it
 * shows a toast and stops. Otherwise it requests the PIN and swaps the confirm screen for the
 * questions view.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

/**
 * Agree terms
 */
public class TermsCheckClickListener implements View.OnClickListener {
    public final SetSecurityQuestionsActivity activity;
    public final AppCompatCheckBox checkBox;
    public final View container;

    public TermsCheckClickListener(SetSecurityQuestionsActivity questionsact, AppCompatCheckBox appcheckbt, View view) {
        activity = questionsact;
        checkBox = appcheckbt;
        container = view;
    }

    @Override
    public void onClick(View v) {
        // The check box is read when the button is tapped, not when it changes, so unchecking it
        // before tapping blocks the step again.
        if (!checkBox.isChecked()) {
            Toast.makeText(activity, "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
            return;
        } else {
            SetSecurityQuestionsActivity.requestPin(activity);
            activity.confirmScreen.setVisibility(View.GONE);
            activity.nextButton.setVisibility(View.VISIBLE);
            (activity).toolbar.setVisibility(View.VISIBLE);
            // The terms view is taken out of the confirm screen, so that screen must have the view
            // added back before the step can be shown again.
            activity.confirmScreen.removeView(container);
            activity.confirmScreen.setVisibility(View.GONE);
            (activity).questionsScroll.setVisibility(View.VISIBLE);
        }
    }
}
