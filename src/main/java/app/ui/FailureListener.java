package app.ui;

public class FailureListener implements b.e.a.a.o.d_2 {
    public FailureListener(DialogScreen dialogScreen) {
    }

    @Override
    public void a(Exception e) {
    }
}
