/*
 * Formats a card number field into grouped blocks as the user types, and mirrors the input into
 * the owning activity's card preview and card label. beforeTextChanged records whether the edit is
 * replacing a single space; afterTextChanged then reformats the text through the owner and fixes
 * up the cursor.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import ke.co.hfgroup.android.AddCardActivity;

public class CardNumberWatcher implements TextWatcher {
	/**
	 * True when the span about to be replaced is exactly one space, which happens when the user
	 * deletes a separator.
	 */
	public boolean afterSpace;

	public final AddCardActivity owner;

	public CardNumberWatcher(AddCardActivity a) {
		owner = a;
	}

	@Override
    public void afterTextChanged(Editable arg0) {
        String card = owner.cardNumberField.getText().toString();
        
        owner.updateCardPreview(card);

        if(card.length() == 4 || card.length() == 9) {
        }
        else {
            if(card.length() >= 14) {
            }
        }

        owner.cardNumberField.removeTextChangedListener(this);

        int cp = owner.cardNumberField.getSelectionStart();
        
        String text = owner.formatCardNumber(arg0);

        owner.cardNumberField.setText(text);

        // The cursor shifts by the length change. For example, "1234" plus a typed "5" at cursor 5
        // is formatted to "1234 5", so t is 6 - 5 + 5 = 6.
        int t = text.length() - arg0.length() + cp;

        owner.cardNumberField.setSelection(t);

        // After a deleted space, the cursor steps back one more place so it lands before the
        // separator that formatting puts back.
        if(afterSpace) {
            owner.cardNumberField.setSelection(owner.cardNumberField.getSelectionStart() - 1);

            afterSpace = false;
        }

        owner.cardNumberField.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence card, int start, int before, int after) {
        afterSpace = " ".equals(card.subSequence(start, before + start).toString());
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        owner.separator1.setBackgroundResource(android.R.color.white);
        
        // This runs only on user edits, because the watcher is detached during its own setText, so
        // cardPan gets the text as typed, before formatting.
        owner.cardPan.setText(owner.cardNumberField.getText().toString());
    }
}
