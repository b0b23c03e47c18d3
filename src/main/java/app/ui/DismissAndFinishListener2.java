package app.ui;

import android.view.View;

public class DismissAndFinishListener2 implements View.OnClickListener {
	public DismissAndFinishListener2(BottomSheetScreen activity) {
		super();
		this.host = activity;
	}

	public final BottomSheetScreen host;

	
	@Override
	public void onClick(View v) {
		
		// The retry dialog is dismissed first, then finish() is called on what host.getActivity() returns.
		host.retryDialog.dismiss();
	    host.getActivity().finish();
	    
	}
	

}
