package app.ui;

import android.view.View;

/**
 * Forwards each click to BillFragment.showAccountSelector for the fragment given at construction.
 */
public class RqClickListener implements View.OnClickListener{
    public final BillFragment mainActivity;

    public RqClickListener(BillFragment mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        BillFragment.showAccountSelector(mainActivity );
    }
}
