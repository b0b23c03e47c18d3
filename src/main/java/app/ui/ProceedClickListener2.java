package app.ui;

import android.view.View;

public class ProceedClickListener2 implements View.OnClickListener {
    public final FundsTransferFragment fragment;

    public ProceedClickListener2(FundsTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Delegates to FundsTransferFragment.selectMobileModeFor for this fragment.
        FundsTransferFragment.selectMobileModeFor(fragment);
    }
}
