package app.ui;

import android.view.View;

public class OptionTwoClickListener implements View.OnClickListener {
    public final HomeFragment target;

    public OptionTwoClickListener(HomeFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Opens mobile money through the fragment's static handler with network code "2".
        HomeFragment.openMpesa(target, "2");
    }
}
