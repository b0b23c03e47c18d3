/*
 * Reformats the text of host.amountField with grouping separators as the user types. onTextChanged
 * looks at the new text and sets two flags. afterTextChanged then reads those flags: it strips
 * grouping separators, parses the number and writes it back, using an integer or a decimal
 * pattern. Finally it moves the cursor by however much the text length changed. Android calls
 * onTextChanged before afterTextChanged for each edit, so the flags always describe the current
 * text.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

    public class AmountTextWatcher8 implements TextWatcher {
        public DecimalFormat integerFormat;
        public DecimalFormat decimalFormat;
        /**
         * True when the text holds a decimal separator, which selects decimalFormat instead of
         * integerFormat.
         */
        public boolean useDecimal;
        /**
         * True while the text ends with the separator, so the text is left unformatted and the
         * trailing separator survives.
         */
        public boolean editing;
        public final TransferState host;

        public AmountTextWatcher8(TransferState host) {
            this.host = host;
            this.integerFormat = new DecimalFormat("#,###");
            this.decimalFormat = new DecimalFormat("#,###.##");
            this.useDecimal = false;
            this.editing = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A trailing separator, as in "12.", must not be rewritten, because formatting 12
            // would drop the dot.
            if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())) {
                editing = true;
                useDecimal = true;
            } else {
                String text = s.toString();
                if (UiHelper.containsDecimalSeparator(decimalFormat, text)) {
                    useDecimal = true;
                    editing = false;
                } else {
                    useDecimal = false;
                    editing = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            // first remove this as a listener, otherwise setText below would call it again
            host.amountField.removeTextChangedListener(this);

            // An empty or unparsable text throws ParseException. Formatting and cursor moves are
            // then skipped, and the listener is still added back below.
            try {
                int lastPosition = host.amountField.getText().length();
                // Grouping separators come from the format's own symbols, so "1,234.5" becomes
                // "1234.5" before parsing.
                String noLunch = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number myNumber = decimalFormat.parse(noLunch);
                final int theCursorPosition = host.amountField.getSelectionStart();
                if (!editing) {
                    if (useDecimal) {
                        String typed = s.toString();
                        // Counts the digits after the last decimal separator. For "12.50" that is
                        // 5 - 2 - 1 = 2.
                        int fractionDigits = typed.length() - typed.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()) - 1;
                        // Keeps typed trailing zeros, so "12.50" stays "12.50" rather than "12.5".
                        // The count is capped at the pattern's maximum of 2 fraction digits.
                        decimalFormat.setMinimumFractionDigits(Math.min(fractionDigits, decimalFormat.getMaximumFractionDigits()));
                        host.amountField.setText(decimalFormat.format(myNumber));

                    } else {
                        host.amountField.setText(integerFormat.format(myNumber));
                    }
                }
                // lastPosition is the length before setText. For "1234" with the cursor at 4, the
                // new text "1,234" is one longer, so the cursor moves to 5.
                int newPosition = theCursorPosition + (host.amountField.getText().length() - lastPosition);
                if (newPosition > 0 && newPosition <= host.amountField.getText().length()) {
                    host.amountField.setSelection(newPosition);
                } else {
                    // Out-of-range positions clamp to 0 when not positive, and otherwise to one
                    // before the end of the text.
                    host.amountField.setSelection(newPosition <= 0 ? 0 : host.amountField.getText().length() - 1);
                }
            } catch (NumberFormatException ex) {
                String message = ">>>>>>>>>>>>>>>>exception -"+ex;
            } catch (ParseException ex) {
                String message = ">>>>>>>>>>>>>>>>exception -"+ex;
            }

            // Adding the listener back here lets the next keystroke be formatted again.
            host.amountField.addTextChangedListener(this);
        }
    }
