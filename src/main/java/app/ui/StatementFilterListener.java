package app.ui;

import ke.co.hfgroup.android.StatementFilterActivity;

public class StatementFilterListener implements b.e.a.a.e.n.l {
    public StatementFilterListener(StatementFilterActivity activity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k callback) {
        // The cast throws ClassCastException if the callback is not a c_2.
        b.e.a.a.b.c_2 bEvent = (b.e.a.a.b.c_2) callback;
    }
}
