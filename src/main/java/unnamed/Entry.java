/*
 * Holds one menu entry's selection, scroll, option count, default and text ids; reset zeroes the
 * counters and sets every other field to -1.
 */
package unnamed;

public class Entry
{
	public byte selectedIndex;
	public int scrollOffset;
	public byte optionTotal;
	public byte defaultValue;
	public int iconId;
	public int titleId;
	public int subtitleId;
	public int hintId;
	public int hintArg;

	public Entry(MenuScreen2 menu)
	{
		reset();
	}

	public void reset()
	{
		selectedIndex = 0;
		scrollOffset = 0;
		optionTotal = 0;
		defaultValue = -1;
		iconId = -1;
		titleId = -1;
		subtitleId = -1;
		hintId = -1;
		hintArg = -1;
	}
}
