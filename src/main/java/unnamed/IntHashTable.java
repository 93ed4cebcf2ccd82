/*
 * Maps int keys to objects using a fixed number of buckets, each a chain of HashEntry nodes; the
 * constructor's size must be positive.
 */
package unnamed;

public class IntHashTable {
	private HashEntry[] buckets;

	public IntHashTable(int size) {
		buckets = new HashEntry[size];
	}

	public void put(int key, Object value) {
		// Clearing the sign bit keeps negative keys in range; for example, -5 with 16 buckets
		// lands in bucket 11. A key already present has its value replaced, and a new key is
		// pushed onto the head of its chain.
		int index = (key & 0x7fffffff) % buckets.length;
		for (HashEntry entry = buckets[index]; entry != null; entry = entry.next) {
			if (entry.key == key) {
				entry.value = value;
				return;
			}
		}
		HashEntry entry = new HashEntry();
		entry.key = key;
		entry.value = value;
		entry.next = buckets[index];
		buckets[index] = entry;
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public Object get(int key) {
		int index = (key & 0x7fffffff) % buckets.length;
		HashEntry entry = buckets[index];

		while (entry != null) {
			if (entry.key == key) {
				return entry.value;
			}
			entry = entry.next;
		}

		return null;
	}
}
