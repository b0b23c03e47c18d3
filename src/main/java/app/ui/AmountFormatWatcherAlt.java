/*
 * Keeps the unlock-target amount field grouped while typing. It uses the same three-way split as
 * the redeem-cash watcher: onTextChanged sets the editing and decimalMode flags, and
 * afterTextChanged then skips rewriting, formats with decimals, or formats as a whole number. The
 * watcher removes itself before rewriting the field and adds itself back at the end, so its own
 * setText does not trigger it again.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class AmountFormatWatcherAlt  implements TextWatcher {
    public final UnlockTargetFragment owner;
    public DecimalFormat decimalFormat;
    public DecimalFormat wholeFormat;
    public boolean decimalMode;
    public boolean editing;

    public AmountFormatWatcherAlt(UnlockTargetFragment selectionFragment) {
        this.owner = selectionFragment;
        this.wholeFormat = new DecimalFormat("#,###");
        this.decimalFormat = new DecimalFormat("#,###.##");
        this.decimalMode = false;
       this.editing = false;
    }

    public void afterTextChanged(Editable s) {
        // Reformat with grouping separators and keep the cursor at the same relative place
        this.owner.amountField.removeTextChangedListener(this);
        try {
            int inilen;
            Number n;
            inilen = this.owner.amountField.getText().length();
            // Grouping separators are removed before parsing. An empty field throws
            // ParseException, which is caught, leaving the text untouched.
            String v = s.toString().replace(String.valueOf(this.decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            n = this.decimalFormat.parse(v);
            int cp = this.owner.amountField.getSelectionStart();
            // A trailing decimal separator is kept as typed, since formatting would remove it.
            if (this.editing) {

            } else if (this.decimalMode) {
                // Called with the shared decimal format and the stripped text just before that
                // format is used.
                AppUtils.keepTypedFraction(this.decimalFormat, v);
                this.owner.amountField.setText(this.decimalFormat.format(n));
            } else {
                this.owner.amountField.setText(this.wholeFormat.format(n));
            }
            // Deleting the last digit of "12,345" with the cursor at 6 leaves "12,34" with the
            // cursor at 5. It is reformatted to "1,234", so 5 - 5 + 5 = 5.
            int selectionIndex = (this.owner.amountField.getText().length() - inilen) + cp;
            // A result at or before the start goes to the start; one past the end to one before it.
            if (selectionIndex <= 0 || selectionIndex > this.owner.amountField.getText().length()) {
                this.owner.amountField.setSelection(selectionIndex <= 0 ? 0 : this.owner.amountField.getText().length() - 1);
            } else {
                this.owner.amountField.setSelection(selectionIndex);
            }

        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {
        }
        // The watcher is re-attached after the catch blocks, so a failed parse does not leave it
        // detached.
        this.owner.amountField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        String s = sequence.toString();
        if (UiHelper.endsWithDecimalSeparator(this.decimalFormat, s)) {
            this.editing = true;
            this.decimalMode = true;
            return;
        }
        s = sequence.toString();
        if (!UiHelper.containsDecimalSeparator(this.decimalFormat, s)) {
            this.decimalMode = false;
            this.editing = false;
            return;
        }
        this.decimalMode = true;
        this.editing = false;
    }
}
