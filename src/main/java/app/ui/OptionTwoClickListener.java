package app.ui;

import android.view.View;

public class OptionTwoClickListener implements View.OnClickListener {
    public final HomeFragment target;

    public OptionTwoClickListener(HomeFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the fragment's static handler with option key "2".
        HomeFragment.openOption(target, "2");
    }
}
