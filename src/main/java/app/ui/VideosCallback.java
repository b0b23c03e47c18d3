package app.ui;

import ke.co.hfgroup.android.VideosActivity;

public class VideosCallback implements b.e.a.a.e.n.l
{
    public VideosCallback(VideosActivity activity) {
    }

    @Override
    public void a(b.e.a.a.e.n.k event) {
        // Throws ClassCastException for any event that is not a c_2.
        b.e.a.a.b.c_2 bankingEvent = (b.e.a.a.b.c_2) event;
    }
}
