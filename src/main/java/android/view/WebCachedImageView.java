/*
 * Shows a bitmap read from a URL, sharing one in-memory cache across every instance through the
 * static map. setImageUrl looks in the map first and on a hit shows the bitmap at once on the
 * caller's thread; on a miss it downloads and decodes on a new thread, stores the result under the
 * URL and posts showImage to the main thread. Subclasses change how a bitmap appears by overriding
 * showImage.
 */
package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An ImageView that shows the image at a URL, read in the background; images are kept in memory by
 * URL, so a URL is read once.
 */
public class WebCachedImageView extends ImageView {
    /**
     * Keyed by the exact URL string; the shown code only adds entries, so each decoded bitmap
     * stays for the life of the process.
     */
    private static final Map<String, Bitmap> images = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebCachedImageView(Context context) {
        super(context);
    }

    public WebCachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        Bitmap image = images.get(url);
        if (image != null) {
            showImage(image);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap image = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream gives null for data it can't decode; nothing is cached then, so
                    // a later call for the same URL downloads again.
                    if (image == null)
                        return;
                    images.put(url, image);
                    // Views may only be changed on the main thread, so the display is posted there
                    // rather than done on the download thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showImage(image);
                        }
                    });
                } catch (Exception ex) {
                }
            }
        }).start();
    }

    protected void showImage(Bitmap image) {
        setImageBitmap(image);
    }
}
