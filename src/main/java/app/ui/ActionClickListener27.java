/*
 * On click, calls WuReceiveFragment's static showAccountPicker with the fragment this listener was
 * built with.
 */
package app.ui;

import android.view.View;

public class ActionClickListener27 implements View.OnClickListener {
      public final WuReceiveFragment owner;
      public ActionClickListener27(WuReceiveFragment receiver) {
          owner = receiver;
      }

      @Override
      public void onClick(View v) {
          WuReceiveFragment.showAccountPicker(owner);
      }
  }
