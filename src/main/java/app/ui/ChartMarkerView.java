package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.log.UiHelper;
import ke.co.hfgroup.android.R;

/**
 * Marker that shows the highlighted entry's value, drawn above the point and centred on it.
 */
public class ChartMarkerView extends b.d.a.a.d.e_2 {

    // Constructor. Sets up the MarkerView with a custom layout resource.
    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // Callback each time the MarkerView is redrawn. It can be used to update the
    // content as well as its position.
    @Override
    public void a(b.d.a.a.e.i e, b.d.a.a.g.c_2 highlight) {
        // f entries take their value from field e; any other entry uses a(). Both pass through the
        // same formatter with 0 and true.
        if (e instanceof b.d.a.a.e.f) {
            b.d.a.a.e.f ce = (b.d.a.a.e.f) e;

            contentText.setText(UiHelper.newBuilder("").append(b.d.a.a.k.g.a(ce
                    .e, 0, true)).toString());
        } else {
        	contentText.setText(UiHelper.newBuilder("").append(b.d.a.a.k.g.a(e.a(), 0, true)).toString());
        }
    }

    @Override
    public int b(float xpos) {
        // this will place the marker-view above the point
        return -getHeight();
    }

    /**
     * Returns half the width as a negative offset, so a 120px marker shifts left by 60.
     */
    @Override
    public int a(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    // Text View that will hold the content.
    public TextView contentText;

}
