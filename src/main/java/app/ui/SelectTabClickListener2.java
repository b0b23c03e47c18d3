/*
 * Sets transferType to 3, clears pesalinkPending and leaves only kcbRadio checked before choosing
 * a recipient.
 */
package app.ui;

import android.view.View;

// select kcb transfer option
public class SelectTabClickListener2 implements View.OnClickListener{

	public final TransferState owner;
	public SelectTabClickListener2(TransferState f){
		owner= f;
	}

	@Override
	public void onClick(View v){
		owner.transferType= 3;
		owner.pesalinkPending= false;
		owner.otherBankRadio.setChecked(false);
		owner.rtgsRadio.setChecked(false);
		owner.kcbRadio.setChecked(true);

		// Called last, so it runs with the new type and radio state.
		owner.selectAccountRecipient();
	}

	}
