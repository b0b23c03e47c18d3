package app.ui;

import android.view.View;

public class DismissAndFinishListener5 implements View.OnClickListener {
    public final TopUpFragment owner;

    public DismissAndFinishListener5(TopUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the timeout dialog first, then calls finish() on owner.getActivity().
        owner.timeoutDialog.dismiss();
        owner.getActivity().finish();
    }
}
