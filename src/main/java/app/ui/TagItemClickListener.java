/*
 * On a grid tap, records the tapped item as the selected account in TagTransactionFragment's
 * statics, copies the narration text when present, and redraws the grid with the new highlight.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

public class TagItemClickListener  implements AdapterView.OnItemClickListener {
	public TagItemClickListener(TagTransactionFragment accountFragment) {
		super();
		this.host = accountFragment;
	}

	public final TagTransactionFragment host;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        
    	TagTransactionFragment.selectedAccount = (ButtonStyle) host.gridView.getItemAtPosition(position);
    	// An empty narration field leaves accountNumber with its previous value.
    	if (!host.narrationField.getText().toString().equals(""))
			TagTransactionFragment.accountNumber = UiHelper.getTrimmedText(host.narrationField);
    	// The highlight index is taken from the item's sortOrder, not the grid position, so the
    	// two must match for the right cell to be marked.
    	host.adapter.selectedIndex = TagTransactionFragment.selectedAccount.sortOrder;
    	host.adapter.notifyDataSetChanged();
    	
    	TagTransactionFragment.hasSelection = true;
    	UiHelper.newBuilder(">>>>changed tag >>>>>>>>>>>>>>>>>>").append(TagTransactionFragment.hasSelection).toString();
    }
}
