package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PeriodSelectListener implements AdapterView.OnItemSelectedListener {
    public final AccountSearchFragment owner;

    public PeriodSelectListener(AccountSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // Position 0 counts as no period chosen: periodId becomes 0 and periodName keeps its
        // earlier value.
        if (position > 0) {
            HashMap<String, String> selected = owner.periods.get(position);
            // Other entries store their id under key "4". A value that isn't numeric throws out of
            // this callback.
            owner.periodId = Long.parseLong(selected.get("4"));
            owner.periodName = selected.get(AppConstants.sourceLabel);
        }

        else {
            owner.periodId = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
