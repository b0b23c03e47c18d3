/*
 * Click handler that sets the owning MkAccountFragment's request type to "MKCSD", then passes that
 * fragment to its static requestAccountStatement method.
 */
package app.ui;

import android.view.View;

public class CodeSelectListener implements View.OnClickListener {

    public final MkAccountFragment owner;

    public CodeSelectListener(MkAccountFragment activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        this.owner.requestType = "MKCSD";
        MkAccountFragment.requestAccountStatement(this.owner);
    }
}
