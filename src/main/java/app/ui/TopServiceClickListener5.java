package app.ui;

import android.view.View;

public class TopServiceClickListener5 implements View.OnClickListener {
    public final HomeFragment owner;

    public TopServiceClickListener5(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.openMpesa(owner, "2");
    }
}
