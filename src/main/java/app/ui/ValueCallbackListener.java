package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class ValueCallbackListener implements OnSuccessListener{
	public final BuyForexFragment owner;
	public ValueCallbackListener(BuyForexFragment f){
		owner= f;
	}

	@Override
	public void onSuccess(Object result){
		BuyForexFragment.fetchQuoteStatic(owner);
	}
}
