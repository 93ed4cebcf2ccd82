/*
 * Starts the game once at the title, then calls HighScoreScreen directly. fresh() builds a new
 * screen over the running game's data, so whatever a new screen reads back is what an earlier one
 * stored. The table test fills the mode 1 table and offers two more scores. The saved-run test
 * sets GameState fields, saves them, zeroes them and loads them again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The high-score tables (record 1) and the saved run (record 2), written and read back by a new HighScoreScreen.
 */
public class HighScoreTableTest
{
	@BeforeClass
	public static void start()
	{
		Phone.startToTitle();
	}

	static HighScoreScreen fresh()
	{
		return new HighScoreScreen(GameScreen2.instance, GameScreen2.instance.gameData);
	}

	@Test
	public void aFullTableKeepsItsBest()
	{
		HighScoreScreen hs = fresh();
		hs.start(0);
		// These ten scores, given out of order, fill the table.
		long[] scores = { 300, 900, 100, 700, 500, 1000, 200, 800, 400, 600 };
		for (int i = 0; i < scores.length; i++)
		{
			hs.addScore("P" + scores[i], scores[i], 1);
		}
		// 50 is below all ten kept scores, so it is left out. 550 falls between 600 and 500, so it
		// is kept and 100 drops off the end.
		hs.addScore("LOW", 50, 1);
		hs.addScore("MID", 550, 1);
		long[] best = { 1000, 900, 800, 700, 600, 550, 500, 400, 300, 200 };
		ScoreEntry[][] written = NameEntryTest.table(hs);
		ScoreEntry[][] read = NameEntryTest.table(fresh());
		for (int n = 0; n < best.length; n++)
		{
			String name = best[n] == 550 ? "MID" : "P" + best[n];
			assertEquals(name, written[1][n].name);
			assertEquals(best[n], written[1][n].score);
			assertEquals(name, read[1][n].name);
			assertEquals(best[n], read[1][n].score);
		}
		assertEquals(best.length, read[1].length);
		// Only mode 1 got scores, so the tables of modes 0 and 2 stay empty.
		assertNull(read[0][0]);
		assertNull(read[2][0]);
	}

	@Test
	public void theSavedRunIsReadBack()
	{
		HighScoreScreen hs = fresh();
		GameState.level = 8;
		GameState.savedScore = 700;
		GameState.savedLives = 2;
		GameState.savedCoins = 5;
		GameState.savedProgress = 0;
		GameState.totalScore = 1234;
		hs.saveGame();
		assertEquals(1, GameState.savedProgress); // level 7 cleared
		GameState.level = GameState.savedLives = GameState.savedCoins = GameState.savedProgress = 0;
		GameState.savedScore = GameState.totalScore = 0;
		// A new screen, so the values below can only come from what saveGame stored.
		hs = fresh();
		assertTrue(hs.hasSavedGame());
		hs.loadSavedGame();
		assertEquals(8, GameState.level);
		assertEquals(700, GameState.savedScore);
		assertEquals(2, GameState.savedLives);
		assertEquals(5, GameState.savedCoins);
		assertEquals(1, GameState.savedProgress);
		assertEquals(1234, GameState.totalScore);

		hs.finishEntry(); // the last level cleared
		// Zeroed so that the load below must supply the 2 that finishEntry stored. There is no
		// saved run any more, and level comes back as 0.
		GameState.savedProgress = 0;
		hs = fresh();
		assertFalse(hs.hasSavedGame());
		hs.loadSavedGame();
		assertEquals(2, GameState.savedProgress);
		assertEquals(0, GameState.level);
	}
}
