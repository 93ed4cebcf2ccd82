/*
 * Puts the twenty multiples of 7 from -70 to 63, negatives included, into IntHashTable(4). It then
 * overwrites key 21 and checks two lookups and one absent key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IntHashTableTest
{
	@Test
	public void intHashTableGivesBackWhatWasPut()
	{
		IntHashTable table = new IntHashTable(4);
		for (int key = -10; key < 10; key++)
		{
			table.put(key * 7, "v" + key);
		}
		table.put(21, "again");
		assertEquals("v-10", table.get(-70));
		assertEquals("again", table.get(21));
		assertNull(table.get(5));
	}
}
