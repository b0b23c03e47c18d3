/*
 * Keeps an amount field grouped with thousands separators while the user types. onTextChanged runs
 * first and records whether the text contains or ends with a decimal separator. afterTextChanged
 * then removes the grouping, parses the number, rewrites the text with the whole-number or
 * two-decimal pattern, and moves the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher3 implements TextWatcher {
    public final ConfirmDialogFragment2 owner;
    public DecimalFormat decimalFormat;
    public DecimalFormat wholeFormat;
    public boolean formatted;
    public boolean reformatSuppressed;

    public AmountTextWatcher3(ConfirmDialogFragment2 owner) {
        this.owner = owner;
        wholeFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        formatted = false;
        reformatSuppressed = false;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // The listener is detached during the rewrite because setText would otherwise call this
        // method again. It is reattached at the end, even after a parse failure.
        owner.amountView.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = owner.amountView.getText().length();
            String v = s.toString().replace( String.valueOf( decimalFormat
                    .getDecimalFormatSymbols().getGroupingSeparator() ), "" );
            // Empty or non-numeric text throws ParseException, which is caught below, so the text
            // and cursor stay as typed.
            Number n = decimalFormat.parse(v);

            int cp = owner.amountView.getSelectionStart();

            // This is skipped when the text ends in the separator, so "1,234." is not reformatted
            // back to "1,234".
            if (!reformatSuppressed) {
                if (formatted) {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    owner.amountView.setText(decimalFormat.format(n));
                } else {
                    owner.amountView.setText(wholeFormat.format(n));
                }
            }

            endlen = owner.amountView.getText().length();
            // Moves the cursor past any inserted separators. For example, typing "1234" with the
            // cursor at 4 becomes "1,234", so the cursor moves to 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= owner.amountView.getText().length()) {
                owner.amountView.setSelection(sel);
            } else {
                owner.amountView.setSelection(sel <= 0 ? 0 : owner.amountView.getText()
                        .length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        owner.amountView.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(java.lang.CharSequence arg0, int arg1,
                                  int arg2, int arg3) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (UiHelper.endsWithDecimalSeparator( decimalFormat, s
                .toString() )) {
            reformatSuppressed = true;
            formatted = true;
        } else {
            String v = s.toString();
            if (UiHelper.containsDecimalSeparator(  decimalFormat ,
                    v )) {
                formatted = true;
                reformatSuppressed = false;
            } else {
                formatted = false;
                reformatSuppressed = false;
            }
        }
    }


}
