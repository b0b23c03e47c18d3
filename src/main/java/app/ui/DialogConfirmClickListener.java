/*
 * On each click this closes the screen's message dialog, and finishes the hosting activity only
 * when the task's statusCode is 1; any other code leaves the screen open.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    private final ActionScreen.AddPayeeTask handler;

    public DialogConfirmClickListener(ActionScreen.AddPayeeTask handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.screen.messageDialog.dismiss();
        if (handler.statusCode == 1) {
            handler.screen.getActivity().finish();
        }
    }
}
