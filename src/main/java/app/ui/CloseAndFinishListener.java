/*
 * Click handler that dismisses the options screen's retry dialog and then finishes the activity
 * hosting that screen.
 */
package app.ui;

import android.view.View;

public class CloseAndFinishListener implements View.OnClickListener {
    public final OptionsScreen owner;

    public CloseAndFinishListener(OptionsScreen outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.retryDialog.dismiss();
        owner.getActivity().finish();
    }
}
