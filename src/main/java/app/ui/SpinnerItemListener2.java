/*
 * Shows a short toast naming each selected spinner item, except position 0, the first entry, which
 * produces no toast. An empty selection does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.log.UiHelper;

public class SpinnerItemListener2 implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if(position > 0)
            Toast.makeText(parent.getContext(), UiHelper.newBuilder("OnItemSelectedListener : ").append(parent.getItemAtPosition(position).toString()).toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
