package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J13 in play: the screen's thirds (PlayScreen.initRegions) jump left and right, and the
 * pause icon at the bottom left (region 5) opens the pause menu.
 */
public class PlayTouchTest
{
	@Test
	public void regionsJumpAndTheIconPauses()
	{
		Phone.startToMenu();
		Phone.startEndlessRun();
		final PlayScreen play = Phone.play();
		// Tapping before initRegions has run would hit no region, so wait until the fourth region
		// starts a third of the way across.
		Phone.waitFor("the regions", () -> PlayScreen.regionX[4] == GameState.screenWidth / 3);

		// the left third, below the top bar: a jump (taken when the player stands still)
		int jumps = play.jumpCount;
		// At most ten taps half a second apart, since a tap while the player is in the air gives
		// no jump.
		for (int i = 0; i < 10 && play.jumpCount == jumps; i++)
		{
			Phone.tap(30, 150);
			Phone.pause(500);
		}
		assertTrue("a jump from the left third", play.jumpCount > jumps);

		// the right third
		jumps = play.jumpCount;
		for (int i = 0; i < 10 && play.jumpCount == jumps; i++)
		{
			Phone.tap(210, 150);
			Phone.pause(500);
		}
		assertTrue("a jump from the right third", play.jumpCount > jumps);

		// the pause icon
		Phone.tap(GameState.iconImage.getWidth() / 2, PlayScreen.regionHeight[5] + GameState.iconImage.getHeight() / 2);
		Phone.waitFor("the pause menu", () -> GameState.screenId == 2);
	}
}
