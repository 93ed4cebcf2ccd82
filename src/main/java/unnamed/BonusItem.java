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

	public void reset()
	{
		active = false;
		state = 0;
		direction = 0;
		speedX = 0;
		speedY = 0;
		bounds.reset();
	}
}
