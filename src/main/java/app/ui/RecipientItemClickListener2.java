/*
 * Handles a tap on a school in the search results. Outside flow type 7 the school goes straight to
 * selectInstitution. In flow type 7 the school either opens payment details or becomes the
 * selected institution, and the form moves to a second search step.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class RecipientItemClickListener2 implements AdapterView.OnItemClickListener {
    public final SchoolSearchFragment host;

    public RecipientItemClickListener2(SchoolSearchFragment fragment) {
        host = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tap position indexes the static shownInstitutions list, so that list must match the
        // rows the list view displays.
        Institution inst = SchoolSearchFragment.shownInstitutions.get(position);
        if (HFCSchoolFeesUserRecipientsActivity.flowType == 7) {
            if (inst.name == String.valueOf(1)) {
                host.openPaymentDetails(inst);
            } else {
                host.selectedInstitution = inst;
                host.searchHolder2.setVisibility(View.VISIBLE);
                host.resultsLayout.setVisibility(View.GONE);
                // The watcher is detached while the text is set, so filling in "name(code)" is not
                // treated as typing; name Alpha with code 12 shows "Alpha(12)".
                host.searchText.removeTextChangedListener(host.searchWatcher);
                host.searchText.setText(inst.name + "(" + inst.code + ")");
                host.searchText.addTextChangedListener(host.searchWatcher);
                // The same detach-and-reattach keeps emptyWatcher from reacting when the second
                // field is cleared.
                host.searchText2.removeTextChangedListener(host.emptyWatcher);
                host.searchText2.setText("");
                host.searchText2.addTextChangedListener(host.emptyWatcher);
                host.searchText2.setVisibility(View.VISIBLE);
                host.searchText2.requestFocus();
                host.reloadInstitutions();
                SchoolSearchFragment.hideKeyboard(host);
            }
        } else {
            host.selectInstitution(inst);
        }
    }
}
