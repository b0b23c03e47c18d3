package app.ui;

public class ResultCallback2 implements b.e.a.a.o.e_2 {
    public final ActivationFragment handler;

    public ResultCallback2(ActivationFragment handler) {
        this.handler = handler;
    }

    @Override
    public void a(Object resultObj) {
        // The result carries no data; completion alone starts the activation task.
        Void result = (Void) resultObj;
        ActivationFragment.startActivationTask(handler);
    }
}
