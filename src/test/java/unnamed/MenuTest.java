/*
 * Drives the main menu with Phone key presses and reads back the drawn strings through
 * Phone.screenText(), comparing them with entries of the loaded text table. open() steps the
 * selection right until it reaches an item, then waits for that item's scene. firstLineOf()
 * matches texts that a text box wraps over several lines. Some tests put back the score entries
 * and GameState fields they changed before returning to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu and the screens it opens, driven by keys on one running game; each test starts
 * and ends on the main menu. Without a JAD there is no "More games": the items are
 * Play, High scores, Extras, Options, Help, About.
 */
public class MenuTest
{
	@BeforeClass
	public static void start()
	{
		Phone.startToMenu();
		Phone.readScreen();
	}

	@Before
	public void onMainMenu()
	{
		if (GameScreen.currentScene != 0)
		{
			Phone.menus().setScene(0, true); // an earlier test failed on the way
		}
		Phone.waitForScene(0);
	}

	static int selected()
	{
		return Phone.menus().menu.entries[0].selectedIndex;
	}

	/** Moves to main-menu item index and opens it with the right soft key. */
	static void open(int index, int scene)
	{
		// At most six presses, one turn of the six-item menu, so an item that is never reached
		// fails the assertion instead of looping.
		for (int i = 0; i < 6 && selected() != index; i++)
		{
			Phone.press(Phone.RIGHT);
		}
		assertEquals(index, selected());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(scene);
	}

	static String text(int id)
	{
		return GameScreen2.texts.get(id);
	}

	/** The drawn string that text starts with: its first line in a text box, or null. */
	static String firstLineOf(String text, List<String> shown)
	{
		// Empty strings are skipped because every text starts with an empty string.
		for (String s : shown)
		{
			if (!s.isEmpty() && text.startsWith(s))
			{
				return s;
			}
		}
		return null;
	}

	@Test
	public void eachItemOpensItsSceneAndGoesBack()
	{
		// Scenes opened by Play, High scores, Extras, Options, Help and About, in menu order.
		int[] scenes = { 5, 6, 10, 1, 2, 3 };
		for (int i = 0; i < scenes.length; i++)
		{
			open(i, scenes[i]);
			// Extras closes with the right soft key. Every other scene closes with the left one.
			if (scenes[i] == 10)
			{
				Phone.press(Phone.SOFT_RIGHT);
			}
			else
			{
				if (scenes[i] == 5)
				{
					Phone.press(Phone.RIGHT); // off "Story mode", whose left soft key starts the game
				}
				Phone.press(Phone.SOFT_LEFT);
			}
			Phone.waitForScene(0);
		}
	}

	@Test
	public void selectionMovesBothWaysAndWraps()
	{
		int start = selected();
		Phone.press('6');
		// '6' moves like RIGHT. From item 5, the modulo wraps to 0.
		assertEquals((start + 1) % 6, selected());
		Phone.press('4');
		Phone.press(Phone.LEFT);
		// '4' and LEFT each step back one, so the net move is -1, which is +5 mod 6. From item 0
		// that gives 5.
		assertEquals((start + 5) % 6, selected());
	}

	@Test
	public void soundSwitchesAndTurningItOnPlaysSound3()
	{
		// With sound off, the Options item shows text 11. '5' turns sound on, plays sound 3 and
		// returns to the menu. Text 10 then shows, and the left soft key turns sound off.
		GameScreen2.soundEnabled = false; // as the game starts
		GameState.soundOptionId = 11;
		open(3, 1);
		assertTrue(Phone.screenText().contains(text(11).toUpperCase()));
		Phone.press('5');
		Phone.waitForScene(0);
		assertTrue(GameScreen2.soundEnabled);
		assertEquals(3, GameScreen2.instance.lastSound);

		open(3, 1);
		assertTrue(Phone.screenText().contains(text(10).toUpperCase()));
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
		assertFalse(GameScreen2.soundEnabled);
	}

	@Test
	public void clearScoresConfirmEmptiesTheTableAndRecord1()
	{
		// table is the array that GameState.records holds, so an entry set through it is seen by
		// the game. save() writes it to the record before it is cleared.
		ScoreEntry[][] table = NameEntryTest.table(GameState.records);
		table[0][0] = new ScoreEntry();
		table[0][0].name = "ANN";
		table[0][0].score = 500;
		GameState.records.save();

		open(3, 1);
		// Options item 1 clears the scores. While a score is stored, it asks with text 74 on scene
		// 11, and the left soft key confirms.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(11);
		assertTrue(Phone.screenText().contains(text(74)));
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(1);
		// Checked in memory and again after load(), so the stored record was emptied too.
		assertNull(table[0][0]);
		GameState.records.load();
		assertNull(table[0][0]);
		assertFalse(GameState.records.hasScores());

		// with no scores left, the item no longer asks
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(1);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
	}

