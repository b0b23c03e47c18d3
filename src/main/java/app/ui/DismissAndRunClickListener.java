package app.ui;

import android.view.View;

public class DismissAndRunClickListener implements View.OnClickListener {
    private final WuReceiveFragment fragment;

    public DismissAndRunClickListener(WuReceiveFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before showPinDialog runs, so the keypad opens alone.
        fragment.confirmDialog.dismiss();
        WuReceiveFragment.showPinDialog(fragment);
    }
}
