/*
 * Bounds a Hashtable cache with a ring of key slots. Each add stores the entry, evicts any
 * different key recorded in the current slot, records the new key there and advances the slot,
 * wrapping after maxSize.
 */
package zennevio.mobile.util;

import java.util.Hashtable;

public class LimitSizeCache {

  private int maxSize = 10;
  private int index = 0;
  private Hashtable cacheList = new Hashtable();

  private String [] cacheKey;

  public LimitSizeCache(int size) {
    maxSize = size;
    cacheKey = new String[size];
    for (int i = size - 1; i-- > 0;) {
      cacheKey[i] = null;
    }
  }

  public synchronized void add(String key, Object obj) {
    cacheList.put(key, obj);

    if (cacheKey[index] != null && !cacheKey[index].equals(key)) {
      cacheList.remove(cacheKey[index]);
    }

    cacheKey[index++] = key;
    if (index >= maxSize) {
      index = 0;
    }
  }

  public Object get(String key) {
    return cacheList.get(key);
  }

  public void clear() {
    cacheList.clear();
  }
}
