/*
 * Click listener whose handler does nothing; the constructor ignores its fragment argument.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener5 implements View.OnClickListener {

    public NoOpClickListener5(StatementFragment2 owner) {

    }

    @Override
    public void onClick(View view) {
        // no op

    }
}
