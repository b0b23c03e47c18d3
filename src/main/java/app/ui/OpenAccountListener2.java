/*
 * Profile tracker from the com.facebook SDK whose change callback does nothing; its constructor
 * ignores the fragment it receives.
 */
package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

public class OpenAccountListener2 extends com.facebook.ProfileTracker {
  public OpenAccountListener2(OpenAccountFragmentAlt fragment) {
  }

  // Intentionally does nothing
  @Override public void onCurrentProfileChanged(com.facebook.Profile first, com.facebook.Profile second) {
  }
}
