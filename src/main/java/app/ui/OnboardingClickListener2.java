package app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import ke.co.hfgroup.android.MvisaOnboardingActivity;
import ke.co.hfgroup.android.PasscodeActivity;

/**
 * Leaves the teaser for the opt-in: the passcode comes back to the activity under request 522,
 * which sends the opt-in.
 */
public class OnboardingClickListener2 implements View.OnClickListener {
    public final MvisaOnboardingActivity activity;

    public OnboardingClickListener2(MvisaOnboardingActivity outer) {
        activity = outer;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, PasscodeActivity.class), 522);
    }
}
