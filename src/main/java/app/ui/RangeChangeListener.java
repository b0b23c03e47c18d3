/*
 * Receives the new minimum and maximum of a Long-valued RangeSeekBar when its range changes. The
 * adapter passed in is not kept.
 */
package app.ui;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Long>
{

  public RangeChangeListener(FilterExpandableAdapter filterExpandableAdapter){
  }

  @Override
  public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Long minValue, Long maxValue)
  {
  }
}
