/*
 * Text watcher that, after any edit, reads the scheduled-date field and shows the matching day
 * suffix beside it, or clears the suffix when that field is empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class AmountTextWatcher implements TextWatcher {

  public final BillPaymentFragment owner;

  public AmountTextWatcher(BillPaymentFragment owner) {
    this.owner = owner;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * The Editable argument is ignored; the day always comes from scheduledDateInput.
   */
  public void afterTextChanged(Editable ignored) {
    String value = owner.scheduledDateInput.getText().toString();
    if (!value.equals("")) {
      int day = Integer.parseInt(value);
      String suffix = AppUtils.getDaySuffix(day);
      owner.scheduleDateTh.setText(suffix);
    } else {
      owner.scheduleDateTh.setText("");
    }
  }
}
