/*
 * When the watched task succeeds, casts its result to Void, ignores it and tells the
 * TopUpMobiloanFragment to submit its request.
 */
package app.ui;

import com.google.android.gms.tasks.OnSuccessListener;

public class FinishCallback implements OnSuccessListener
{
    public final TopUpMobiloanFragment owner;

    public FinishCallback(TopUpMobiloanFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object obj)
    {
        Void void1 = (Void)obj;
        owner.submitRequest();
    }
}
