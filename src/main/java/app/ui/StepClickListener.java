/*
 * On click, passes the digit 9 to WuReceiveFragment's static appendPinDigit helper for the
 * fragment given at construction.
 */
package app.ui;

import android.view.View;

public class StepClickListener implements View.OnClickListener
{
    public final WuReceiveFragment fragment;

    public StepClickListener(WuReceiveFragment wuReceiveFragment)
    {
        fragment = wuReceiveFragment;
    }

    public void onClick(View view)
    {
        WuReceiveFragment.appendPinDigit(fragment, 9);
    }
}
