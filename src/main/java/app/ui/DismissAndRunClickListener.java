package app.ui;

import android.view.View;

public class DismissAndRunClickListener implements View.OnClickListener {
    private final DetailFragment fragment;

    public DismissAndRunClickListener(DetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before onDismissed runs, so that handler finds it closed.
        fragment.confirmDialog.dismiss();
        DetailFragment.onDismissed(fragment);
    }
}
