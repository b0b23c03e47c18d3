/*
 * When the Play services task fails, this calls retryRequest on the owner TopUpFragment; the
 * exception itself is not examined.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public class PlayTaskMainListener implements OnFailureListener {
    public final TopUpFragment owner;

    public PlayTaskMainListener(TopUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception exception) {
        owner.retryRequest();
    }
}
