package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class AddCardTextWatcher4 implements TextWatcher {
    public final AddCardActivity activity;

    public AddCardTextWatcher4(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit resets the separator's background to white.
        activity.separator3_2.setBackgroundResource(android.R.color.white);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once two or more characters are present, focus moves on to dobdd. Fewer
        // characters leave focus here.
        if (s.length() >= 2) {
            activity.dobdd.requestFocus();
        }
    }
}
