/*
 * Reformats an amount field as the user types. onTextChanged sets the decimalInput and skipFormat
 * flags from the new text, and afterTextChanged, which TextWatcher calls after it, strips grouping
 * separators, parses the number, writes it back grouped and moves the cursor by the change in
 * length. It then refreshes the fragment's amount. The watcher detaches itself while it edits the
 * field, so its own setText calls don't re-enter it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.log.UiHelper;

public class AmountTextWatcher9 implements TextWatcher {
    public final AmountEntryFragment fragment;
    public DecimalFormat integerFormat=new DecimalFormat("#,###");
    public DecimalFormat decimalFormat =new DecimalFormat("#,###.##");
    public boolean decimalInput=false;
    public boolean skipFormat=false;

    public AmountTextWatcher9(AmountEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(UiHelper.endsWithDecimalSeparator(decimalFormat, s.toString())){

            // Text such as "12." is left as typed, because formatting 12 would drop the trailing
            // separator and the user could not go on to type the fraction.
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

    @Override
    public void afterTextChanged(Editable s) {
        fragment.amountInput.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = fragment.amountInput.getText().length();

            String v = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
            // Empty text fails to parse, so the ParseException branch logs it and the field is
            // left unchanged, while refreshAmount below still runs.
            Number n = decimalFormat.parse(v);
            int cp = fragment.amountInput.getSelectionStart();
            if (!skipFormat) {
                if (decimalInput) {
                    // A clone is adjusted here, so decimalFormat itself is not changed by
                    // keepTypedFraction.
                    DecimalFormat typedFormat = (DecimalFormat) decimalFormat.clone();
                    AppUtils.keepTypedFraction(typedFormat, v);
                    fragment.amountInput.setText(typedFormat.format(n));
                } else {

                    fragment.amountInput.setText(integerFormat.format(n));
                }
            }
            endlen = fragment.amountInput.getText().length();
            // The cursor shifts by the number of characters that formatting added or removed.
            // Typing the fourth digit of "1234" at position 4 gives "1,234", so sel = 4 + (5 - 4)
            // = 5.
            int sel = (cp + (endlen - inilen));
            if (sel > 0 && sel <= fragment.amountInput.getText().length()) {
                fragment.amountInput.setSelection(sel);
            } else {
                // When sel is out of range, the cursor goes to 0 if sel is zero or negative,
                // otherwise to one place before the end.
                fragment.amountInput.setSelection(sel <= 0 ? 0 : fragment.amountInput.getText().length() - 1);
            }
        } catch (NumberFormatException nfe) {
            String msg = ">>>>>>>>>>>>>>>>exception -" + nfe;
        } catch (ParseException e) {
            UiHelper.logConcatException(">>>>>>>>>>>>>>>>exception -", e);
        }
        AmountEntryFragment.refreshAmount(fragment);
        fragment.amountInput.addTextChangedListener(this);
        fragment.amountInput.requestFocus();

    }
}
