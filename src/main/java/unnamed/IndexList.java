package unnamed;

/**
 * A small list of indexes (the free lanes of the falling bonus items).
 */
public class IndexList
{
	byte[] items;
	int count;

	public IndexList(int capacity)
	{
		items = new byte[capacity];
	}

	public void add(byte index)
	{
		if (count == items.length)
		{
			byte[] larger = new byte[count << 1];
			System.arraycopy(items, 0, larger, 0, count);
			items = larger;
		}
		items[count++] = index;
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	public int size()
	{
		return count;
	}

	public byte removeAt(int i)
	{
		byte index = items[i];
		count--;
		System.arraycopy(items, i + 1, items, i, count - i);
		return index;
	}
}
