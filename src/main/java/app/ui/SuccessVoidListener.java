package app.ui;

import b.e.a.a.o.e_2;

public class SuccessVoidListener implements e_2 {
    public final SellForexFragment owner;

    public SuccessVoidListener(SellForexFragment owner) {
        this.owner = owner;
    }

    public void a(Object obj) {
        // The cast accepts only null or Void; any other value throws ClassCastException before
        // sending.
        Void v = (Void) obj;
        SellForexFragment.sendSellRequest(this.owner);
    }
}
