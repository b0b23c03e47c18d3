/*
 * Closes an M-Pesa confirmation view: it re-enables the fragment's whole top view tree, hides the
 * activity's static confirmScreen and removes the view given at construction.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

/**
 * Click listener that dismisses the confirmation view and restores view enable
 * states
 */
public class MpesaDismissClickListener implements View.OnClickListener {
    public final MpesaFragment target;
    /**
     * The confirmation view placed in confirmScreen; this view is removed, not the clicked view v.
     */
    public final View view;

    public MpesaDismissClickListener(MpesaFragment target, View v) {
        this.target = target;
        this.view = v;
    }

    @Override
    public void onClick(View v) {
        AppUtils.setViewEnabledRecursive(target.topView, true);
        MPESAActivity.confirmScreen.setVisibility(View.GONE);
        MPESAActivity.confirmScreen.removeView(view);
    }
}
