package app.ui;

import ke.co.hfgroup.android.FindUsActivity;

public class FindUsListener implements b.e.a.a.e.n.l {
    public FindUsListener(FindUsActivity findUsActivity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k result) {
        // A result of any other type fails this cast with ClassCastException.
        b.e.a.a.b.c_2 bankingEvent = (b.e.a.a.b.c_2) result;
    }
}
