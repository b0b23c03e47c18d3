/*
 * Copies the chosen area from the owner's list into BillPaymentFragment's static areaCode and
 * areaName fields.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public class PaymentItemSelectListener  implements AdapterView.OnItemSelectedListener {
	public final BillPaymentFragment owner;


    public PaymentItemSelectListener(BillPaymentFragment owner) {
        this.owner = owner;
    }


	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    { 
		AccountOption codeEntry = owner.areas.get(position);
		
		// An entry whose position field is 0 clears both static fields to empty strings; any other
		// entry copies its name into areaCode and its code into areaName.
		if (codeEntry.position == 0   ) {
			BillPaymentFragment.areaCode = "";
			BillPaymentFragment.areaName =  "";			
			
		}
		else {
			BillPaymentFragment.areaCode = codeEntry.name;
			BillPaymentFragment.areaName =  codeEntry.code;			
		} 
    }   
    
    
    
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
