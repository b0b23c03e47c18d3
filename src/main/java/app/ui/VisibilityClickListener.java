/*
 * Click handler that passes the fixed value 8 to WuReceiveFragment's static appendPinDigit for its
 * fragment, whatever view was clicked.
 */
package app.ui;

import android.view.View;

public class VisibilityClickListener implements View.OnClickListener {
 public final WuReceiveFragment fragment;
      
    public VisibilityClickListener(WuReceiveFragment fragment) {
        this.fragment = fragment;
    }
      
    @Override
    public void onClick(View paramView) {
        WuReceiveFragment.appendPinDigit(fragment, 8);
    }    
}
