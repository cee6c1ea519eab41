package app.cache.model;

/**
 * A cached item; items sort oldest first.
 */
public class CacheItem implements Comparable<CacheItem> {
    public String key;
    public String value;
    public long time;

    @Override
    public int compareTo(CacheItem other) {
        // Long.compare avoids the overflow that subtracting two large times could give.
        return Long.compare(time, other.time);
    }
}
