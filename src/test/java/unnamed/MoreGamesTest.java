package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import main.GameMIDlet;

/**
 * J16: with Wap-Type 2, Upsell-Enabled and an Upsell-URL in the JAD, the main menu shows
 * More games (text 19); it asks with text 42, and Yes hands the URL to the phone
 * (MIDlet.platformRequest) and ends the game. MicroEmulator answers a platformRequest
 * with an info message that names the URL; that message is what this test reads.
 */
public class MoreGamesTest
{
	static final String URL = "http://localhost:8080/more-games";
	static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

	@Test
	public void confirmHandsTheJadUrlToThePhoneAndEndsTheGame() throws Exception
	{
		final List<String> messages = new ArrayList<String>();
		// The listener is added before the start, so no message from the request can be missed.
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				synchronized (messages)
				{
					messages.add(text);
				}
			}
		});
		// --propertiesjad gives the MIDlet the JAD's upsell properties.
		Phone.startToMenu("--propertiesjad", jad().getPath());
		assertEquals(URL, GameMIDlet.upsellUrl);

		MenuScreen2 menu = Phone.menus().menu;
		// More games is item 3, after Play, High scores and Extras; three presses right select it.
		assertEquals(19, menu.options[3].valueId);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(14);
		assertEquals(19, menu.entries[14].titleId);
		// the box is wrapped in the font the sheet holds at that moment, which the painting thread changes
		int lines = GameScreen2.textBox.getLineCount();
		assertTrue(lines == lineCount(GameScreen2.smallFont) || lines == lineCount(GameScreen2.bigFont));
		assertEquals(2, GameState.leftSoftKey); // Yes
		// No platform request may be made before Yes.
		assertTrue(messages.isEmpty());

		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("the platform request", () -> {
			synchronized (messages)
			{
				return messages.contains(REQUEST + URL);
			}
		});
		final BaseCanvas game = GameScreen2.instance; // its loop state (GameScreen2.state is another field)
		Phone.waitFor("the game's end", () -> game.state == 3 && !game.loop.isAlive());
		// Once the game has ended, the emulator's current MIDlet is no longer GameMIDlet.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}

	static int lineCount(Sprite[] font)
	{
		SpriteSheet sheet = new SpriteSheet();
		sheet.setFont(font);
		// The width left for text is the screen width minus four times titleX; on the 240-wide
		// screen a titleX of 8 would leave 208.
		return TextBox.split(sheet, GameScreen2.texts.get(42), GameState.screenWidth - (MenuScreen2.titleX << 2)).size();
	}

	/** A JAD with the upsell properties and an address on this machine. */
	static File jad() throws Exception
	{
		// A temporary file, deleted when the VM exits.
		File file = File.createTempFile("more-games", ".jad");
		file.deleteOnExit();
		// MIDlet-1 names main.GameMIDlet, the class Phone starts; Wap-Type 2, Upsell-Enabled and
		// Upsell-URL are the three properties More games needs.
		String text = "MIDlet-1: Jumper, , main.GameMIDlet\n"
				+ "MIDlet-Name: Jumper\n"
				+ "MIDlet-Version: 1.0.0\n"
				+ "MIDlet-Vendor: Proofs and algorithms\n"
				+ "MicroEdition-Profile: MIDP-2.0\n"
				+ "MicroEdition-Configuration: CLDC-1.1\n"
				+ "Wap-Type: 2\n"
				+ "Upsell-Enabled: true\n"
				+ "Upsell-URL: " + URL + "\n";
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}
}
