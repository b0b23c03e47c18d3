package app.ui;

import android.view.View;

public class DismissAndFinishListener6 implements View.OnClickListener {
    public final UnlockTargetFragment owner;

    public DismissAndFinishListener6(UnlockTargetFragment owner) {
        this.owner = owner;
    }

    /**
     * Dismisses the retry dialog first, then calls finish() through getActivity().
     */
    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        owner.getActivity().finish();
    }
}
