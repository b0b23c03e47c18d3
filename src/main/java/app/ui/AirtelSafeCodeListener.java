/*
 * Click handler that selects the AIRTSAF network on its AirtimeFragment by calling selectNetwork.
 */
package app.ui;

import android.view.View;

public class AirtelSafeCodeListener implements View.OnClickListener {
    public final AirtimeFragment target;

    public AirtelSafeCodeListener(AirtimeFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.target.selectNetwork("AIRTSAF");
    }
}
