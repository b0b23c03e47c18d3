package app.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import ke.co.hfgroup.android.MvisaOnboardingActivity;

/**
 * Clicks do nothing here, and the outer activity passed in is not kept.
 */
public class OnboardingClickListener2 implements View.OnClickListener {
    public OnboardingClickListener2(MvisaOnboardingActivity outer) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
    }
}
