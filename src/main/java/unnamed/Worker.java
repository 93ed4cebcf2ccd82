package unnamed;

import main.GameMIDlet;

/**
 * More games: hands the upsell address to the phone, then ends the game.
 */
public class Worker implements Runnable
{
	GameScreen screen;

	public Worker(GameScreen screen)
	{
		this.screen = screen;
	}

	public void run()
	{
		try
		{
			GameMIDlet.getInstance().platformRequest(GameMIDlet.upsellUrl);
		}
		catch (Exception e)
		{
			System.out.println("platformRequest: " + e);
		}
		GameScreen2.destroy();
	}
}
