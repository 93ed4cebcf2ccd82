/*
 * Holds whether an animation runs, which one, and its frame.
 */
package unnamed;

public class AnimState
{
	public boolean active;
	public int animation;
	public int frame;
}
