package unnamed;

/**
 * A pointer event in PointerQueue.
 */
public class PointerEvent
{
	public short x;
	public short y;
	public byte type;
	public byte channel;
	/**
	 * Milliseconds since PointerQueue's start time, small enough for an int.
	 */
	public int timeOffset;

	public PointerEvent(Object unused)
	{
	}
}
