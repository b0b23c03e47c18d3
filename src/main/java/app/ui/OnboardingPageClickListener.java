/*
 * Jumps the onboarding pager straight to the page at index 2, the third page, whatever page is
 * showing when the attached view is clicked.
 */
package app.ui;

import android.annotation.TargetApi;
import android.view.View;

import ke.co.hfgroup.android.MvisaOnboardingActivity;

public class OnboardingPageClickListener implements View.OnClickListener {
    public final MvisaOnboardingActivity activity;

    public OnboardingPageClickListener(MvisaOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(11)
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(2);
    }
}
