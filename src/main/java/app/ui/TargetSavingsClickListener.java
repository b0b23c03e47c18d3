/*
 * Checks the count on every click, comparing the fragment's visible count with the shared static
 * limit. The dialog reads the same static value, so the limit it quotes always matches the check.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.log.UiHelper;
import ke.co.hfgroup.android.AddTargetSavingsActivity;

/**
 * Opens the add-target-savings screen while the fragment shows fewer targets than
 * TargetSavingsFragment2.targetCount, otherwise explains the limit in a dialog.
 */
public class TargetSavingsClickListener implements View.OnClickListener {
    private final TargetSavingsFragment2 fragment;

    public TargetSavingsClickListener(TargetSavingsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The check is strict less-than. With a limit of 3, counts 0 to 2 open the screen, and 3
        // or more show the dialog.
        if (fragment.visibleTargetCount < TargetSavingsFragment2.targetCount) {
            Intent intent = new Intent(fragment.getActivity(), AddTargetSavingsActivity.class);
            fragment.startActivity(intent, null);
        } else {
            AppUtils.showDialog(
                fragment.getContext(), "TARGET SAVINGS",
                UiHelper.newBuilder("Dear customer, you can only have up to ")
                    .append(TargetSavingsFragment2.targetCount)
                    .append(" target savings accounts.")
                    .toString()
            );
        }
    }
}
