package app.ui;

import b.e.a.a.o.d_2;
import ke.co.hfgroup.android.SplashActivity;

/**
 * Failure callback that discards the exception. Nothing is logged or shown.
 */
public class SplashFailureListener implements d_2 {
    public SplashFailureListener(SplashActivity splashActivity) {
    }

    public void a(Exception e) {
    }
}
