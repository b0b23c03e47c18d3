package app.ui;

import b.e.a.a.o.d_2;

public class ResultFailureListener implements d_2 {
    public ResultFailureListener(BillPaymentFragment2 fragment) {
    }

    /**
     * Failure callback that ignores the exception; the fragment argument is not kept.
     */
    @Override // b.e.a.a.o.d_2
    public void a(Exception e) {
    }
}
