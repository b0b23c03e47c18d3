package app.ui;

import android.view.View;

/**
 * Dismisses the result dialog first, then calls finish on the parent's getActivity().
 */
public class CloseActivityListener implements View.OnClickListener {

    public final ActionFragment xParent;

    public CloseActivityListener(ActionFragment xf) {
        xParent = xf;
    }

    @Override
    public void onClick(View v) {

        xParent.resultDialog.dismiss();
        xParent.getActivity().finish();
    }
}
