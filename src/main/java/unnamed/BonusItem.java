package unnamed;

/**
 * A falling bonus item: it hurts the player that catches it.
 */
public class BonusItem
{
	public boolean active;
	public int state;
	public byte type;
	public byte lane;
	public Rect bounds = new Rect();
	public int direction;
	public int speedX;
	public int speedY;

	/** Types 1 and 3 fall in a lane taken from PlayScreen.bonusSlots; the side items, 0 and 2, take none. */
	public boolean takesLane()
	{
		return type == 1 || type == 3;
	}

	public void reset()
	{
		// Type and lane are kept; only the state, the motion and the bounds are cleared.
		active = false;
		state = 0;
		direction = 0;
		speedX = 0;
		speedY = 0;
		bounds.reset();
	}
}
