/*
 * Sets the owner's requestType to MKCSD, then calls requestAccountStatement, so the statement
 * request sees that type.
 */
package app.ui;

import android.view.View;

public class MkcsdClickListener implements View.OnClickListener {

    public final MkAccountFragment owner;

   public MkcsdClickListener(MkAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestType = "MKCSD";
        MkAccountFragment.requestAccountStatement(owner);

    }
}
