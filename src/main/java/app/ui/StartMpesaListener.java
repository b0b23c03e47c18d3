package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class StartMpesaListener implements View.OnClickListener {
    public final ServicesFragment host;


    public StartMpesaListener(ServicesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Resets the static send-money state so nothing from an earlier transfer prefills the
        // screen. The network code is fixed to "TGO".
        SendMoneyFragment2.securityToken = "";
        SendMoneyFragment2.networkCode = "TGO";
        SendMoneyFragment2.phoneNumber = "";
        SendMoneyFragment2.fallbackPhotoUrl = "";
        SendMoneyFragment2.recipientPhotoUrl = "";
        SendMoneyFragment2.prefillPending = false;
        Intent wireIntent = new Intent(host.g(), MPESAActivity.class);
        host.a(wireIntent, null);
    }
}
