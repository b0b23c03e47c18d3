/*
 * Clicking the bound view resets MpesaFragment's static fields to fixed starting values, then
 * starts MPESAActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.MPESAActivity;

public class OpenMpesaListener2 implements View.OnClickListener{
	public final ServicesFragment owner;
	public OpenMpesaListener2(ServicesFragment f){
		owner= f;
	}
	@Override
	public void onClick(View v){
		// Runs before startActivity; static fields outlive each screen, so without this a new
		// visit would inherit values left by the last one.
		prepareMpesaFragment();
		Intent intent= new Intent(owner.getActivity(), MPESAActivity.class);
		owner.startActivity(intent, null);
	}
	
	private void prepareMpesaFragment(){
        MpesaFragment.securityToken= "";// explicit empty string
        MpesaFragment.networkCode= "tpcashin";
        MpesaFragment.phoneNumber= "";
        MpesaFragment.fallbackPhotoUrl= "";
        MpesaFragment.recipientPhotoUrl= "";
        // Cleared along with the strings.
        MpesaFragment.prefillPending= false;
	}
}
