/*
 * Applies a batch of cache changes to both the database and the in-memory map of a CacheManager,
 * then trims the map. Items to update get a fresh timestamp, are saved and put under their key.
 * Items to remove are deleted and dropped by key. Nothing happens if the cache has no context, and
 * run expects memory to be loaded already.
 */
package app.cache;

import app.cache.db.DbHelperProvider;
import app.cache.db.DbManager;
import app.cache.model.CacheItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class CacheSyncTask implements Runnable {
    public final Set<CacheItem> toUpdate;
    public final Set<CacheItem> toRemove;
    public final CacheManager cache;

    public final void run() {
        if (cache.context != null) {
            for (CacheItem item : toUpdate) {
                // The timestamp is set before saving so the stored row and the in-memory item
                // carry the same time.
                item.time = System.currentTimeMillis();
                DbManager.getInstance(DbHelperProvider.get(cache.context)).saveItem(item);
                cache.memory.put(item.key, item);
            }
            for (CacheItem item : toRemove) {
                DbManager.getInstance(DbHelperProvider.get(cache.context)).deleteItem(item);
                cache.memory.remove(item.key);
            }
            // Keep at most 500 entries, dropping the lowest-sorted ones
            int excess = cache.memory.size() - 500;
            if (excess > 0) {
                ArrayList<CacheItem> items = new ArrayList<CacheItem>();
                for (Map.Entry<String, CacheItem> entry : cache.memory.entrySet()) {
                    items.add(entry.getValue());
                }
                // Trimming uses CacheItem's natural order, and the first excess items in that
                // order are deleted from both the database and memory. Example: with 503 entries,
                // excess is 3 and the items at indexes 0 to 2 are removed.
                Collections.sort(items);
                for (int i = 0; i < excess; i++) {
                    CacheItem item = items.get(i);
                    DbManager.getInstance(DbHelperProvider.get(cache.context)).deleteItem(item);
                    cache.memory.remove(item.key);
                }
            }
        }
    }

    public CacheSyncTask(CacheManager cache, Set<CacheItem> toUpdate, Set<CacheItem> toRemove) {
        this.cache = cache;
        this.toUpdate = toUpdate;
        this.toRemove = toRemove;
    }
}
