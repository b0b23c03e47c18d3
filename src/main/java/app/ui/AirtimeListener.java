/*
 * On click, clears AirtimeFragment's static mode, auth, phone, prefill and image fields, then
 * starts AirtimeActivity from the host fragment's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.AirtimeActivity;

    public class AirtimeListener implements View.OnClickListener {
        public final ServicesFragment host;

        public AirtimeListener(ServicesFragment host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            // These fields are static, so values from an earlier visit stay in place unless they
            // are reset here before the activity starts.
            AirtimeFragment.linkedMode = false;
            AirtimeFragment.authCode = "";
            AirtimeFragment.phoneNumber = "";
            AirtimeFragment.prefilledNumber = "";
            AirtimeFragment.recipientImageUrl = "";
            AirtimeFragment.pendingPrefill = false;

            Intent toActivity = new Intent(host.getContext(), AirtimeActivity.class);
            host.startActivity(toActivity, null);
        }
    }
