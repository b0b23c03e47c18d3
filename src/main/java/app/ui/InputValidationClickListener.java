/*
 * Checks the text entered in the adapter's dialog. Bad input gets a red error background and a
 * toast; valid input closes the dialog and is passed to fetchBill.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.log.UiHelper;
import ke.co.hfgroup.android.R;

public class InputValidationClickListener implements View.OnClickListener {

    public final MerchantListAdapter parent;
    public final EditText input;
    public final TextView errorView;
    public final OfferModel field;

    public InputValidationClickListener(MerchantListAdapter parent, EditText input, TextView errorView, OfferModel field) {
        this.parent = parent;
        this.input = input;
        this.errorView = errorView;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed first, so input made only of spaces counts as empty.
        String text = UiHelper.getTrimmedText(this.input);
        if (text.equals("")) {
            this.errorView.setBackgroundResource(R.color.red_text_color);
            Toast.makeText(this.parent.context, UiHelper.newBuilder("Please enter the ").append(this.field.category).toString(), Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isAlphanumericSpaced(text)) {
            this.errorView.setBackgroundResource(R.color.red_text_color);
            Toast.makeText(this.parent.context, UiHelper.newBuilder("Please enter a valid ").append(this.field.category).toString(), Toast.LENGTH_LONG).show();
        } else {
            // The dialog closes before fetchBill runs, and only on valid input.
            this.parent.dialog.dismiss();
            this.parent.fetchBill(this.field, text);
        }
    }
}
