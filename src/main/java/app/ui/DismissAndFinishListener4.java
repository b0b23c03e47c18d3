package app.ui;

import android.view.View;

public class DismissAndFinishListener4 implements View.OnClickListener {

    public final ChangePinFragment owner;

    public DismissAndFinishListener4(ChangePinFragment g) {
        owner = g;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the dialog first, then calls finish on getActivity().
        owner.resultDialog.dismiss();
        owner.getActivity().finish();
    }
}
