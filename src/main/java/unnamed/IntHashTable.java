package unnamed;

public class IntHashTable {
	private HashEntry[] buckets;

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
