package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.log.UiHelper;
import ke.co.hfgroup.android.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Marker that shows the highlighted entry's value, drawn above the point and centred on it.
 */
public class ChartMarkerView extends MarkerView {

    // Constructor. Sets up the MarkerView with a custom layout resource.
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // Callback each time the MarkerView is redrawn. It can be used to update the
    // content as well as its position.
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries take their value from getLow(); any other entry uses getVal(). Both pass through the
        // same formatter with 0 and true.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            contentText.setText(UiHelper.newBuilder("").append(Utils.formatNumber(ce
                    .getLow(), 0, true)).toString());
        } else {
        	contentText.setText(UiHelper.newBuilder("").append(Utils.formatNumber(e.getVal(), 0, true)).toString());
        }
    }

    @Override
    public int getYOffset(float xpos) {
        // this will place the marker-view above the point
        return -getHeight();
    }

    /**
     * Returns half the width as a negative offset, so a 120px marker shifts left by 60.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    // Text View that will hold the content.
    public TextView contentText;

}
