package app.ui;

import android.view.View;

/**
 * Click handler that does nothing; the fragment argument is not kept.
 */
public class NoOpClickListener4 implements View.OnClickListener {
    public NoOpClickListener4(StatementFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        // This is intentionally left empty - do nothing
    }
}
