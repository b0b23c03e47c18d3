package app.ui;

import b.e.a.a.o.e_2;

public class RefreshOnSuccessListener implements e_2 {
    public final FormScreen target;
    public RefreshOnSuccessListener(FormScreen frag) {
        target = frag;
    }
    @Override
    public void a(Object result) {
        FormScreen.resendRequest(target);
    }
}
