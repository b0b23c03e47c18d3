package app.ui;

import android.content.DialogInterface;

public class DialogButtonListener implements DialogInterface.OnClickListener{
        public final AccountKeys.PrimaryDialogOwner owner;

        public DialogButtonListener(AccountKeys.PrimaryDialogOwner owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.accountKeys.dialog.dismiss();
            owner.accountKeys.shareVisaNumber(owner.accountKeys.mvisaNumber);
        }
    }
