/*
 * Closes a confirmation panel on SetSecurityQuestionsActivity by removing the given container from
 * confirmScreen and hiding that screen.
 */
package app.ui.bank.common;

import android.view.View;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class CancelConfirmClickListener implements View.OnClickListener {
    public final SetSecurityQuestionsActivity activity;
    public final View container;

    public CancelConfirmClickListener(SetSecurityQuestionsActivity activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        activity.confirmScreen.removeView(container);
        activity.confirmScreen.setVisibility(View.GONE);
        // The next button, toolbar and questions scroll view are shown again so the form is usable
        // once more.
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.questionsScroll.setVisibility(View.VISIBLE);
    }
}
