package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import b.a.b.d.c_2;

public class ImageBitmapLoader extends c_2 {
    public final BillFragment loader;

    public ImageBitmapLoader(BillFragment fragment, Context context, int imageWidth) {
        super(context, imageWidth);
        this.loader = fragment;
    }

    /**
     * photoId must be a String or the cast throws. The inherited f is passed on unchanged.
     */
    @Override
    public Bitmap a(Object photoId) {
        return BillFragment.loadScaledBitmap(this.loader, (String) photoId, this.f);
    }
}
