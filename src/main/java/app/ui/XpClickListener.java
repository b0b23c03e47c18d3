/*
 * Click handler that calls the static MpesaFragment.returnToMpesa on each click, passing the
 * fragment given at construction.
 */
package app.ui;

import android.view.View;

public class XpClickListener implements View.OnClickListener{
    public final MpesaFragment mainActivity;

    public XpClickListener(MpesaFragment mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        MpesaFragment.returnToMpesa(mainActivity );
    }
}
