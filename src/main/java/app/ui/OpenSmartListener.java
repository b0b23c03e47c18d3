/*
 * Starts BiasharaSmartActivity from the owner fragment's activity. The null options argument means
 * no launch options bundle is applied.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BiasharaSmartActivity;

public class OpenSmartListener implements View.OnClickListener {
    public final ProductsFragment2 owner;

    public OpenSmartListener(ProductsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(),
                BiasharaSmartActivity.class);
        owner.startActivity(intent, null);
    }
}
