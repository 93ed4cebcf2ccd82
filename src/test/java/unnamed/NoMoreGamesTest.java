package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import main.GameMIDlet;

/** J16: without the upsell properties (no JAD) the main menu has no More games. */
public class NoMoreGamesTest
{
	@Test
	public void theMainMenuHasNoMoreGames()
	{
		Phone.startToMenu();
		assertFalse(GameMIDlet.upsellEnabled);
		MenuScreen2 menu = Phone.menus().menu;
		// Six items, and none of them has value 19, the text of More games.
		assertEquals(6, menu.entries[0].optionTotal);
		for (int i = 0; i < menu.entries[0].optionTotal; i++)
		{
			assertFalse("item " + i, menu.options[i].valueId == 19);
		}
	}
}
