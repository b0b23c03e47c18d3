package app.ui;

import ke.co.hfgroup.android.HFProductsSingleViewActivity;

/**
 * Products result callback; the activity passed in is not kept.
 */
public class ProductsResponseListener implements b.e.a.a.e.n.l {
    public ProductsResponseListener(HFProductsSingleViewActivity activity) {

    }

    @Override
    public void a(b.e.a.a.e.n.k result) {
        // The result is only checked for its type
        b.e.a.a.b.c_2 response = (b.e.a.a.b.c_2) result;
    }
}
