package app.ui;

public class DropErrorListener implements b.e.a.a.o.d_2 {
    public DropErrorListener(SecurityQuestionFragment fragment) {
    }

    /**
     * The failure is dropped with no message and no retry.
     */
    @Override
    public void a(Exception e) {
    }
}
