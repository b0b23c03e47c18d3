/*
 * Click handler that shows a short "Clicked" toast using the application context of the
 * MvisaOnboardingActivity it holds; it reads nothing else from that activity.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.MvisaOnboardingActivity;

public class OnboardingToastListener implements View.OnClickListener {

    public final MvisaOnboardingActivity activity;

    public OnboardingToastListener(MvisaOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity.getApplicationContext(),
                "Clicked",
                Toast.LENGTH_SHORT).show();
    }
}
