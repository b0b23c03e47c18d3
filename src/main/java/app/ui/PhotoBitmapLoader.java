package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.AppBaseView;

public class PhotoBitmapLoader extends AppBaseView {
    public final MpesaFragment loader;

    public PhotoBitmapLoader(MpesaFragment fragment, Context context, int imageWidth) {
        super(context, imageWidth);
        this.loader = fragment;
    }

    /**
     * photoId must be a String or the cast throws. The inherited imageSize is passed on unchanged.
     */
    @Override
    public Bitmap loadBitmap(Object photoId) {
        return MpesaFragment.loadImageFromUri(this.loader, (String) photoId, this.imageSize);
    }
}
