/*
 * Click listener that forwards a tap to the NyumbaYanguFragment's accounts spinner, opening it as
 * if tapped directly.
 */
package app.ui;

import android.view.View;

public class FormProxyClickListener implements View.OnClickListener {

  public final NyumbaYanguFragment owner;

  public FormProxyClickListener(NyumbaYanguFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.accountsSpinner.performClick();
  }
}
