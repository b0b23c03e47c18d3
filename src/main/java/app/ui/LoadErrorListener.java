package app.ui;

public class LoadErrorListener implements b.e.a.a.o.d_2 {
    public LoadErrorListener(FormScreen outer) {
    }

    /**
     * Load errors are received and ignored.
     */
    @Override
    public void a(Exception error) {
    }
}
