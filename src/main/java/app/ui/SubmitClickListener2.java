package app.ui;

import android.view.View;

public class SubmitClickListener2 implements View.OnClickListener {
    public final ActionScreen fragment;

    public SubmitClickListener2(ActionScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Delegates to selectOtherBank of the fragment; this listener holds no other state.
        fragment.selectOtherBank();
    }
}
