/*
 * DisplayImage records which URL each ImageView wants and serves a cached bitmap at once.
 * Otherwise it clears the view and downloads the image on a three-thread pool. The decoded result
 * is cached and then posted back to the main looper. Both maps are synchronized because pool
 * threads and the main thread touch them.
 */
package gallabex.pinturasneira.gallabex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URL off the main thread and keeps the loaded bitmaps in memory. A
 * recycled ImageView shows only the image that was last asked for it.
 */
public class ImageLoader {
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let views that are no longer referenced drop out; the value is the URL the view
     * last asked for.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before any early return, so a later request for the same view overrides an
        // earlier one still downloading.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clearing stops a recycled view from showing its previous image while the new one loads.
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded;
                try (InputStream in = new URL(url).openStream()) {
                    loaded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // An undecodable stream gives null; nothing is cached, so the next request for
                // that URL tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is set only if the view still wants this URL; for example, a
                        // list row reused for another advisor keeps its newer image.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
