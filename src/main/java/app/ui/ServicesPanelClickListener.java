/*
 * Forwards each click to openAccountList on the CircleLayoutFragment passed to its constructor.
 */
package app.ui;

import android.view.View;

public class ServicesPanelClickListener implements android.view.View.OnClickListener
{
    public final CircleLayoutFragment fragment;

    public ServicesPanelClickListener(CircleLayoutFragment circlelayoutfragment)
    {
        fragment = circlelayoutfragment;
    }

    public void onClick(View view)
    {
        fragment.openAccountList();
    }
}
