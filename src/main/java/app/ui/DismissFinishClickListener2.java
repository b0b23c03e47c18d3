/*
 * Click handler that closes the top-up confirmation dialog and then finishes the hosting activity,
 * ending the flow.
 */
package app.ui;

import android.view.View;

public class DismissFinishClickListener2 implements View.OnClickListener {
    public final TopUpFragment3 fragment;

    @Override
    public void onClick(View v) {
        fragment.confirmDialog.dismiss();
        fragment.getActivity().finish();
    }

    public DismissFinishClickListener2(TopUpFragment3 topupfrag) {
        fragment = topupfrag;
    }
}
