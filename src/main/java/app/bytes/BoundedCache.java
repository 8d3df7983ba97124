/*
 * Keeps values in a Hashtable while a ring of capacity key slots records insertion order; once the
 * ring wraps, each put drops the key previously written to the slot it reuses.
 */
package app.bytes;

import java.util.Hashtable;

public class BoundedCache
{
	private Hashtable entries = new Hashtable();
	private int capacity = 10;
	private int cursor = 0;
	private String[] keys;

	public BoundedCache(int capacity)
	{
            this.capacity = capacity;

        	keys = new String[capacity];
        	for(int i = capacity - 1; i > 0; i--)
                keys[i - 1] = null;
	}

	public synchronized void put(String key, Object value)
	{
		entries.put(key, value);
		// evict the entry whose key held this slot before
		if(keys[cursor] != null &&
		   !keys[cursor].equals(key))
		{
			entries.remove(keys[cursor]);
		}

		keys[cursor++] = key;
		// Capacity 3: the fourth put reuses slot 0.
		if(cursor >= capacity)
			cursor = 0;
	}

	public Object get(String key)
	{
		return entries.get(key);
	}
}
