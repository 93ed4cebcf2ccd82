package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J13: the mouse on the phone's screen, through BaseCanvas.pointerPressed/Released,
 * PointerQueue and GameScreen2.onPress/onRelease.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchTest
{
	/** A screen that shows two soft-key labels and writes down the keys it is given. */
	static class KeyRecorder extends BaseSprite
	{
		/**
		 * Written by the event thread and read by the test thread, so record and taken lock.
		 */
		final List<String> keys = new ArrayList<String>();

		public void paint(Graphics g)
		{
			// Labels 2 and 3 make leftSoftKey 2, which the test waits on.
			GameState.drawSoftKeys(2, 3, g, true);
		}

		protected void handleKey(int key)
		{
			record("press " + key);
		}

		public void resetScroll(int key)
		{
			record("release " + key);
		}

		synchronized void record(String s)
		{
			keys.add(s);
		}

		synchronized List<String> taken()
		{
			// Copy and clear, so each tap is checked on its own.
			List<String> copy = new ArrayList<String>(keys);
			keys.clear();
			return copy;
		}
	}

	/** Taps the main menu's right arrow until it shows the item with that text. */
	static void showItem(int text)
	{
		// The menu has six items, so eight taps cover a full turn.
		for (int i = 0; i < 8; i++)
		{
			MenuScreen2 menu = Phone.menus().menu;
			if (menu.options[menu.entries[0].selectedIndex].valueId == text)
			{
				return;
			}
			// Inside the right arrow, which spans 140 to 180 by 240 to 260.
			Phone.tap(160, 250);
		}
		throw new AssertionError("no item " + text + " in the main menu");
	}

	/**
	 * One start for all tests. Name order matters: each test leaves the menu where the next
	 * expects it.
	 */
	@BeforeClass
	public static void start()
	{
		Phone.startToMenu();
	}

	@Test
	public void a_softKeyCornersReachTheScreenAsKeys27And29()
	{
		KeyRecorder recorder = new KeyRecorder();
		Phone.screens().setScreen(3, recorder, null);
		Phone.screens().showScreen(3, true);
		Phone.waitFor("the recording screen", () -> Phone.screens().current == 3 && GameState.leftSoftKey == 2);

		Phone.tap(10, 310); // bottom left corner
		// The release entry comes later, from pointerReleased, so wait for both.
		Phone.waitFor("left corner let go", () -> recorder.keys.size() >= 2);
		assertEquals("[press 27, release 27]", recorder.taken().toString());

		Phone.tap(230, 310); // bottom right corner
		Phone.waitFor("right corner let go", () -> recorder.keys.size() >= 2);
		assertEquals("[press 29, release 29]", recorder.taken().toString());

		Phone.tap(120, 160); // the middle is no soft key
		// With no key expected there is nothing to wait for, hence a fixed pause.
		Phone.pause(300);
		assertEquals("[]", recorder.taken().toString());

		// Back to the menu so the next test finds it on item 0.
		Phone.screens().showScreen(1, true);
		Phone.waitForScene(0);
	}

	@Test
	public void b_menuArrowsMoveTheSelection()
	{
		// the arrows are drawn at (60, 240) and (140, 240), 40x20 (GameConfig.softKeyOffsetX/Y)
		assertEquals(0, Phone.menus().menu.entries[0].selectedIndex);
		Phone.tap(160, 250);
		assertEquals(1, Phone.menus().menu.entries[0].selectedIndex);
		// Inside the left arrow, 60 to 100.
		Phone.tap(80, 250);
		assertEquals(0, Phone.menus().menu.entries[0].selectedIndex);
		Phone.tap(80, 250); // round to the last item
		assertEquals(5, Phone.menus().menu.entries[0].selectedIndex);
		Phone.tap(160, 250);
		// From the last item, right wraps to 0.
		assertEquals(0, Phone.menus().menu.entries[0].selectedIndex);
	}

	@Test
	public void c_theShownItemTakesATap()
	{
		// the right soft key opens Options; its first item, tapped, switches sound on
		showItem(15);
		Phone.tap(230, 310);
		Phone.waitForScene(1);
		assertTrue(!GameScreen2.soundEnabled);
		MenuScreen2 menu = Phone.menus().menu;
		// The centre of titleArea, where the shown item is drawn.
		Phone.tap(menu.titleArea.x + menu.titleArea.width / 2, menu.titleArea.y + menu.titleArea.height / 2);
		Phone.waitFor("sound on", () -> GameScreen2.soundEnabled);
		Phone.waitForScene(0);
	}

	@Test
	public void d_highScoreArrowsChangeTheMode()
	{
		showItem(18); // high scores
		Phone.tap(230, 310);
		// A buttonX of 0 means the arrows are not laid out yet.
		Phone.waitFor("high scores", () -> GameScreen.currentScene == 6 && GameScreen2.buttonX[GameScreen2.scoreRightButton] != 0);
		int mode = GameState.gameMode;
		Phone.tap(GameScreen2.buttonX[GameScreen2.scoreRightButton] - 6, GameScreen2.buttonY[GameScreen2.scoreRightButton]); // the right arrow ends at its buttonX
		Phone.waitFor("next mode", () -> GameState.gameMode != mode);
		int next = GameState.gameMode;
		// The left arrow starts at its buttonX, so go 6 to the right.
		Phone.tap(GameScreen2.buttonX[GameScreen2.scoreLeftButton] + 6, GameScreen2.buttonY[GameScreen2.scoreLeftButton]);
		Phone.waitFor("mode back", () -> GameState.gameMode == mode);
		assertTrue(next != mode);
	}
}
