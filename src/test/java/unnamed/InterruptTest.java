/*
 * Runs four tests in name order on one game started at the menu. Each test leaves the game where
 * the next one expects it. They check, across pauseApp and startApp: the hook calls seen by a
 * recording screen, the menu selection, a run moving to its pause menu, and the suspended state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * J14: the phone takes the screen away and gives it back. MicroEmulator's pauseApp and
 * startApp reach GameMIDlet, which calls hideNotify and showNotify; the current screen
 * is paused (onHide(true)) and resumed (onShow(true)) through the ScreenManager.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InterruptTest
{
	/** A screen that writes down its hide and show calls. */
	static class HookRecorder extends BaseSprite
	{
		/**
		 * Each hook appends "show" or "hide" with its flag. taken() returns the list and clears
		 * it, so each check sees only the calls made since the previous one.
		 */
		final List<String> calls = new ArrayList<String>();

		public synchronized void onShow(boolean wasActive)
		{
			calls.add("show " + wasActive);
		}

		public synchronized void onHide(boolean nextActive)
		{
			calls.add("hide " + nextActive);
		}

		synchronized String taken()
		{
			String s = calls.toString();
			calls.clear();
			return s;
		}
	}

	static MIDletAccess phone()
	{
		return MIDletBridge.getMIDletAccess();
	}

	@BeforeClass
	public static void start()
	{
		Phone.startToMenu();
	}

	@Test
	public void a_hideThenShowPausesAndResumesTheScreen() throws Exception
	{
		HookRecorder recorder = new HookRecorder();
		// Slot 3 gets the recorder, so showing screen 3 sends the hooks to it. The first show
		// arrives with wasActive false.
		Phone.screens().setScreen(3, recorder, null);
		Phone.screens().showScreen(3, true);
		Phone.waitFor("the recording screen", () -> Phone.screens().current == 3);
		assertEquals("[show false]", recorder.taken());

		phone().pauseApp();
		Phone.waitFor("paused", () -> recorder.calls.size() == 1);
		assertEquals("[hide true]", recorder.taken());
		phone().startApp();
		Phone.waitFor("resumed", () -> recorder.calls.size() == 1);
		assertEquals("[show true]", recorder.taken());

		// Screen 1 brings back the main menu, scene 0, which the next test starts on.
		Phone.screens().showScreen(1, true);
		Phone.waitForScene(0);
	}

	@Test
	public void b_theMenuComesBackAsItWas() throws Exception
	{
		// RIGHT moves the selection to item 1, and the assertion shows the interruption keeps it.
		// LEFT then puts it back for later tests.
		Phone.press(Phone.RIGHT);
		phone().pauseApp();
		Phone.pause(300);
		phone().startApp();
		Phone.pause(300);
		Phone.waitForScene(0);
		assertEquals(1, Phone.menus().menu.entries[0].selectedIndex);
		Phone.press(Phone.LEFT);
	}

	@Test
	public void c_aRunInPlayComesBackInItsPauseMenu() throws Exception
	{
		Phone.startEndlessRun();

		// While paused the run stays on screen 4. Only the resume moves it to the pause menu,
		// screen 2.
		phone().pauseApp();
		Phone.pause(300);
		assertEquals(4, GameState.screenId);
		phone().startApp();
		Phone.waitFor("the pause menu", () -> GameState.screenId == 2);
		assertEquals(2, Phone.screens().current);
	}

	@Test
	public void d_suspendOnPauseShowsTheMenuPausedUntilATouch() throws Exception
	{
		Phone.press(Phone.SOFT_LEFT); // the pause menu's Resume
		PlayTest.waitScreen(4);
		PlayTest.quit();

		// With suspendOnPause set, the game stays suspended even after startApp, and only a tap on
		// the screen lets it go on.
		GameState.suspendOnPause = true;
		phone().pauseApp();
		Phone.waitFor("suspended", () -> GameScreen2.suspended);
		phone().startApp();
		Phone.pause(300);
		assertTrue(GameScreen2.suspended);
		Phone.tap(120, 30);
		Phone.waitFor("going on", () -> !GameScreen2.suspended);
	}
}
