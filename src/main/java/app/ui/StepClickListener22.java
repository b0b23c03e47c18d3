package app.ui;

import android.view.View;

public class StepClickListener22 implements View.OnClickListener{
    public final StatementFragment2 owner;
    public StepClickListener22(StatementFragment2 f){
        owner= f;
    }
    @Override
    public void onClick(View cview){
        // The same period code 2 goes to changePeriod and selectPeriod; keep them matching.
        owner.changePeriod(2);
        owner.highlightPeriod(owner.threeMonthsLink);
        owner.selectPeriod(2);
    }
}
