package app.ui;

public class ReloadCallback implements b.e.a.a.o.e_2 {
    public final ActivationFragment owner;

    public ReloadCallback(ActivationFragment owner) {
        this.owner = owner;
    }
    /**
     * The result object is not read. Each call starts the activation task again.
     */
    @Override
    public void a(Object result) {
        ActivationFragment.startActivationTask(owner);
    }
}
