package app.ui;

import ke.co.hfgroup.android.OpenAccountFragmentAlt;

/**
 * Keeps nothing from the fragment argument; the callback below is empty.
 */
public class OpenAccountListener2 extends b.c.b0 {
  public OpenAccountListener2(OpenAccountFragmentAlt fragment) {
  }

  // Intentionally does nothing
  @Override public void a(b.c.y first, b.c.y second) {
  }
}
