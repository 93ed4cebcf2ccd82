package unnamed;

/**
 * The game loop's pacing.
 */
public class Config
{
	public static long frameDelay;
	public static boolean frameDelayEnabled;
}
