/*
 * The TransferFragment passed in is not stored, so an instance carries no state.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

/*
 * Failure listener that ignores the error.
*/
public class ErrorCallbackAdapter implements OnFailureListener
{
    public ErrorCallbackAdapter(final TransferFragment owner)
    {
        super();
    }

    @Override
    public void onFailure(final Exception error)
    {

    }
}
