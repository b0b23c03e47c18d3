/*
 * On tap, dismisses the BalanceFragment's auth dialog and then finishes the activity hosting that
 * fragment.
 */
package app.ui;

import android.view.View;

public class DismissFinishListener implements View.OnClickListener {

  public final BalanceFragment owner;

  public DismissFinishListener(BalanceFragment owner) {
    this.owner = owner;
  }

  public void onClick(View v) {
    owner.authDialog.dismiss();
    owner.getActivity().finish();
  }
}
