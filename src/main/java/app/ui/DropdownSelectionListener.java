package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class DropdownSelectionListener implements AdapterView.OnItemSelectedListener {
    public final DateFragment owner;

    public DropdownSelectionListener(DateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes durations directly, so the list must follow the adapter's order. A
        // missing or non-numeric id throws NumberFormatException.
        HashMap<String, String> duration = this.owner.durations.get(position);
        this.owner.duration = Long.parseLong(duration.get(ConfigKeys.keyId));
        this.owner.submitAfterPasscode = duration.get(ConfigKeys.keyLabel);
        this.owner.selectedAccount = duration.get(ConfigKeys.keyExtra);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
