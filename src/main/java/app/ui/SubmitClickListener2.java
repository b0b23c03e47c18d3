package app.ui;

import android.view.View;

public class SubmitClickListener2 implements View.OnClickListener {
    public final EnterRecipientFragment fragment;

    public SubmitClickListener2(EnterRecipientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Delegates to the fragment's static runSelectOther helper; this listener holds no state.
        EnterRecipientFragment.runSelectOther(fragment);
    }
}
