/*
 * Stores the request code MKCSD on the owning account fragment, then passes that fragment to the
 * static account-statement request.
 */
package app.ui;

import android.view.View;

public class SubmitClickListener4 implements View.OnClickListener {
    public final MkAccountFragment owner;

    public SubmitClickListener4(MkAccountFragment mkAccountFragment) {
        super();
        this.owner = mkAccountFragment;
    }

    public void onClick(View v) {
        this.owner.requestType = "MKCSD";
        MkAccountFragment.requestAccountStatement(this.owner);
    }
}
