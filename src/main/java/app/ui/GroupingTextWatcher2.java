/*
 * Reformats the host fragment's amountField with thousands separators as the user types.
 * onTextChanged sets two flags from the current text, and afterTextChanged acts on them. While the
 * text ends with a decimal separator it leaves the text alone; otherwise it reparses it and
 * formats with the whole-number or two-decimal pattern. The watcher detaches itself during the
 * rewrite and reattaches afterwards, so its own setText calls do not re-enter it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.log.UiHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

public class GroupingTextWatcher2 implements TextWatcher
{
    public final SellForexFragment host;
    public DecimalFormat groupingFormat;
    public DecimalFormat decimalFormat;
    /**
     * useDecimal chooses decimalFormat over groupingFormat. When updating is true, reformatting is
     * skipped for that edit.
     */
    public boolean useDecimal, updating;

    public GroupingTextWatcher2(SellForexFragment host)
    {
        this.host = host;
        groupingFormat = new DecimalFormat("#,###");
        decimalFormat = new DecimalFormat("#,###.##");
        useDecimal = false;
        updating = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Example: "1,234." ends with the separator, so formatting is skipped and the trailing
        // point survives until a digit follows it.
        if (UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString()))
        {
            // Skip reformatting while the decimal separator is being typed
            updating = true;
            useDecimal = true;
        }
        else if (UiHelper.containsDecimalSeparator(decimalFormat, s.toString()))
        {
            // Switch to the decimal format as we have a decimal point
            useDecimal = true;
            updating = false;
        }
        else
        {
            useDecimal = false;
            updating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The watcher is removed first because setText below would otherwise call this method
        // again.
        host.amountField.removeTextChangedListener(this);

        try
        {
            int inilen, endlen;
            inilen = host.amountField.getText().length();
            // Grouping separators are stripped so parse sees "1234.5" rather than "1,234.5".
            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");

            Number n = decimalFormat.parse(v);
            int cp = host.amountField.getSelectionStart();

            if (updating == false)
            {
                if (useDecimal)
                {
                    AppUtils.keepTypedFraction(decimalFormat, v);
                    // decimalFormat keeps at most two fraction digits, so "1234.567" is displayed
                    // as "1,234.57".
                    host.amountField.setText(decimalFormat.format(n));
                }
                else
                    host.amountField.setText(groupingFormat.format(n));
            }

            endlen = host.amountField.getText().length();
            // The cursor is shifted by the change in length. Typing a fourth digit into "123"
            // gives "1234", which becomes "1,234"; cp 4 plus one extra character puts the cursor
            // at 5.
            int sel = (cp + (endlen - inilen));

            if (sel > 0 && sel <= host.amountField.getText().length())
                host.amountField.setSelection(sel);
            else
            {
                // place cursor at the start or the end
                host.amountField.setSelection(sel <= 0 ? 0 : host.amountField.getText().length());
            }
        }
        catch (NumberFormatException nfe)
        {
        }
        catch (ParseException e)
        {
        }

        // The watcher is reattached even after a parse failure, such as for an empty field,
        // because both catches above swallow the exception.
        host.amountField.addTextChangedListener(this);
    }
}
