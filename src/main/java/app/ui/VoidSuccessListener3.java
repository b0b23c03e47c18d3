package app.ui;

import b.e.a.a.o.e_2;

public class VoidSuccessListener3 implements e_2 {
    public final TopUpFragment owner;

    public VoidSuccessListener3(TopUpFragment owner) {
        this.owner = owner;
    }

    public void a(Object obj) {
        // The cast accepts only null or Void; any other value throws ClassCastException before the
        // retry.
        Void v = (Void) obj;
        TopUpFragment.onRetryClicked(this.owner);
    }
}
