package app.ui;

import android.view.View;

public class MenuClickListener2 implements View.OnClickListener {
    public final AccountSearchFragment host;

    public MenuClickListener2(AccountSearchFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // Validates and confirms through the host's static helper.
        AccountSearchFragment.confirmSubmit(host);
    }
}
