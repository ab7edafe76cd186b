/*
 * Fills an LruMap with 256 keys, reads key 0 so that it becomes the most recent, then adds a
 * 257th: the size stays 256 and key 1, now the least recently used, is evicted.
 */
package util.lru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LruMapTest {

    @Test
    public void the257thKeyEvictsTheLeastRecentlyUsed() {
        LruMap<Integer, Integer> map = new LruMap<>();
        for (int i = 0; i < 256; i++) map.put(i, i);
        map.get(0);
        map.put(256, 256);
        assertEquals(256, map.size());
        assertTrue(map.containsKey(0));
        assertFalse(map.containsKey(1));
    }
}
