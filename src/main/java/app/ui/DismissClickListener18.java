package app.ui;

import android.view.View;

public class DismissClickListener18 implements View.OnClickListener {
    public final MpesaFragment owner;

    public DismissClickListener18(MpesaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The token is emptied before onSubmitClick runs, so that call sees no stored token.
        owner.timeoutDialog.dismiss();
        MpesaFragment.securityToken = "";
        MpesaFragment.onSubmitClick(owner);
    }
}
