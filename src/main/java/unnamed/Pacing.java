/*
 * Two fixed tuning constants, ten and five hundred, for the game.
 */
package unnamed;

public class Pacing
{
	public static final int coinsPerLife = 10;
	public static final int bonusPointValue = 500;
}
