package app.ui;

import b.e.a.a.o.e_2;

/**
 * The result object is ignored; any success callback makes the owner retry its pending auth.
 */
public class VoidSuccessListener implements e_2 {
    public final FixedSavingsFragment owner;

    public VoidSuccessListener(FixedSavingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object result) {
        FixedSavingsFragment.retryPendingAuth(owner);
    }
}
