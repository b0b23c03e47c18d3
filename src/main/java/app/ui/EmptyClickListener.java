/*
 * The constructor discards the fragment it is given, and clicks are consumed with no effect.
 */
package app.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(MerchantPayFragment owner) {

    }
    @Override
    public void onClick(View v) {
        return;
    }
}
