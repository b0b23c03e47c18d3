package app.ui;

import b.e.a.a.b.c_2;
import b.e.a.a.e.n.k;
import b.e.a.a.e.n.l;
import ke.co.hfgroup.android.MortgageTabbedActivity;

public class MortgageCallback implements l {
    public MortgageCallback(MortgageTabbedActivity mortgageTabbedActivity) {
    }

    @Override
    public void a(k event) {
        // Every event passed here must be a c_2, or the cast throws.
        c_2 event2 = (c_2) event;

    }
}
