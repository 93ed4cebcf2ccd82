package unnamed;

/**
 * The online score table's status message ("YES" when it is there).
 */
public class Status
{
	public static String value = "";
}
