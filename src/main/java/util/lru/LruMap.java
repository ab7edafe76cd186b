/*
 * LinkedHashMap kept in access order that drops its eldest entry once the size goes over maxSize.
 * maxSize is public and can be changed after construction.
 */
package util.lru;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 固定最大容量的 LRU 缓存：存满后自动淘汰
 * 最近最少使用（least recently used）的 entry 。
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {
    public int maxSize;

    public LruMap() {
        // The true flag selects access order, so get and put move an entry to the end and the
        // least recently used entry stays first.
        super(256, 1.0f, true);
        this.maxSize = 256;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<K, V> eldestEntry) {
        // Checked after each insert: with maxSize 256, the 257th distinct key removes the least
        // recently used entry. At most one entry goes per insert, so lowering maxSize shrinks the
        // map only gradually.
        return this.size() > this.maxSize;
    }
}
