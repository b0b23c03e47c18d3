package app.ui;

import b.e.a.a.b.c_2;
import b.e.a.a.e.n.k;
import b.e.a.a.e.n.l;
import ke.co.hfgroup.android.StocksActivity;

public class StocksCallback implements l {
    public StocksCallback(StocksActivity stocksActivity) {
    }

    @Override
    public void a(k result) {
        // The result is only cast; a result of another type throws ClassCastException.
        c_2 bankingEvent = (c_2) result;
    }
}
