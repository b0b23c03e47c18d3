/*
 * Keeps the host's amount field grouped in thousands while the user types. onTextChanged sets the
 * two shared flags from the raw text. afterTextChanged then strips grouping, parses, rewrites the
 * field with the integer or two-decimal pattern and shifts the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class GroupingTextWatcher implements TextWatcher {
    public final SessionState2 host;

    public DecimalFormat integerFormat;
    public DecimalFormat decimalFormat;
    public boolean isDecimal;

    public boolean ignoreChanges;

    public GroupingTextWatcher(SessionState2 host) {
        this.host = host;
        integerFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        isDecimal = false;
        ignoreChanges = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detaching stops setText from re-entering this method; re-adding after the try brings the
        // watcher back even when parsing fails.
        host.amountField.removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = host.amountField.getText().length();

            // An empty field makes parse throw ParseException, which is swallowed, leaving the
            // text as typed.
            String v = s.toString().replace(String.valueOf(decimalFormat.
                    getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = decimalFormat.parse(v);

            int cp = host.amountField.getSelectionStart();
            // Skipped for a trailing separator, as in "12.", since formatting 12 would erase it.
            if (!ignoreChanges) {
                if (isDecimal) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    host.amountField.setText(decimalFormat.format(n));
                } else {
                    host.amountField.setText(integerFormat.format(n));
                }
            }
            endlen = host.amountField.getText().length();
            // Example: "1234" with the cursor at 4 becomes "1,234", so the cursor moves to 4 + (5
            // - 4) = 5.
            int sel = (cp + (endlen - inilen));
            if (sel >= 0 && sel <= host.amountField.getText().length()) {
                host.amountField.setSelection(sel);
            } else {
                // Out-of-range positions are clamped to the start or the end.
                host.amountField.setSelection(sel < 0 ? 0 : host.amountField.getText().length());
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        host.amountField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString()))
        {
            ignoreChanges = true;
            isDecimal = true;
        } else if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString()))
        {
            isDecimal = true;
            ignoreChanges = false;
        }
        else {
            isDecimal = false;
            ignoreChanges = false;
        }
    }
}