	@Test
	public void helpScrollsAndTakesTheCheatCodes()
	{
		open(4, 2);
		String first = firstLineOf(text(51), Phone.screenText());
		assertNotNull(first);
		// DOWN scrolls the first line of text 51 off the screen, and '2' scrolls it back.
		Phone.press(Phone.DOWN);
		assertFalse(Phone.screenText().contains(first));
		Phone.press('2');
		assertTrue(Phone.screenText().contains(first));

		// *#*# turns the cheat on and #*#* turns it off. Each shows its message, after which
		// help's scene 2 comes back.
		for (char c : "*#*#".toCharArray())
		{
			Phone.press(c);
		}
		assertTrue(GameState.cheatEnabled);
		assertTrue(Phone.screenText().contains("Cheat Activated."));
		Phone.waitForScene(2);
		for (char c : "#*#*".toCharArray())
		{
			Phone.press(c);
		}
		assertFalse(GameState.cheatEnabled);
		assertTrue(Phone.screenText().contains("Cheat Deactivated."));
		Phone.waitForScene(2);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
	}

	@Test
	public void aboutShowsItsTextAndFiveGoesBack()
	{
		open(5, 3);
		List<String> shown = Phone.screenText();
		// Text 17 appears whole, while text 30 is checked only by its first wrapped line.
		assertTrue(shown.contains(text(17)));
		assertNotNull(firstLineOf(text(30), shown));
		Phone.press('5');
		Phone.waitForScene(0);
	}

	@Test
	public void highScoresShowTheTableOfEachModeInTurn()
	{
		ScoreEntry[][] table = NameEntryTest.table(GameState.records);
		table[1][0] = new ScoreEntry();
		table[1][0].name = "ANN";
		table[1][0].score = 500;
		// The mode 0 table, titled text 65, is empty and shows text 41. RIGHT shows mode 1, titled
		// text 66, with the entry. From mode 1, two LEFTs wrap to mode 2, and '6' wraps mode 2
		// back to 0.
		GameState.gameMode = 0;
		open(1, 6);
		List<String> shown = Phone.screenText();
		assertTrue(shown.contains(text(65)));
		assertTrue(shown.contains(text(41)));
		assertFalse(shown.contains("ANN"));

		Phone.press(Phone.RIGHT);
		shown = Phone.screenText();
		assertTrue(shown.contains(text(66)));
		assertTrue(shown.contains("ANN"));
		assertTrue(shown.contains("500"));
		assertFalse(shown.contains(text(41)));

		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(2, GameState.gameMode);
		assertTrue(Phone.screenText().contains(text(67)));
		Phone.press('6');
		assertEquals(0, GameState.gameMode);
		// Removed before leaving, so later tests find the mode 1 table empty.
		table[1][0] = null;
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
	}

	@Test
	public void extrasShowTheBannersThatProgressUnlocked()
	{
		// savedProgress is read while drawing: 1 unlocks the banner of page 0 (text 68), and 2
		// also unlocks page 1 (text 69). Each change shows on the next readout without reopening
		// the scene.
		GameState.savedProgress = 0;
		open(2, 10);
		assertFalse(Phone.screenText().contains(text(68).toUpperCase()));
		assertNotNull(GameState.defaultImage);
		assertNull(GameState.bannerImageA);

		GameState.savedProgress = 1;
		assertTrue(Phone.screenText().contains(text(68).toUpperCase()));
		assertNotNull(GameState.bannerImageA);
		Phone.press(Phone.RIGHT);
		assertEquals(1, GameScreen2.instance.gameData.currentPage);
		assertFalse(Phone.screenText().contains(text(69).toUpperCase()));

		GameState.savedProgress = 2;
		assertTrue(Phone.screenText().contains(text(69).toUpperCase()));
		Phone.press(Phone.LEFT);
		assertEquals(0, GameScreen2.instance.gameData.currentPage);
		// Back to 0, as it was when the test began.
		GameState.savedProgress = 0;
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(0);
	}
}
