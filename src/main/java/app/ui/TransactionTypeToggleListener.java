/*
 * Switches the sell-forex form between two modes based on the owner's isNegotiated flag. When the
 * flag is set, it records mode "2", checks the negotiated radio, and shows and clears the dealer
 * reference, code and rate rows along with the amount. Otherwise it records mode "1", checks the
 * regular radio, and shows a cancelable notice dialog stored on the owner.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.log.UiHelper;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

public class TransactionTypeToggleListener implements View.OnClickListener {
    public final SellForexFragment owner;

    public TransactionTypeToggleListener(SellForexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Both radios are set explicitly on every click, so exactly one stays checked whatever the
        // previous state was.
        if (owner.isNegotiated) {
            owner.sellMode = "2";
            owner.regularRadio.setChecked( false );
            owner.negotiatedRadio.setChecked( true );

            owner.tutorialHolder.setVisibility( View.VISIBLE );

            owner.dealerRefLabel.setVisibility( View.VISIBLE );
            owner.dealerCodeLabel.setVisibility( View.VISIBLE );
            owner.dealerRateLabel.setVisibility( View.VISIBLE );
            owner.dealerRefField.setVisibility( View.VISIBLE );
            owner.dealerCodeField.setVisibility( View.VISIBLE );
            owner.dealerRateField.setVisibility( View.VISIBLE );
            owner.dealerRefLine.setVisibility( View.VISIBLE );
            owner.dealerCodeLine.setVisibility( View.VISIBLE );
            owner.dealerRateLine.setVisibility( View.VISIBLE );

            // The fields are emptied on every switch into this mode, so earlier dealer values and
            // the earlier amount do not carry over.
            owner.dealerRefField.setText( "" );
            owner.dealerCodeField.setText( "" );
            owner.dealerRateField.setText( "" );
            owner.amountField.setText( "" );
            owner.dealerRefField.requestFocus();
        } else {
            owner.sellMode = "1";
            owner.regularRadio.setChecked( true );
            owner.negotiatedRadio.setChecked( false );

            int versionCode = Build.VERSION.SDK_INT;
            // The builder gets a wrapper context with a Holo light dialog theme that has no action
            // bar.
            ContextThemeWrapper ctw = new ContextThemeWrapper( owner.getActivity(),
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
            AlertDialog.Builder builder = new AlertDialog.Builder( ctw );
            View dialogView = owner.getLayoutInflater().inflate(
                    R.layout.dialog_view_register, null );
            TextView lockTitleTextView = ( TextView ) dialogView
                    .findViewById( R.id.title );
            TextView lockSummaryTextView = ( TextView ) dialogView
                    .findViewById( R.id.summary );
            TextView okTextView = ( TextView ) dialogView
                    .findViewById( R.id.action_ok );
            TextView cancelTextView = ( TextView ) dialogView
                    .findViewById( R.id.action_cancel );

            CheckBox rememberPasswordNo = ( CheckBox ) dialogView
                    .findViewById( R.id.checkbox_terms );
            // The layout's checkbox is hidden, so only the title, summary and two buttons are
            // visible.
            rememberPasswordNo.setVisibility( View.GONE );

            lockSummaryTextView.setText( MyApplication.toHtmlText( "Service coming soon" ) );
            lockSummaryTextView.setTextColor( owner.getResources().getColor( R.color.client_default_color ) );


            lockTitleTextView.setText( "NEGOTIATED RATES" );
            // The title and button texts are fixed English strings set in code.
            okTextView.setText( "OK" );
            cancelTextView.setText( "CANCEL" );
            lockTitleTextView.setTypeface( owner.regularFont );
            lockSummaryTextView.setTypeface( owner.lightFont );
            okTextView.setTypeface( owner.regularFont );
            cancelTextView.setTypeface( owner.regularFont );
            rememberPasswordNo.setTypeface( owner.lightFont );
            // The helper takes the summary view, 0, 1.3f, the builder and the view, and returns
            // the dialog kept on the owner. Each button listener below receives that owner, not
            // the dialog.
            owner.timeoutDialog = UiHelper.createLineSpacedDialog(
                    lockSummaryTextView, 0, 1.3f, builder, dialogView );
            Window window = owner.timeoutDialog.getWindow();
            WindowManager.LayoutParams wlp = owner.timeoutDialog.getWindow()
                    .getAttributes();
            // The dialog is centred, and the dim behind it is cleared so the form stays visible.
            // Both the back key and outside taps cancel it.
            wlp.gravity = Gravity.CENTER;
            window.setAttributes( wlp );
            window.clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
            owner.timeoutDialog.setCancelable( true );
            owner.timeoutDialog.setCanceledOnTouchOutside( true );

            okTextView.setOnClickListener( new DialogDismissListener6(
                    owner ) );
            cancelTextView.setOnClickListener( new DismissDialogListener6(
                    owner ) );
            owner.timeoutDialog.show();

        }
    }
}
