package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in MicroEmulator's Headless on the 240x320 device and presses its keys.
 */
class Phone
{
	/**
	 * Negative codes for the arrows, fire and soft keys; digits, '*' and '#' are pressed as their
	 * characters.
	 */
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static void start(String... extra)
	{
		// --usesystemclassloader loads the game with the test's own classes, so the tests can read
		// and set its static fields.
		String[] args = { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml", "main.GameMIDlet" };
		String[] all = new String[args.length + extra.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(extra, 0, all, args.length, extra.length);
		Headless.main(all);
	}

	/** Starts the game and waits for the title to take a key. */
	static void startToTitle(String... extra)
	{
		start(extra);
		waitFor("title waits for a key", () -> GameScreen2.instance != null && GameScreen2.instance.running && TitleScreen.phase == 3);
	}

	/** Starts the game and goes on to the main menu, ready for keys. */
	static void startToMenu(String... extra)
	{
		startToTitle(extra);
		press(FIRE);
		waitForScene(0);
	}

	/** From the main menu, a run of mode 1 (endless, open once a chapter is cleared): Play, its second item, Yes. */
	static void startEndlessRun()
	{
		// Progress 1 unlocks the endless item; without it the item is locked.
		GameState.savedProgress = 1;
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(12);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("play", () -> Phone.screens().current == 2 && GameState.screenId == 4 && !GameState.loading);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int keyCode)
	{
		// A press and a release, then 150 ms for the game loop to act on them.
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		pause(150);
	}

	static void press(char key)
	{
		press((int) key);
	}

	static void tap(int x, int y)
	{
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		pause(150);
	}

	static ScreenManager screens()
	{
		return GameScreen2.instance.screenManager;
	}

	static GameScreen menus()
	{
		return (GameScreen) screens().screens[1];
	}

	static PlayScreen play()
	{
		return (PlayScreen) screens().screens[2];
	}

	/** Waits for a menu scene shown and ready for keys (faded in). */
	static void waitForScene(final int scene)
	{
		// Both of the manager's screen values must be the menu (1), and fadeStep must have reached
		// 20.
		waitFor("menu scene " + scene, () -> screens().getCurrentScreen() == 1 && screens().current == 1
				&& GameScreen.currentScene == scene && menus().menu != null && menus().menu.fadeStep >= 20);
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// A 15 s deadline, checked every 50 ms; a timeout fails with the given text.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			pause(50);
		}
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	static Canvas canvas()
	{
		return GameScreen2.instance;
	}

	/**
	 * The painting thread adds while the test thread clears and copies, hence a copy-on-write
	 * list.
	 */
	static final List<String> drawn = new CopyOnWriteArrayList<String>();

	/** From now on the game's font also notes each string it draws, for screenText(). */
	static void readScreen()
	{
		// Wraps drawString so each string the game draws is noted before it is drawn as usual.
		SpriteSheet sheet = new SpriteSheet()
		{
			public void drawString(Graphics g, String s, int x, int y, int anchor)
			{
				drawn.add(s);
				super.drawString(g, s, x, y, anchor);
			}
		};
		sheet.setFont(GameScreen2.smallFont);
		// The static sheet is replaced, so every later drawing in this VM is noted.
		GameScreen2.sheet = sheet;
	}

	/** The strings drawn in the next frames (after readScreen()). */
	static List<String> screenText()
	{
		// The list is cleared and given 400 ms, so it holds strings from frames drawn after this
		// call.
		drawn.clear();
		pause(400);
		waitFor("a frame drawn", () -> !drawn.isEmpty());
		return new ArrayList<String>(drawn);
	}
}
