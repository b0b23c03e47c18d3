package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import b.a.b.d.c_2;

public class PhotoBitmapLoader extends c_2 {
    public final MpesaFragment loader;

    public PhotoBitmapLoader(MpesaFragment fragment, Context context, int imageWidth) {
        super(context, imageWidth);
        this.loader = fragment;
    }

    /**
     * photoId must be a String or the cast throws. The inherited f is passed on unchanged.
     */
    @Override
    public Bitmap a(Object photoId) {
        return MpesaFragment.loadImageFromUri(this.loader, (String) photoId, this.f);
    }
}
