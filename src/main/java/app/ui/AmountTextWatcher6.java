/*
 * Keeps a day-suffix label in step with a date field: after every edit it parses the fragment's
 * scheduledDate text as an integer and puts AppUtils.getDaySuffix of that number into
 * scheduleDateTh.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class AmountTextWatcher6 implements TextWatcher {

    public final ActionFragment fragment;

    public AmountTextWatcher6 (ActionFragment fragment) {
        this.fragment = fragment;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
        String textValue = fragment.scheduledDate.getText().toString();

        // An empty field clears the suffix instead of being parsed.
        if(!textValue.equals("")){
            int amount = Integer.parseInt(textValue);
            fragment.scheduleDateTh.setText(AppUtils.getDaySuffix(amount));}
        else{
            fragment.scheduleDateTh.setText("");}

    }

}
