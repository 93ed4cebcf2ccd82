package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * J18: the five sounds play through MMAPI players while sound is on, and none while it is
 * off. MicroEmulator's Manager.createPlayer registers each player it makes with
 * MIDletBridge; this test puts a counting list in that place.
 */
public class SoundTest
{
	/** MicroEmulator's list of the MIDlet's players, counting the players made. */
	static class Players extends ArrayList<Object>
	{
		/**
		 * Only adds raise this count and removes never lower it, so clips closed on the sound
		 * thread do not hide a player made.
		 */
		int made;

		public synchronized boolean add(Object player)
		{
			made++;
			return super.add(player);
		}

		/** MicroEmulator removes a player on its sound thread as it closes a stopped clip. */
		public synchronized boolean remove(Object player)
		{
			return super.remove(player);
		}

		synchronized int made()
		{
			return made;
		}
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() throws Exception
	{
		Players players = new Players();
		// The field is static, and it is swapped before the MIDlet starts, so every player made
		// lands in this list.
		Field field = MIDletBridge.class.getDeclaredField("players");
		field.setAccessible(true);
		field.set(null, players);

		Phone.startToMenu();
		GameScreen2 game = GameScreen2.instance;
		assertFalse(GameScreen2.soundEnabled);
		game.playSound((byte) 3);
		new EffectPlayer().play(1, true);
		// Gives a sound thread time to make a player, if one were going to.
		Phone.pause(200);
		assertEquals("players made with sound off", 0, players.made());

		// Options, then its first item (27): sound on, and sound 3 plays
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(1);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("sound on", () -> GameScreen2.soundEnabled);
		// Switching sound on plays sound 3, so this is the first player.
		Phone.waitFor("a player", () -> players.made() >= 1);
		Phone.waitForScene(0);

		// each of the five sounds plays
		for (int sound = 0; sound < 5; sound++)
		{
			// Each sound must make exactly one new player.
			game.stopSound();
			int before = players.made();
			game.playSound((byte) sound);
			assertEquals("players made for sound " + sound, before + 1, players.made());
		}

		// sound off: nothing more plays
		game.stopSound();
		GameScreen2.soundEnabled = false;
		int made = players.made();
		for (int sound = 0; sound < 5; sound++)
		{
			game.playSound((byte) sound);
		}
		assertEquals(made, players.made());
		// One player from switching sound on, plus one for each of the five sounds.
		assertTrue(made >= 6);
	}
}
