/*
 * Holds a lazily created, process-wide cache whose fields other classes fill in: ReceiverManager
 * loads memory and allItems from the database, and CacheSyncTask writes through memory.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageManager;

import app.cache.model.CacheItem;

import java.util.Map;
import java.util.Set;

public class CacheManager {
    public static CacheManager instance;
    public Context context;
    public PackageManager packageManager;
    public Map<String, CacheItem> memory;
    public Set<CacheItem> allItems;

    public CacheManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls ignore their argument and return the same
     * instance.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

}
