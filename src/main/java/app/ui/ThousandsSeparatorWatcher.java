package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

/*
Reformat a TextView with Thousands separators using DecimalFormat() Class.
*/
public class ThousandsSeparatorWatcher implements TextWatcher {
    /**
     * Only used to access <tt>amountInput</tt>.
     */
    public final CashTransferFragment owner;
    /**
     * For whole numbers.
     */
    public DecimalFormat wholeFormat = new DecimalFormat("#,###");
    /**
     * For decimals.
     */
    public DecimalFormat groupedFormat = new DecimalFormat("#,###.##");
    /**
     * Set to <tt>true</tt> when amount contains decimal separator.
     */
    public boolean useGroupedFormat = false;
    /**
     * When set, the text is left as typed.
     */
    public boolean suppressEvents = false;

    public ThousandsSeparatorWatcher(CashTransferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detached while setText runs, because otherwise each setText would call afterTextChanged
        // again. It is re-added below even when parsing fails.
        owner.amountInput.removeTextChangedListener(this);

        try {
            int inilen, endlen;
            inilen = owner.amountInput.getText().length();

            String fullStr = s.toString();    // Full string

            // Grouping separator of the decimal format.
            String fRemove = String.valueOf(groupedFormat.getDecimalFormatSymbols().getGroupingSeparator());

            // Remove all grouping separators.
            String ungroupedStr = fullStr.replace(fRemove, "");

            // Empty text throws ParseException, which leaves the text unchanged. For example,
            // "12345" parses to 12345 and is shown by wholeFormat as "12,345".
            Number ungroupedValue = groupedFormat.parse(ungroupedStr);
            int cursorPos = owner.amountInput.getSelectionStart();

            // onTextChanged sets this when the text ends in the decimal separator. Both formats
            // would turn "12." into "12", dropping the separator just typed.
            if (suppressEvents) {
                // Leave the text as typed.
            } else if (useGroupedFormat) {
                AppUtils.keepTypedFraction(groupedFormat, ungroupedStr);
                owner.amountInput.setText(groupedFormat.format(ungroupedValue)); // Format with grouping separator, and with up to 2 decimal places.
            } else {
                owner.amountInput.setText(wholeFormat.format(ungroupedValue));   // Format with grouping separator, no decimal places.
            }

            // Move cursor position after seperators are inserted
            endlen = owner.amountInput.getText().length();
            // The cursor shifts by the change in length. For example, "1234" with the cursor at 4
            // becomes "1,234", so the cursor moves to 5.
            cursorPos = cursorPos + endlen - inilen;
            if (cursorPos > 0 && cursorPos <= owner.amountInput.getText().length()) {
                owner.amountInput.setSelection(cursorPos);
            } else {
                // 0 or less goes to 0; past the end falls back to one before the last character.
                owner.amountInput.setSelection(cursorPos <= 0 ? 0 : owner.amountInput.getText().length() - 1);
            }

        } catch (NumberFormatException nfe) {
            String logMessage = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } catch (ParseException e) {
            String logMessage = ">>>>>>>>>>>>>>>>exception -" + e;
        }

        owner.amountInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs before afterTextChanged and chooses its format. A trailing separator suppresses
        // reformatting. A separator elsewhere picks groupedFormat (e.g. "1234.567" becomes
        // "1,234.57"). No separator picks wholeFormat.
        String fullStr = s.toString();
        if (fullStr.endsWith(String.valueOf(groupedFormat.getDecimalFormatSymbols().getDecimalSeparator()))) {
            suppressEvents = true;
            useGroupedFormat = true;
        } else {
            fullStr = s.toString();
            if (fullStr.contains(String.valueOf(groupedFormat.getDecimalFormatSymbols().getDecimalSeparator()))) {
                useGroupedFormat = true;
                if (suppressEvents) suppressEvents = false;
            } else {
                useGroupedFormat = false;
                if (suppressEvents) suppressEvents = false;
            }
        }
    }

}
