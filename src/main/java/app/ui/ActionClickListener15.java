/*
 * Click listener that forwards every click to StandingOrderFragment2.confirmStandingOrder for the
 * screen given to its constructor, whatever view was clicked.
 */
package app.ui;

import android.view.View;

public class ActionClickListener15 implements View.OnClickListener {
    public final StandingOrderFragment2 screen;


    public ActionClickListener15(StandingOrderFragment2 screen) {this.screen = screen;}

    @Override
    public void onClick(View v) {
        StandingOrderFragment2.confirmStandingOrder(screen);
    }
}
