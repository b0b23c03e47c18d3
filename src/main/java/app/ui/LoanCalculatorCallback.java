package app.ui;

import ke.co.hfgroup.android.LoanCalculatorActivity;

public class LoanCalculatorCallback implements b.e.a.a.e.n.l {
    /**
     * The activity argument is never stored.
     */
    public LoanCalculatorCallback(LoanCalculatorActivity loanCalculatorActivity) {

    }

    @Override
    public void a(b.e.a.a.e.n.k result) {
        // The result is only type-checked; nothing else is done with it.
        b.e.a.a.b.c_2 castResult = (b.e.a.a.b.c_2) result;
    }
}
