package app.ui;

import android.content.Context;
import android.graphics.Bitmap;

import app.base.AppBaseView;

public class ImageBitmapLoader extends AppBaseView {
    public final SendMoneyFragment loader;

    public ImageBitmapLoader(SendMoneyFragment fragment, Context context, int imageWidth) {
        super(context, imageWidth);
        this.loader = fragment;
    }

    /**
     * photoId must be a String or the cast throws. The inherited imageSize is passed on unchanged.
     */
    @Override
    public Bitmap loadBitmap(Object photoId) {
        return this.loader.decodeUri((String) photoId, this.imageSize);
    }
}
