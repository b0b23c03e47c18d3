/*
 * Reformats host.amountInput with grouping separators as the user types. onTextChanged sets two
 * flags from the new text, and afterTextChanged reads them. Whole numbers are written with
 * host.amountFormat. Numbers with a fraction are written with groupingFormat, after
 * AppUtils.keepTypedFraction has been given the stripped text. The cursor then shifts by the
 * change in length. Android calls onTextChanged before afterTextChanged for each edit.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

    public class GroupingFormatWatcher implements TextWatcher {
        public DecimalFormat groupingFormat;
        /**
         * True when the text contains a decimal separator, which selects groupingFormat over
         * host.amountFormat.
         */
        public boolean useLocalFormat;
        /**
         * True while the text ends with the decimal separator, so the text is left exactly as
         * typed.
         */
        public boolean suppressFormat;
        public final LoadCardFragment host;

        public GroupingFormatWatcher(LoadCardFragment host) {
            this.host = host;
            groupingFormat = new DecimalFormat("#,###.##");
            useLocalFormat = false;
            suppressFormat = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A trailing separator, as in "5.", is kept by skipping formatting, which would
            // otherwise drop it.
            if (UiHelper.endsWithDecimalSeparator(groupingFormat, s.toString())) {
                suppressFormat = true;
                useLocalFormat = true;
            } else {
                String input = s.toString();
                if (UiHelper.containsDecimalSeparator(groupingFormat, input)) {
                    useLocalFormat = true;
                    suppressFormat = false;
                } else {
                    useLocalFormat = false;
                    suppressFormat = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            // first remove this as a listener, otherwise setText below would call it again
            host.amountInput.removeTextChangedListener(this);

            // Empty or unparsable text throws ParseException. Formatting and the cursor move are
            // skipped, and the listener is still added back below.
            try {
                int lastPosition = host.amountInput.getText().length();
                // the comma in the format is specifically a grouping separator not the decimal separator
                String noLunch = s.toString().replace(String.valueOf(groupingFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
                // For "1,234.5" the stripped text "1234.5" parses to 1234.5.
                Number myNumber = groupingFormat.parse(noLunch);
                int theCursorPosition = host.amountInput.getSelectionStart();
                if (!suppressFormat) {
                    if (useLocalFormat) {
                        // keepTypedFraction runs before format, so anything it sets on
                        // groupingFormat from the typed text applies to this formatting call.
                        AppUtils.keepTypedFraction(groupingFormat, noLunch);
                        host.amountInput.setText(groupingFormat.format(myNumber));

                    } else {
                        host.amountInput.setText(host.amountFormat.format(myNumber));
                    }
                }
                // lastPosition is the length before setText. For "1234" with the cursor at 4, the
                // result "1,234" adds one, so the cursor goes to 5.
                int newPosition = theCursorPosition + (host.amountInput.getText().length() - lastPosition);

                if (newPosition > 0 && newPosition <= host.amountInput.getText().length()) {
                    host.amountInput.setSelection(newPosition);
                } else if (newPosition <= 0) {
                    host.amountInput.setSelection(0);
                } else {
                    // A position past the end is clamped to one before the end of the text.
                    host.amountInput.setSelection(host.amountInput.getText().length() - 1);
                }

            } catch (NumberFormatException ignored) {
            } catch (ParseException ignored) {
            }

            // set the listener back
            host.amountInput.addTextChangedListener(this);
        }
    }
