package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.log.UiHelper;

import java.util.HashMap;

/**
 * This listener is triggered whenever an item is selected from the accounts spinner
 */
public class MapSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final TransferFragment owner;

    public MapSelectionListener(TransferFragment owner)
    {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
    {
        // The account is read by position through the application object, not the spinner's
        // adapter, so those positions must line up with the spinner rows.
        HashMap<String, String> account = UiHelper.getListItem(owner.app, position);

        owner.selectSourceAccount(account);
    }

    // Handle the case when the adapter is empty or the selection is invalid
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
