package app.ui;

import b.e.a.a.o.d_2;

public class NoOpFailureListener2 implements d_2 {
    public NoOpFailureListener2(FundsTransferFragment2 frag) {
    }

    @Override
    public void a(Exception e) {
        //don't do anything
    }
}
