/*
 * Starts the game on the 240x320 device and samples GameState.loadStep every 2 ms while the
 * loading map is up. It requires at least five steps, each higher than the last. The title must
 * then come up with the map released, and a digit key must open the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest
{
	@Test
	public void loadingRowsThenTitleThenAnyKeyOpensTheMenu()
	{
		Phone.start();
		// while the loading map is up, a frame draws row loadStep and steps on
		List<Integer> steps = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 15000;
		while (!(GameScreen2.instance != null && GameScreen2.instance.running) && System.currentTimeMillis() < end)
		{
			int step = GameState.loadStep;
			// A step is noted only when it differs from the last one noted, so the list holds one
			// entry per step seen.
			if (GameScreen2.instance != null && GameScreen2.instance.map != null && (steps.isEmpty() || steps.get(steps.size() - 1) != step))
			{
				steps.add(step);
			}
			Phone.pause(2);
		}
		assertTrue("load steps " + steps, steps.size() >= 5);
		for (int i = 1; i < steps.size(); i++)
		{
			assertTrue("load steps " + steps, steps.get(i) > steps.get(i - 1));
		}

		Phone.waitFor("the title", () -> TitleScreen.phase == 3);
		assertEquals(0, Phone.screens().getCurrentScreen());
		assertTrue(Phone.screens().screens[0] instanceof TitleScreen);
		assertNull(GameScreen2.instance.map);
		Phone.press('7');
		Phone.waitForScene(0);
		assertEquals(1, Phone.screens().getCurrentScreen());
	}
}
