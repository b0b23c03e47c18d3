package app.ui;

import ke.co.hfgroup.android.BankingActivity;

public class BankingCallbackListener implements b.e.a.a.e.n.l {

    public BankingCallbackListener(BankingActivity activity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k event) {
        // The cast throws ClassCastException if the event is not a c_2.
        b.e.a.a.b.c_2 bankingEvent = (b.e.a.a.b.c_2) event;
    }
}
