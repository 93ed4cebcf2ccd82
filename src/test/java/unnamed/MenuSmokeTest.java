package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuSmokeTest
{
	@Test
	public void reachesMenu()
	{
		Phone.startToMenu();
		assertEquals(240, Phone.canvas().getWidth());
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.menus().sceneManager.entries[0].selectedIndex);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(6);
	}
}
