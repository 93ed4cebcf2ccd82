package unnamed;

/**
 * A pointer event in SoundManager's queue.
 */
public class SoundEvent
{
	public short x;
	public short y;
	public byte type;
	public byte channel;
	public int timeOffset;

	public SoundEvent(Object unused)
	{
	}
}
