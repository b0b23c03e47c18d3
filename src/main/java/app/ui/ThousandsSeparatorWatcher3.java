/*
 * Applies live thousands grouping to the owner's amountInput. onTextChanged decides from the new
 * text whether a decimal part is present or has just been started. afterTextChanged then strips
 * the grouping separators, parses the number and writes it back formatted, keeping the cursor at
 * the same distance from the end. The watcher detaches itself while it rewrites the field, so its
 * own setText does not call it again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ThousandsSeparatorWatcher3 implements TextWatcher {
    public final MpesaFragment owner;
    /**
     * True when the text ends with the decimal separator. afterTextChanged then leaves the text
     * alone so the user can go on typing decimals; reformatting "12." would give "12" and drop the
     * separator.
     */
    public boolean ignoreChange;

    public DecimalFormat wholeFormat;
    public DecimalFormat groupedFormat;
    /**
     * True when the text contains a decimal separator; this chooses the format with up to two
     * decimals over the whole-number format, so "1234.567" becomes "1,234.57".
     */
    public boolean decimalsShown;

    public ThousandsSeparatorWatcher3(MpesaFragment owner) {
        this.owner = owner;
        wholeFormat = new DecimalFormat("#,###");
        groupedFormat = new DecimalFormat("#,###.##");

        decimalsShown = false;
        ignoreChange = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text1 = s.toString();
        boolean endsWithDecimalSeparator =
                UiHelper.endsWithDecimalSeparator(groupedFormat, text1);

        if (endsWithDecimalSeparator) {
            ignoreChange = true;
            decimalsShown = true;
        } else {
            String text2 = s.toString();
            boolean containsDecimalSeparator =
                    UiHelper.containsDecimalSeparator(groupedFormat, text2);

            if (containsDecimalSeparator) {
                decimalsShown = true;
                ignoreChange = false;
            } else {
                decimalsShown = false;
                ignoreChange = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.amountInput.removeTextChangedListener(this);

        try {
            int inilen = owner.amountInput.getText().length();
            String v = s.toString().replace(String.valueOf(groupedFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            // An empty or unparsable value throws ParseException here, which skips the rewrite and
            // the cursor move; the listener is still added back below.
            Number n = groupedFormat.parse(v);
            int cp = owner.amountInput.getSelectionStart();
            if (!ignoreChange) {
                if (decimalsShown) {
                    AppUtils.keepTypedFraction(groupedFormat, v);
                    owner.amountInput.setText(groupedFormat.format(n));
                } else {
                    owner.amountInput.setText(wholeFormat.format(n));
                }
            }
            int endlen = owner.amountInput.getText().length();
            // The cursor moves by the change in length. For example, typing "1234" with the cursor
            // at 4 becomes "1,234", so sel = 4 + (5 - 4) = 5.
            int sel = (cp + (endlen - inilen));

            if (sel > 0 && sel <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(sel);
            } else {
                // Out-of-range positions are clamped: a non-positive sel goes to 0, and one past
                // the end goes to one before the end.
                owner.amountInput.setSelection(sel <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }

        owner.amountInput.addTextChangedListener(this);
    }
}
