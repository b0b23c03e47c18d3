package app.ui;

import android.view.View;

public class SelectionClickListener implements View.OnClickListener {
    public final PayMultipleBillsFragment host;

    public SelectionClickListener(PayMultipleBillsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        // This always appends the fixed digit 7.
        PayMultipleBillsFragment.appendPinDigit(host, 7);
    }
}
