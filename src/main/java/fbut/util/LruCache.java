package fbut.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * LRU cache with a fixed capacity; the least recently used entry is evicted.
 *
 *  Features:
 * 	O(1) access
 *	O(1) add()
 *  Limitations:
 *	Key must be immutable.
 */

public class LruCache {
    /**
     * List node. Head and tail are empty sentinel entries, so link updates never need a null
     * check.
     */
    class Entry {
	Object value;
	Object key;
	Entry prev, next;
    }
	
    int capacity;
    int size;
    Hashtable map;
    Entry head, tail;
    int hits;
    int requests;

    public LruCache() {
        this(50);
    }
	
    public LruCache(int capacity) {
        this.capacity = capacity;
        // Table is sized at 1.5 times capacity, e.g. 50 gives 75 buckets. A full cache (50/75 =
        // 0.67) then stays under Hashtable's 0.75 load factor and never rehashes.
        this.map = new Hashtable((int)(this.capacity*1.5));
        reset();
    }
    public void reset() {
        this.map.clear();
        this.size = 0;
        // Fresh sentinels detach every old entry. The list runs from head (most recently used) to
        // tail (least recently used).
        this.head = new Entry();
        this.tail = new Entry();
        this.head.next = this.tail;
        this.tail.prev = this.head;
    }
    /**
     * gets element from this cache and marks it as most recently used.
     *
     */
    public Object get(Object key) {
		
        Entry entry = (Entry)map.get(key);
        // Misses count as requests too, so they lower hitRate.
        ++this.requests;
        if (entry != null) {
            ++this.hits;
            moveToFront(entry);
            return entry.value;
        } else {
            return null;
        }
    }

    /**
     * remove element from this cache.
     * @param key Object.
     */  
    public void remove(Object key) {
        Entry e = (Entry)map.get(key);
        if (e != null) {
            Entry prev = e.prev;
            Entry next = e.next;
            e.prev.next = e.next;
            e.next.prev = e.prev;
            --this.size;
            this.map.remove(key);
        }
    }
    /**
     * returns hits / requests:1.0 high..0 low  
     */
    public double hitRate() {
        // With no requests yet, this returns 0 rather than dividing by zero.
        return this.requests>0 ? (double)this.hits / this.requests : 0;
    }

    /**
     * puts specified value into this cache with specified key
     * and returns the previous value, or null.
     */  
    public Object put(Object key, Object value) {
        Entry entry;
        // An existing key keeps its entry and size. Only the value changes, and the entry becomes
        // most recent.
        if ((entry = (Entry) this.map.get(key)) != null) {
            moveToFront(entry);	
            Object p = entry.value;
            entry.value = value;
            return p;
        }
        // Size is counted before the check. With capacity 50, the 51st distinct key evicts the
        // rear entry first, so size returns to 50.
        if (++this.size > this.capacity) {
            evict();
        }
        entry = new Entry();
        entry.value = value;
        entry.key = key;
        this.map.put(key, entry);
        pushFront(entry);
        return null;
    }
    private void evict() {
        // The entry just before the tail sentinel is the least recently used.
        Entry rear = this.tail.prev;
        this.tail.prev = rear.prev;
        rear.prev.next = this.tail;
        --this.size;
        this.map.remove(rear.key);
    }
    private void pushFront(Entry entry) {
        // This reads head.next before head.next is overwritten on the next line.
        entry.next = this.head.next;
        this.head.next = entry;
        entry.prev = this.head;
        entry.next.prev = entry;
    }
    /**
     * Unlink from the current position, then relink right after head.
     */
    private void moveToFront(Entry entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
        pushFront(entry);
    }

    /**
     * Values come in Hashtable order, not recency order. Reading them changes neither order nor
     * hit counters.
     */
    public Enumeration values() {
        return new Enumeration() {
			Enumeration elements;
			{ 
                this.elements = map.elements(); 
            }
			public boolean hasMoreElements() {
				return elements.hasMoreElements();
			}
			public Object nextElement() {
				return ((Entry) elements.nextElement()).value;
		    }
        };	
    }   
}
