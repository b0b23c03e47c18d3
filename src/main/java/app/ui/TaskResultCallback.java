package app.ui;

import b.e.a.a.o.e_2;

/**
 * Result received callback
 */
public class TaskResultCallback implements e_2 {
    public final FormFragment2 fragment;

    @Override
    public void a(Object result) {
        // The result is ignored; any completion triggers runPreActivation.
        FormFragment2.runPreActivation(fragment);
    }

    public TaskResultCallback(FormFragment2 formfrag) {
        fragment = formfrag;
    }
}
