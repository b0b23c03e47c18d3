package app.ui;

import android.net.Uri;

import ke.co.hfgroup.android.SplashActivity;

public class SplashLinkListener implements b.e.a.a.o.e_2 {
    public final SplashActivity activity;

    public SplashLinkListener(SplashActivity activity){
        this.activity =activity;
    }

    @Override
    public void a(Object obj){
        b.e.b.g.b_2 deepLink = (b.e.b.g.b_2) obj;
        Uri uri = null;
        if (deepLink != null) {
            b.e.b.g.d.a_2 pdl = deepLink.a;
            if (pdl != null && pdl.c != null) {
                uri = Uri.parse(pdl.c);
            }
        }
        if (uri != null){
            activity.handleDeepLink(uri.toString());
        }
    }
}
