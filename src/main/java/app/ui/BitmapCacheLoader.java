/*
 * Supplies bitmaps for AirtimeFragment: each id is cast to a String URI and loaded through
 * AirtimeFragment.loadImageFromUri at the inherited imageSize.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.AppBaseView;

public class BitmapCacheLoader extends AppBaseView {
    public final AirtimeFragment loader;
    public BitmapCacheLoader(AirtimeFragment l, Context c, int mem) {
        super(c,mem);
        this.loader =l;
    }

    @Override
    public Bitmap loadBitmap(Object id) {
        return AirtimeFragment.loadImageFromUri(loader, (String) id, imageSize);
    }
}
