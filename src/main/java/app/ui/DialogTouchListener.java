/*
 * Shows a given AlertDialog when a touch on the view ends with the finger lifted. Every touch
 * event is consumed by returning true. The activity argument is not kept.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import ke.co.hfgroup.android.DestinationDetailsActivity;

public class DialogTouchListener implements View.OnTouchListener {
    public final AlertDialog dialog;

    public DialogTouchListener(DestinationDetailsActivity paymentDialogActivity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.show();
        }
        return true;
    }
}
