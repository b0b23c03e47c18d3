package app.ui;

import ke.co.hfgroup.android.ForexActivity;

public class ForexEventListener implements b.e.a.a.e.n.l {
    public ForexEventListener(ForexActivity forexActivity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k result) {
        // The result is only cast, and nothing else happens on the event.
        b.e.a.a.b.c_2 event = (b.e.a.a.b.c_2) result;
    }
}
