package unnamed;

/**
 * Counts the milliseconds since its last tick; a screen's timer fires every interval while active.
 */
public class Timer
{
	public boolean active;
	public boolean repeating;
	public int interval;
	long last = System.currentTimeMillis();

	public int elapsed()
	{
		return (int) (System.currentTimeMillis() - last);
	}

	/**
	 * Starts a new period; true when the interval had passed, which ends a timer that does not repeat.
	 */
	public boolean tick()
	{
		boolean fired = active && elapsed() >= interval;
		last = System.currentTimeMillis();
		if (fired && !repeating)
		{
			active = false;
		}
		return fired;
	}

	public void reset()
	{
		last = System.currentTimeMillis();
		active = true;
	}
}
