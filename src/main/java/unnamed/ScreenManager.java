package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the top-level screens (0 title, 1 menus, 2 game) and routes paint and keys to the current one.
 */
public class ScreenManager
{
	BaseSprite[] screens;
	int current = -1;
	int next = -1;
	boolean nextReset;

	public void init(int count, GameState data)
	{
		this.screens = new BaseSprite[count];
	}

	public void setScreen(int index, BaseSprite screen, Timer timer)
	{
		screens[index] = screen;
		screen.timer = timer;
	}

	// the switch takes effect at the next frame: the key handlers go on using their menus after it
	public void showScreen(int index, boolean reset)
	{
		next = index;
		nextReset = reset;
		GameState.mode = index;
	}

	public int getCurrentScreen()
	{
		return next != -1 ? next : current;
	}

	void switchPending()
	{
		if (next != -1)
		{
			int index = next;
			next = -1;
			if (current != -1)
			{
				screens[current].onHide(false);
			}
			current = index;
			screens[current].onShow(!nextReset);
		}
	}

	public void pause()
	{
		if (current != -1)
		{
			screens[current].onHide(true);
		}
	}

	public void resume()
	{
		if (current != -1)
		{
			screens[current].onShow(true);
		}
	}

	public void pressKey(int key)
	{
		if (current != -1 && next == -1)
		{
			screens[current].handleKey(key);
		}
	}

	public void releaseKey(int key)
	{
		BaseCanvas.canvas.releaseKey(key);
		if (current != -1)
		{
			screens[current].resetScroll(key);
		}
	}

	public void paint(Graphics g)
	{
		switchPending();
		if (current != -1)
		{
			screens[current].paint(g);
		}
	}
}
