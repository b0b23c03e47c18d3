package app.ui;

import android.view.View;

public class MenuClickListener2 implements View.OnClickListener {
    public final AccountSearchFragment host;

    public MenuClickListener2(AccountSearchFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        // Opens the host's menu through its static helper.
        AccountSearchFragment.openMenu(host);
    }
}
