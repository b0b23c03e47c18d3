/*
 * Turns a spinner pick into an account choice on the owning NyumbaYanguFragment. The position
 * indexes the session's account list. That account's accType sets owner.channelType and
 * owner.accountSelected: "15" gives channel 2 and code "2", "300" gives channel 1 and code "3",
 * and any other value gives channel 1 and code "1" and also saves the account through
 * saveSelectedAccount. The code then shows or hides the owner's form rows. Both fields are written
 * on the owner, so later code in the fragment reads whatever the last selection left there.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class PaymentTypeListener implements AdapterView.OnItemSelectedListener {

    public final NyumbaYanguFragment owner;

    public PaymentTypeListener(NyumbaYanguFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View selctedItemView, int position, long id) {

        // The spinner position is used directly as a list index. The spinner rows must therefore
        // be in the same order as the list returned here, and a position past its end throws
        // IndexOutOfBoundsException.
        HashMap<String, String> userAccount = owner.app.getSession().copyAccountsWithMpesa().get(position);

        // Each account map must hold an "accType" entry, because the value is compared with equals
        // straight away.
        String accountType = userAccount.get("accType");

        if (accountType.equals("15")) {

            owner.channelType = 2;
            owner.accountSelected = "2";
        } else if (accountType.equals("300")) {
            owner.channelType = 1;
            owner.accountSelected = "3";
        } else {
            owner.channelType = 1;
            owner.accountSelected = "1";
            // Only this default branch stores the account. Choosing a "15" or "300" account leaves
            // any previously saved account in place.
            owner.saveSelectedAccount(userAccount);
        }

        //show different views depending on the user selection
        if (!owner.accountSelected.equals("")) {

            // Each branch above sets accountSelected to "1", "2" or "3", so exactly one case below
            // runs on every selection.
            switch (owner.accountSelected) {
                // This case shows the standing-order frequency, amount and period fields. Unlike
                // the other cases, it leaves hfAccountSourceText and the hfAccount views as they were.
                case "3": {

                    owner.reasonInput.setVisibility(View.VISIBLE);
                    owner.reasonLine.setVisibility(View.VISIBLE);
                    owner.durationsHolder.setVisibility(View.GONE);
                    owner.durationLine.setVisibility(View.GONE);
                    owner.stoFrequencyHolder.setVisibility(View.VISIBLE);
                    owner.stoFrequencyLine.setVisibility(View.VISIBLE);
                    owner.reminderDateInput.setVisibility(View.GONE);
                    owner.reminderDateLine.setVisibility(View.GONE);
                    owner.stoAmountInput.setVisibility(View.VISIBLE);
                    owner.stoAmountLine.setVisibility(View.VISIBLE);
                    owner.stoPeriodInput.setVisibility(View.VISIBLE);
                    owner.stoPeriodLine.setVisibility(View.VISIBLE);


                    String tag = "STO     :::::::" + owner.accountSelected;

                    break;
                }

                // Shows only the reason field and its line. It hides the durations, reminder date,
                // standing-order fields and all the hfAccount views.
                case "2":
                {
                    owner.reasonInput.setVisibility(View.VISIBLE);
                    owner.reasonLine.setVisibility(View.VISIBLE);
                    owner.durationsHolder.setVisibility(View.GONE);
                    owner.durationLine.setVisibility(View.GONE);
                    owner.stoFrequencyHolder.setVisibility(View.GONE);
                    owner.stoFrequencyLine.setVisibility(View.GONE);
                    owner.reminderDateInput.setVisibility(View.GONE);
                    owner.reminderDateLine.setVisibility(View.GONE);
                    owner.hfAccountSourceText.setVisibility(View.GONE);
                    owner.hfAccountHolder.setVisibility(View.GONE);
                    owner.hfAccountLine.setVisibility(View.GONE);
                    owner.stoAmountInput.setVisibility(View.GONE);
                    owner.stoAmountLine.setVisibility(View.GONE);
                    owner.stoPeriodInput.setVisibility(View.GONE);
                    owner.stoPeriodLine.setVisibility(View.GONE);

                    String tag = "MPESA   :::::::" + owner.accountSelected;
                    break;
                }
                // Sets the same visibilities as case "2". The two codes differ only in the
                // channelType and saveSelectedAccount work done earlier.
                case "1":
                {/*ift*/

                    owner.reasonInput.setVisibility(View.VISIBLE);
                    owner.reasonLine.setVisibility(View.VISIBLE);
                    owner.durationsHolder.setVisibility(View.GONE);
                    owner.durationLine.setVisibility(View.GONE);
                    owner.stoFrequencyHolder.setVisibility(View.GONE);
                    owner.stoFrequencyLine.setVisibility(View.GONE);
                    owner.reminderDateInput.setVisibility(View.GONE);
                    owner.reminderDateLine.setVisibility(View.GONE);
                    owner.hfAccountSourceText.setVisibility(View.GONE);
                    owner.hfAccountHolder.setVisibility(View.GONE);
                    owner.hfAccountLine.setVisibility(View.GONE);
                    owner.stoAmountInput.setVisibility(View.GONE);
                    owner.stoAmountLine.setVisibility(View.GONE);
                    owner.stoPeriodInput.setVisibility(View.GONE);
                    owner.stoPeriodLine.setVisibility(View.GONE);
                    String tag = "IFT     :::::::" + owner.accountSelected;
                    break;
                }
            }
        }


    }

    /**
     * Leaves channelType, accountSelected and the view states as the last selection set them.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
