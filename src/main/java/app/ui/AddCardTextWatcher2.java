/*
 * Text watcher for a two-character field on the add-card screen: any change resets a separator's
 * background to white, and a full entry moves focus on.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class AddCardTextWatcher2 implements TextWatcher {

  public final AddCardActivity activity;

  public AddCardTextWatcher2(AddCardActivity activity) {
    this.activity = activity;
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.separator4_2.setBackgroundResource(android.R.color.white);
  }

  public void afterTextChanged(Editable s) {
    // At two or more characters, focus jumps to dobyyyy, so typing continues there.
    if (s.length() >= 2) {
      activity.dobyyyy.requestFocus();
    }
  }
}
