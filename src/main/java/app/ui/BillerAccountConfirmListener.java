package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserBillerAccountDetailsActivity;

/**
 * UserBillerAccountDetailsActivity.account is static and must be set before the click. Its code,
 * title and count go to AccountSaveTask with first argument 2, which deletes.
 */
public class BillerAccountConfirmListener implements View.OnClickListener {
    public final UserBillerAccountDetailsActivity activity;

    public BillerAccountConfirmListener(UserBillerAccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
        ListItem account = UserBillerAccountDetailsActivity.account;
        this.activity.new AccountSaveTask(2, account.code, account.title, account.count).execute(new Integer[0]);
    }
}
