/*
 * Click listener that saves the owning budget fragment's budgets by calling its saveBudgets on
 * every click.
 */
package app.ui;

import android.view.View;

public class ActionClickListener17 implements View.OnClickListener {

    public final BudgetFragment owner;


    public ActionClickListener17(BudgetFragment self)
    {
        owner = self;
    }

        @Override
        public void onClick(View v)
        {
            owner.saveBudgets();
        }
}
