/*
 * Stores a slot's x and y, which set replaces together.
 */
package unnamed;

public class SlotItem
{
	public int slotX;
	public int slotY;

	public void set(int x, int y)
	{
		slotX = x;
		slotY = y;
	}
}
