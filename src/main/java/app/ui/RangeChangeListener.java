package app.ui;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Keeps no state, and the adapter argument is not stored.
 */
public class RangeChangeListener implements RangeSeekBar.b_2<Long>
{

  public RangeChangeListener(FilterExpandableAdapter filterExpandableAdapter){
  }
}
