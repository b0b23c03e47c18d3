/*
 * Spinner listener that acts on any choice past the prompt row. It copies the chosen currency's
 * code and display value from the fragment's item maps into the fragment and refreshes its
 * currency label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * Currency select
 */

public class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
    public final ForexAccountFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int code = position;
        // Choosing position 0, the prompt, changes nothing; choosing position 2 reads the map at
        // index 2 of the fragment's currency items.
        if (code > 0) {//first item is a prompt
            HashMap<String, String> itemsMap = (fragment).currencyItems.get(code);
            fragment.currencyType = itemsMap.get(AppConstants.sourceExtra);
            fragment.pendingValue = itemsMap.get(AppConstants.sourceLabel);
            fragment.updateCurrencyLabel(fragment.currencyType);

            String msg = ">>>>>>>>>>> Currency Type selected 123 --> " + fragment.currencyType;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public CurrencySelectListener(ForexAccountFragment forexAccFrag) {
        fragment = forexAccFrag;
    }
}
