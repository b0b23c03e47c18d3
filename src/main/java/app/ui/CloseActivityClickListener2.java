/*
 * Click handler that dismisses the security question fragment's dialog and then finishes the host
 * activity, closing the whole screen rather than just the dialog.
 */
package app.ui;

import android.view.View;

public class CloseActivityClickListener2 implements View.OnClickListener {
    public final SecurityQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
        (fragment).getActivity().finish();
    }

    public CloseActivityClickListener2(SecurityQuestionFragment settingsfrag) {
        fragment = settingsfrag;
    }

}
