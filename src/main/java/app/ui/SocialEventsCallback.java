package app.ui;

import ke.co.hfgroup.android.SocialEventsActivity;

public class SocialEventsCallback implements b.e.a.a.e.n.l {

    public SocialEventsCallback(SocialEventsActivity socialEventsActivity) {
    }

    /**
     * The cast throws ClassCastException for any other event type, and nothing else is done.
     */
    @Override
    public void a(b.e.a.a.e.n.k socialEvent) {
        b.e.a.a.b.c_2 bankingEvent = (b.e.a.a.b.c_2) socialEvent;
    }

}
