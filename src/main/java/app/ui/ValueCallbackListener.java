/*
 * On a successful task, ignores the result and calls the owner's fetchQuoteWithoutAuth.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ValueCallbackListener implements OnSuccessListener{
	public final ConfirmDialogFragment2 owner;
	public ValueCallbackListener(ConfirmDialogFragment2 f){
		owner= f;
	}

	@Override
	public void onSuccess(Object result){
		owner.fetchQuoteWithoutAuth();
	}
}
