/*
 * Name and score pair; reset blanks the name, zeroes the score.
 */
package unnamed;

public class ScoreEntry
{
	public String name = "";
	public long score;

	public void reset()
	{
		name = "";
		score = 0L;
	}
}
