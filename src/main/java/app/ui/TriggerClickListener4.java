package app.ui;

import android.view.View;

public class TriggerClickListener4 implements View.OnClickListener {
    public final AppState3 owner;
    public TriggerClickListener4(AppState3 receiver) {
      owner = receiver;
    }

    @Override
  public void onClick(View v) {
      // Each tap calls the static refresh for the owning state.
      AppState3.refresh(owner);
  }
}
