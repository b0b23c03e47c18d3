package app.ui;

/**
 * The exception passed in is ignored, and the fragment argument is not kept.
 */
public class ExceptionListener implements b.e.a.a.o.d_2 {
    public ExceptionListener(NyumbaYanguFragment f) {
    }

    @Override
    public void a(Exception exception) {

    }
}
