package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.HeadlinesFragment;

/**
 * Listener that hands a clicked headline item to the fragment
 */
public class HeadlinesItemClickListener implements AdapterView.OnItemClickListener {
    public final HeadlinesFragment fragment;

    public HeadlinesItemClickListener(HeadlinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Passes the list position, not the row id, to openHeadline.
        fragment.openHeadline(index);
    }
}
