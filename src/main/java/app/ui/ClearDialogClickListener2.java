package app.ui;

import android.view.View;

public class ClearDialogClickListener2 implements View.OnClickListener {
	public final BillPaymentFragment2 owner;

	public ClearDialogClickListener2(BillPaymentFragment2 billPaymentFragment2) {
        this.owner = billPaymentFragment2;
	}

	@Override
    public void onClick(View v) {
        this.owner.resultDialog.dismiss();
        // The token is static, so clearing it affects every instance. It is emptied before
        // requestPasscode runs.
        BillPaymentFragment2.sessionToken = "";
        BillPaymentFragment2.requestPasscode(this.owner);
    }
}
