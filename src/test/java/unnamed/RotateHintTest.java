/*
 * Starts the game on a 176-wide display, checks that it shows the rotate hint with the game not
 * running and loading held at step 0, then resizes the display to 240x320 and waits for the title
 * with the hint gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class RotateHintTest
{
	@Test
	public void anotherWidthShowsTheHintUntilItIs240Wide()
	{
		Headless.main(new String[] { "--usesystemclassloader", "main.GameMIDlet" }); // MicroEmulator's own device
		Phone.waitFor("the rotate hint", () -> GameScreen2.instance != null && GameScreen2.showRotateHint);
		assertEquals(176, Phone.canvas().getWidth());
		// Half a second in which a game that went on anyway would have started running.
		Phone.pause(500);
		assertFalse(GameScreen2.instance.running);
		assertEquals(0, GameState.loadStep);

		// what MicroEmulator's Resize does
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		display.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
		Phone.display().sizeChanged();
		Phone.waitFor("the title", () -> GameScreen2.instance.running && TitleScreen.phase == 3);
		assertFalse(GameScreen2.showRotateHint);
	}
}
