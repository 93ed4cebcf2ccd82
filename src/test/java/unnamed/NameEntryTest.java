package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * J12: a game over, the name typed on screen 18's keypad, and what a restart of the MIDlet finds.
 */
public class NameEntryTest
{
	@Test
	public void nameAndSavedRunOutliveARestart() throws Throwable
	{
		// The emulator's file record stores are emptied first, so the run starts with no scores
		// and no saved game.
		File[] old = new File(System.getProperty("user.home"), ".microemulator/suite-null").listFiles();
		for (int i = 0; old != null && i < old.length; i++)
		{
			old[i].delete();
		}
		// --rms file keeps the record stores on disk, so the restarted MIDlet finds them.
		Phone.startToMenu("--rms", "file");
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		Phone.press(Phone.SOFT_LEFT); // Start New Game: the intro, then the first level
		// Fire pages through the intro (screen 7) until play is ready.
		Phone.waitFor("the first level", () -> {
			if (GameState.screenId == 7)
			{
				Phone.press(Phone.FIRE);
			}
			return GameState.screenId == 4 && !GameState.loading;
		});
		// One life and a known score; LEFT is pressed until a fall ends the run on screen 27.
		GameState.lives = 1;
		GameState.totalScore = 1000;
		Phone.waitFor("the last life lost", () -> {
			Phone.press(Phone.LEFT);
			return GameState.screenId == 27;
		});
		Phone.press(Phone.SOFT_RIGHT);
		screen(18);
		HighScoreScreen r = GameState.records;
		long score = GameState.totalScore;
		// At least 1000, as play may add points before the last life is lost.
		assertTrue(score >= 1000);
		assertEquals(score, r.score);
		Phone.waitFor("the keypad drawn", () -> r.backgroundImage != null); // HighScoreScreen.drawMain
		// The soft keys while the name is still empty.
		assertEquals(-1, GameState.leftSoftKey);
		assertEquals(7, GameState.rightSoftKey);

		// '*' to small letters, T9 letters; a blocked name, committed with fire
		type(r, "*222443328", "cheat");
		// Once letters are typed the left soft key changes to 5.
		assertEquals(5, GameState.leftSoftKey);
		Phone.press(Phone.FIRE);
		// Fire leaves screen 26 for the keypad again, which starts with an empty name.
		screen(26);
		Phone.press(Phone.FIRE);
		screen(18);
		type(r, "", "");
		// capitals again; committed with '#'
		type(r, "6688555", "NUL");
		// The pause ends the first L, so the next 555 starts a second one.
		type(r, "_555", "NULL");
		Phone.press('#');
		// NULL is refused too; the left soft key goes back to the keypad.
		screen(26);
		Phone.press(Phone.SOFT_LEFT);
		screen(18);

		// a pause ends a letter; the same key again cycles it; a 6th letter is refused
		type(r, "2*22_222*669", "AbcNW");
		type(r, "3", "AbcNW");
		// With five letters the entry stops being active on its own.
		Phone.waitFor("the name finished", () -> !r.isActive());
		type(r, "<", "AbcN"); // clear opens the finished name again
		type(r, "<", "Abc");
		assertTrue(r.isActive());
		// Nothing is in the table until the name is committed.
		assertNull(table(r)[0][0]);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("the name committed", () -> !r.isActive() && table(r)[0][0] != null);
		assertEquals("Abc", table(r)[0][0].name);
		assertEquals(score, table(r)[0][0].score);
		// Only one entry: the table started empty.
		assertNull(table(r)[0][1]);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(0);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(6); // High scores, of the story mode
		assertEquals(0, GameState.gameMode);
		// Mode 0 is the story mode's table, where the name went.
		assertEquals("Abc", table(r)[GameState.gameMode][0].name);

		// level 7 cleared: the run is saved as the game does it
		GameState.level = 8;
		GameState.lastLevelScore = 700;
		GameState.lives = 2;
		GameState.coins = 5;
		GameState.cutsceneIndex = 6; // its chapter's pages read
		// saveRunStats stores level 8 and raises savedProgress to 1, the values afterRestart reads
		// back.
		Phone.play().saveRunStats();
		assertEquals(1, GameState.savedProgress);

		// This MIDlet is ended before the second one starts over the same stores.
		MIDletBridge.getMIDletAccess().destroyApp(true);
		// The totals are passed as arguments because the classes in the new loader have statics of
		// their own.
		inNewVm("afterRestart", score, GameState.totalScore);
	}

