package unnamed;

/**
 * The online score table that drawResults shows on its scenes 7 and 20; nothing fills it here.
 */
public class ScoreTable
{
	public int entryCount;
	public ScoreEntry[] entries = new ScoreEntry[0];
}
