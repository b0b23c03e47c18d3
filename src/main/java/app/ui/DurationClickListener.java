/*
 * Opens the durations spinner on tap, but only once an amount is entered; otherwise shows a toast.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

public class DurationClickListener implements View.OnClickListener {

  public final BottomSheetScreen owner;

  public DurationClickListener(BottomSheetScreen owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    CharSequence enteredAmount = owner.amountInput.getText().toString();

    // Only emptiness is checked here, not the 1000 minimum the toast mentions.
    if (enteredAmount.equals("")) {
      Toast.makeText(owner.getActivity(), "Please enter an amount that is 1000 and above before selecting the duration", Toast.LENGTH_SHORT).show();
      return;
    }

    owner.durationsSpinner.performClick();
  }

}
