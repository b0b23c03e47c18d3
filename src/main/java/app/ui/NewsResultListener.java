package app.ui;

import b.e.a.a.b.c_2;
import b.e.a.a.e.n.k;
import b.e.a.a.e.n.l;
import ke.co.hfgroup.android.NewsActivity;

public class NewsResultListener implements l {
    public NewsResultListener(NewsActivity outer) {
    }

    @Override
    public void a(k result) {
        // A result of any other type fails this cast; otherwise nothing further happens.
        c_2 event = (c_2) result;
    }
}
