/*
 * Reformats an amount field with thousands grouping as the user types. onTextChanged records
 * whether the text contains or ends with a decimal separator. afterTextChanged then strips
 * grouping separators, parses the text, writes it back with the whole or decimal pattern, and
 * moves the cursor by the change in length.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountTextWatcher13 implements TextWatcher {

    public final BillFragment2 host;
    public DecimalFormat wholeFormat;
    public DecimalFormat decimalFormat;
    public boolean hasDecimal;
    public boolean suppressUpdate;

    public AmountTextWatcher13(BillFragment2 owner) {
        this.host = owner;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.hasDecimal = false;
        this.suppressUpdate = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // A trailing separator, as in "1,234.", suppresses the rewrite, since formatting the
        // parsed number would drop the separator just typed.
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, s.toString())) {
            suppressUpdate = true;
            hasDecimal = true;
        } else {
            if (UiHelper.containsDecimalSeparator(this.decimalFormat, s.toString())) {
                hasDecimal = true;
                suppressUpdate = false;
            } else {
                hasDecimal = false;
                suppressUpdate = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher detaches itself so its own setText calls do not re-enter it. It reattaches
        // after the catch blocks, so even empty text, which fails to parse, leaves it listening.
        this.host.amountInput.removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = this.host.amountInput.getText().length();
            String digits = s.toString().replace(
                    String.valueOf(this.decimalFormat.getDecimalFormatSymbols()
                            .getGroupingSeparator()), "");
            Number n = this.decimalFormat.parse(digits);
            int cp = this.host.amountInput.getSelectionStart();
            if (!suppressUpdate) {
                if (hasDecimal) {
                    AppUtils.keepTypedFraction(this.decimalFormat, digits);
                    this.host.amountInput.setText(decimalFormat.format(n));
                } else {
                    this.host.amountInput.setText(wholeFormat.format(n));
                }
            }
            endlen = this.host.amountInput.getText().length();
            // The cursor moves by the growth in length. For example, typing a fifth digit at the
            // end gives "12345" with the cursor at 5; this is rewritten as "12,345", so the cursor
            // goes to 5 + 1 = 6.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= this.host.amountInput.getText().length()) {
                this.host.amountInput.setSelection(sel);
            } else {
                this.host.amountInput
                        .setSelection(sel <= 0 ? 0 : this.host.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            String message = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } catch (ParseException e) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
        }

        this.host.amountInput.addTextChangedListener(this);
    }

}
