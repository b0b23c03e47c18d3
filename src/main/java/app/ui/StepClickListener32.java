package app.ui;

import android.view.View;

public class StepClickListener32 implements View.OnClickListener{
    public final StatementFragment owner;

    public StepClickListener32(StatementFragment f){
        owner= f;
    }

    @Override
    public void onClick(View cview){
        // Period code 5 goes to both setStatementPeriod and requestStatement; keep them matching.
        owner.setStatementPeriod(5);
        owner.highlightLink(owner.link3View);
        owner.requestStatement(5);
    }
}