	/** Run in a fresh class loader: the MIDlet started again over the same record stores. */
	public static void afterRestart(long score, long totalScore)
	{
		// Every value below comes from the record stores, as this loader's GameState starts
		// afresh.
		Phone.startToMenu("--rms", "file");
		ScoreEntry[][] t = table(GameState.records);
		assertEquals("Abc", t[0][0].name);
		assertEquals(score, t[0][0].score);
		assertNull(t[0][1]);
		assertTrue(GameState.records.hasSavedGame());
		assertEquals(8, GameState.level);
		assertEquals(700, GameState.savedScore);
		assertEquals(2, GameState.savedLives);
		assertEquals(5, GameState.savedCoins);
		assertEquals(1, GameState.savedProgress);
		assertEquals(totalScore, GameState.totalScore);
		assertEquals(6, GameState.cutsceneIndex);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		Phone.press(Phone.RIGHT);
		// Values 12 and 13 show only because progress 1 was read back.
		assertEquals(12, Phone.menus().menu.getValue(5)); // the endless modes open
		Phone.press(Phone.RIGHT);
		assertEquals(13, Phone.menus().menu.getValue(5));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.SOFT_LEFT);
		// The story mode with a saved run offers to continue (screen 32).
		Phone.waitFor("the offer to continue", () -> GameState.screenId == 32);
	}

	/**
	 * Presses keys on screen 18 ('<' the clear key, '_' a pause longer than a letter's 750 ms) and checks the name.
	 */
	static void type(HighScoreScreen r, String keys, String name)
	{
		for (char c : keys.toCharArray())
		{
			if (c == '_')
			{
				Phone.pause(1000);
			}
			else
			{
				Phone.press(c == '<' ? -8 : c);
			}
		}
		try
		{
			// Both the buffer and playerName must hold the name.
			Phone.waitFor("the name", () -> name.equals(r.getBuffer()) && name.equals(r.playerName));
		}
		catch (AssertionError e)
		{
			// The failure names both values, which waitFor's message would not.
			throw new AssertionError("name " + r.getBuffer() + " / " + r.playerName + ", wanted " + name);
		}
	}

	static void screen(int id)
	{
		Phone.waitFor("screen " + id, () -> GameState.screenId == id);
	}

	static ScoreEntry[][] table(HighScoreScreen r)
	{
		try
		{
			// The live array is read, so tests can also change its entries in place, as MenuTest
			// does.
			Field f = HighScoreScreen.class.getDeclaredField("scores");
			f.setAccessible(true);
			return (ScoreEntry[][]) f.get(r);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Calls a static method of this class as a new phone VM would: MicroEmulator and the game in a class loader of their own. */
	static void inNewVm(String method, long a, long b) throws Throwable
	{
		// The URL reads "jar:...!/path"; substring(4, "!/") drops the "jar:" prefix and the entry
		// path, leaving the jar's own URL.
		String device = Phone.class.getResource("/org/microemu/device/large/device.xml").toString();
		// The parent is the system loader's parent, so MicroEmulator, the game, JUnit and Hamcrest
		// are all loaded afresh instead of shared with this VM's copies.
		ClassLoader vm = new URLClassLoader(new URL[] { new URL(device.substring(4, device.indexOf("!/"))), where(org.microemu.app.Headless.class),
				where(main.GameMIDlet.class), where(NameEntryTest.class), where(org.junit.Assert.class), where(org.hamcrest.Matcher.class) },
				ClassLoader.getSystemClassLoader().getParent());
		Thread.currentThread().setContextClassLoader(vm);
		try
		{
			vm.loadClass(NameEntryTest.class.getName()).getMethod(method, long.class, long.class).invoke(null, a, b);
		}
		catch (InvocationTargetException e)
		{
			// The cause is rethrown, so a failed assertion in the method shows as itself.
			throw e.getCause();
		}
	}

	static URL where(Class<?> c)
	{
		return c.getProtectionDomain().getCodeSource().getLocation();
	}
}
