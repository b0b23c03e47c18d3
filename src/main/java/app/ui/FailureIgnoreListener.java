package app.ui;

import b.e.a.a.o.d_2;

public class FailureIgnoreListener implements d_2 {
    public FailureIgnoreListener(SellForexFragment sellForexFragment) {
    }

    @Override
    public void a(Exception exc) {
    }
}
