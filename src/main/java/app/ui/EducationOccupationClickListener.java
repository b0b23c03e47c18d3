package app.ui;

import android.view.View;
import android.widget.Toast;

public class EducationOccupationClickListener implements View.OnClickListener {
    public final ButtonHostFragment owner;

    public EducationOccupationClickListener(ButtonHostFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Checked in order: a zero sessionId shows the education prompt, then a zero
        // lastRequestTime shows the occupation prompt. The passcode opens only when both are
        // nonzero and the terms checkbox is ticked.
        if (this.owner.sessionId == 0) {
            Toast.makeText(this.owner.getActivity(), "Please select education level", Toast.LENGTH_LONG).show();
        } else if (this.owner.lastRequestTime == 0) {
            Toast.makeText(this.owner.getActivity(), "Please select occupation type", Toast.LENGTH_LONG).show();
        } else if (!this.owner.termsCheckBox.isChecked()) {
            Toast.makeText(this.owner.getActivity(), "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
        } else {
            this.owner.openPasscode();
        }
    }
}
