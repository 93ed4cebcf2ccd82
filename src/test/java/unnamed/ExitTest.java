/*
 * Checks that MicroEmulator's destroyApp ends the game's loop thread within five seconds and
 * leaves the canvas loop state at 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void microEmulatorsExitEndsTheLoop() throws Exception
	{
		Phone.startToMenu();
		Thread loop = GameScreen2.instance.loop;
		assertTrue(loop.isAlive());
		MIDletBridge.getMIDletAccess().destroyApp(true);
		loop.join(5000);
		assertFalse(loop.isAlive());
		// The cast makes the test read the state field seen through BaseCanvas.
		assertEquals(3, ((BaseCanvas) GameScreen2.instance).state);
	}
}
