/*
 * One option's value ids, label and position; reset sets ids -1, label null.
 */
package unnamed;

public class OptionItem
{
	public int valueId;
	public int extraValue;
	public String label;
	public int centerX;
	public int posY;

	public OptionItem(MenuScreen2 menu)
	{
		reset();
	}

	public void reset()
	{
		valueId = -1;
		extraValue = -1;
		label = null;
	}
}
