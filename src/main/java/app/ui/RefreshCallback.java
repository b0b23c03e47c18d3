package app.ui;

public class RefreshCallback implements b.e.a.a.o.e_2 {
    public final TargetSavingsFragment3 owner;

    public RefreshCallback(TargetSavingsFragment3 owner) {
        this.owner = owner;
    }

    /**
     * The result object is not read. Each call resends the request.
     */
    @Override
    public void a(Object result) {
        TargetSavingsFragment3.resendRequest(owner);
    }
}
