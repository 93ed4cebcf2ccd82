package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens and the blocks: the shared game state and the screen hooks.
 */
public class BaseSprite
{
	GameState owner = GameScreen2.instance.gameData;
	Timer timer;

	public Object getOwner()
	{
		return owner;
	}

	public void switchScreen(int screen, boolean reset)
	{
		GameScreen2.instance.screenManager.showScreen(screen, reset);
	}

	public void onShow(boolean wasActive)
	{
	}

	public void onHide(boolean nextActive)
	{
	}

	public void paint(Graphics g)
	{
	}

	protected void handleKey(int key)
	{
	}

	// a key let go
	public void resetScroll(int key)
	{
	}
}
