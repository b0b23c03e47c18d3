package app.ui;

import android.view.View;

/**
 * Forwards each click to ChoiceController.addPinDigit, always with the digit 6.
 */
public class IsClickListener implements View.OnClickListener{
    public final ChoiceController mainActivity;

    public IsClickListener(ChoiceController mainActivity )
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        ChoiceController.addPinDigit(mainActivity,6);
    }
}
