package app.ui;

import b.e.a.a.b.c_2;
import b.e.a.a.e.n.k;
import b.e.a.a.e.n.l;
import ke.co.hfgroup.android.NewsOpenArticleActivity;

public class NewsCallbackListener implements l {
    public NewsCallbackListener(NewsOpenArticleActivity activity) {
    }

    @Override
    public void a(k output) {
        // The cast throws ClassCastException if output is any other type.
        c_2 be = (c_2) output;
    }
}
