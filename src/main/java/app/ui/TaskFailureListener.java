package app.ui;

/**
 * Failure callback; the fragment is not stored and the exception is not acted on.
 */
public class TaskFailureListener implements b.e.a.a.o.d_2 {

    public TaskFailureListener(SearchFragment fragment) {
    }

    @Override
    public void a(Exception e) {
    }
}
