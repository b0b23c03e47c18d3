/*
 * Keeps an amount field grouped with thousands separators as the user types, in the same way as
 * AmountTextWatcher9 but on AmountInputFragment.amountField. onTextChanged, which TextWatcher
 * calls before afterTextChanged, sets decimalInput and skipFormat. afterTextChanged then strips
 * grouping separators, parses, rewrites the text and shifts the cursor by the change in length.
 * Parse failures are swallowed without logging, and no refresh or focus request follows.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class GroupingTextWatcher3 implements TextWatcher {
    public final AmountInputFragment fragment;
    public DecimalFormat integerFormat=new DecimalFormat("#,###");
    public DecimalFormat decimalFormat =new DecimalFormat("#,###.##");
    public boolean decimalInput=false;
    public boolean skipFormat=false;

    public GroupingTextWatcher3(AmountInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is detached while it rewrites the text, so setText does not re-enter this
        // method. It is attached again at the end, even when parsing fails.
        fragment.amountField.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = fragment.amountField.getText().length();

            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);
            int cp = fragment.amountField.getSelectionStart();
            if (!skipFormat) {
                if (decimalInput) {
                    // keepTypedFraction is applied to the shared decimalFormat itself, not to a
                    // copy.
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    fragment.amountField.setText(decimalFormat.format(n));
                } else {

                    fragment.amountField.setText(integerFormat.format(n));
                }
            }
            endlen = fragment.amountField.getText().length();
            // For example, "12345" with the cursor at 5 becomes "12,345", so sel = 5 + (6 - 5) =
            // 6.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= fragment.amountField.getText().length()) {
                fragment.amountField.setSelection(sel);
            } else {
                fragment.amountField.setSelection(sel <= 0 ? 0 : fragment.amountField.getText().length() - 1);
            }
        } catch (NumberFormatException | ParseException nfe) {
        }

        fragment.amountField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())){

            // Text ending in the separator, such as "7.", is left untouched so the separator
            // survives.
            skipFormat=true;
            decimalInput=true;

        }else{
            if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString())){
                decimalInput=true;
                skipFormat=false;
            }else{
                decimalInput=false;
                skipFormat=false;
            }
        }
    }
}
