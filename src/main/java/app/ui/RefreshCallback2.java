package app.ui;

import b.e.a.a.o.e_2;

public class RefreshCallback2 implements e_2 {
    public final RequestLoanFragment2 fragment;

    public RefreshCallback2(RequestLoanFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {

        // The argument o is ignored; every call runs triggerAuthRequest with the stored fragment.
        RequestLoanFragment2.triggerAuthRequest(fragment);

    }
}
