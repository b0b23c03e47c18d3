package app.ui;

import b.e.a.a.o.e_2;

public class SuccessCallback3 implements e_2 {
    public final ActionFragment owner;

    public SuccessCallback3(ActionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object unused) {
        ActionFragment.runPayment(owner);
    }
}
