package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

    public class BuyFloatListener implements View.OnClickListener {
        public final ServicesFragment host;

        public BuyFloatListener(ServicesFragment host) {
            this.host = host;
        }

        /**
         * Builds a fixed Buy Float biller rather than one chosen from a list.
         */
        @Override
        public void onClick(View v) {
            // Handle button click
            OfferModel selectedBillerTemp = new OfferModel(
                    1, "MPESABUYFLOAT", "Buy Float", "",
                    "Buy Float", "Agent Code", 11, 2,
                    0.00, OfferModel.instanceCount
            );
            // setup the BillPaymentActivity
            ActionFragment.selectedBiller = selectedBillerTemp;
            // ActionFragment keeps these as statics, so they are set before the activity
            // starts. This resets any account, reference or schedule left over from a previous
            // payment.
            ActionFragment.recipientAccount = "";
            ActionFragment.billReference = "";
            ActionFragment.scheduledDays = 0;
            ActionFragment.serviceCode = AppConstants.defaultSelection;

            Intent toActivity = new Intent(host.getContext(), BillPaymentActivity.class);
            host.startActivity(toActivity, null);
        }
    }
