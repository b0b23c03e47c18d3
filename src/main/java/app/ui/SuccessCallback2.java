package app.ui;

import b.e.a.a.o.e_2;

public class SuccessCallback2 implements e_2<Void> {
    private final FormFragment owner;

    public SuccessCallback2(FormFragment owner) {
        this.owner = owner;
    }

    /**
     * The Void result is ignored; success only starts phone verification for the owner.
     */
    @Override
    public void a(Void result) {
        FormFragment.startPhoneVerificationFor(owner);
    }
}
