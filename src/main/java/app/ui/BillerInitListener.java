package app.ui;

import ke.co.hfgroup.android.InitializeBillersActivity;

public class BillerInitListener implements b.e.a.a.e.n.l {
    public BillerInitListener(InitializeBillersActivity initializeBillersActivity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k result) {
        // Throws ClassCastException if the result is not of this event type.
        b.e.a.a.b.c_2 bankingEvent = (b.e.a.a.b.c_2) result;
    }
}
