package app.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the main thread, scaled down to imageSize, through a memory
 * cache kept across configuration changes. Subclasses say how a bitmap is read for a key by
 * overriding loadBitmap; by default the key is a content or file address.
 */
public class AppBaseView {

    public static final String CACHE_TAG = "AppBaseViewCache";

    public Context context;
    public int imageSize;
    public int placeholder;
    public LruCache<String, Bitmap> memoryCache;
    public final Map<ImageView, Object> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    public AppBaseView(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    /**
     * Headless fragment that keeps the memory cache while its activity is recreated.
     */
    public static class CacheHolder extends Fragment {
        public LruCache<String, Bitmap> cache;

        public CacheHolder() {
            setRetainInstance(true);
        }
    }

    public void setPlaceholder(int drawableRes) {
        placeholder = drawableRes;
    }

    /**
     * Uses (or makes) a memory cache of the given share of the heap, held by a retained fragment
     * in fragmentManager. For example 0.1f gives a tenth of the maximum heap.
     */
    public void addImageCache(FragmentManager fragmentManager, float memoryShare) {
        CacheHolder holder = (CacheHolder) fragmentManager.findFragmentByTag(CACHE_TAG);
        if (holder == null) {
            holder = new CacheHolder();
            fragmentManager.beginTransaction().add(holder, CACHE_TAG).commitAllowingStateLoss();
        }
        if (holder.cache == null) {
            int sizeKb = Math.max(1, Math.round(memoryShare * Runtime.getRuntime().maxMemory() / 1024));
            holder.cache = new LruCache<String, Bitmap>(sizeKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };
        }
        memoryCache = holder.cache;
    }

    /**
     * Shows the cached bitmap for data at once, or the placeholder while the bitmap is read in the
     * background. A view reused for another key before the read ends keeps the newer request.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }
        String key = String.valueOf(data);
        Bitmap cached = memoryCache != null ? memoryCache.get(key) : null;
        if (cached != null) {
            pending.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        pending.put(imageView, data);
        new LoadTask(data, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        public final Object data;
        public final ImageView imageView;

        public LoadTask(Object data, ImageView imageView) {
            this.data = data;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = loadBitmap(data);
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(String.valueOf(data), bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (data.equals(pending.get(imageView))) {
                pending.remove(imageView);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Reads the bitmap for data, a content or file address, scaled to imageSize. Returns null when
     * it cannot be read.
     */
    public Bitmap loadBitmap(Object data) {
        AssetFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(String.valueOf(data)), "r");
            return descriptor == null ? null : decodeSampledBitmap(descriptor.getFileDescriptor(), imageSize, imageSize);
        } catch (IOException e) {
            return null;
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decodes the image in fileDescriptor at the largest power-of-two reduction that keeps both
     * sides at least reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
