package app.ui;

public class ValueCallbackListener implements b.e.a.a.o.e_2{
	public final BuyForexFragment owner;
	public ValueCallbackListener(BuyForexFragment f){
		owner= f;
	}

	@Override
	public void a(Object result){
		BuyForexFragment.fetchQuoteStatic(owner);
	}
}
