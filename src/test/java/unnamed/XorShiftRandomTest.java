/*
 * Checks that two generators with the same seed give the same 20 draws below 1000, that another
 * seed gives at least one different draw, and that seed 0 gives a nonzero draw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XorShiftRandomTest
{
	@Test
	public void sameSeedSameSequenceOtherSeedOther()
	{
		XorShiftRandom a = new XorShiftRandom(42), b = new XorShiftRandom(42), c = new XorShiftRandom(43);
		boolean differs = false;
		for (int i = 0; i < 20; i++)
		{
			int x = a.nextInt(1000);
			assertEquals(x, b.nextInt(1000));
			differs |= x != c.nextInt(1000);
		}
		assertEquals(true, differs);
	}

	@Test
	public void aZeroSeedIsNotStuckAtZero()
	{
		XorShiftRandom zero = new XorShiftRandom(0);
		boolean nonZero = false;
		for (int i = 0; i < 20; i++)
		{
			nonZero |= zero.nextInt(1000) != 0;
		}
		assertEquals(true, nonZero);
	}
}
