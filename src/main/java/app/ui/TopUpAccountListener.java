/*
 * On click, copies the map's "accNum" and "accName" values into TargetSavingsFragment2's static
 * selected-account fields, then starts TopUpTargetSavingsActivity from the fragment's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import ke.co.hfgroup.android.TopUpTargetSavingsActivity;

    public class TopUpAccountListener implements  View.OnClickListener {
        public final TargetSavingsFragment2 screen;
        public final HashMap accountMap;

        public TopUpAccountListener(TargetSavingsFragment2 screen, HashMap accountMap) {
            this.screen = screen;
            this.accountMap = accountMap;
        }

        @Override
        public void onClick(View v) {

            // A missing key stores null, and a value that is not a String throws
            // ClassCastException. The statics are set before the activity starts, so the new
            // screen can read them.
            TargetSavingsFragment2.selectedAccountNumber = (String)this.accountMap.get("accNum");
            TargetSavingsFragment2.selectedAccountName = (String)this.accountMap.get("accName");

            Intent toActivity = new Intent(screen.getContext(), TopUpTargetSavingsActivity.class);
            screen.startActivity(toActivity, null);
        }
    }
