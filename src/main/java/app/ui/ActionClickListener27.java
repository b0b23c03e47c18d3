package app.ui;

import android.view.View;

/**
 * Each tap opens the owning detail fragment's account picker.
 */
public class ActionClickListener27 implements View.OnClickListener {
      public final DetailFragment owner;
      public ActionClickListener27(DetailFragment receiver) {
          owner = receiver;
      }

      @Override
      public void onClick(View v) {
          DetailFragment.showAccountPicker(owner);
      }
  }
