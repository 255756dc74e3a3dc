/*
 * Lazily builds one shared SimpleCache in the app's external "downloads" folder. NoOpCacheEvictor
 * never evicts. The method is synchronized, so concurrent first calls still create a single
 * instance.
 */
package app.download;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class DownloadCache {

    public static Cache cache;

    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            File downloadContentDirectory = new File(context.getExternalFilesDir(null), "downloads");
            cache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return cache;
    }
}
