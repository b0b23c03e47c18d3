/*
 * Click handler that does nothing; its constructor takes a LoanStatusFragment but keeps no
 * reference to it.
 */
package app.ui;

import android.view.View;

public class NoOpClickListener8
    implements android.view.View.OnClickListener
{

    public NoOpClickListener8(LoanStatusFragment loanstatusfragment)
    {
    }

    public void onClick(View view)
    {
    }
}
