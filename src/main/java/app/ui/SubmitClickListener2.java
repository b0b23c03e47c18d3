package app.ui;

import android.view.View;

public class SubmitClickListener2 implements View.OnClickListener {
    public final ActionScreen fragment;

    public SubmitClickListener2(ActionScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Delegates to the fragment's static runSelectOther helper; this listener holds no state.
        ActionScreen.runSelectOther(fragment);
    }
}
