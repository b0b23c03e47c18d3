/*
 * Click handler holding only a TransferFragment; each click hands control to that fragment, with
 * no checks or state of its own.
 */
package app.ui;

import android.view.View;

public class ProceedClickListener2 implements View.OnClickListener {
    public final TransferFragment fragment;

    public ProceedClickListener2(TransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // Delegates to selectMobileTransfer of this fragment.
        fragment.selectMobileTransfer();
    }
}
