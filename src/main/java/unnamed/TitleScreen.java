/*
 * Draws the title screen. Each time its timer fires, paint raises phase by one until it reaches 3,
 * playing sound 0 at that point. From then on, text 4 is drawn below the logo, and any key moves
 * to screen 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 0: the title. Its timer steps the phase up to 3, where the title waits for a key.
 */
public class TitleScreen extends BaseSprite
{
	public static int phase;

	public void onShow(boolean wasActive)
	{
		// A resume, where wasActive is true, keeps the phase and the timer as they were.
		if (!wasActive)
		{
			phase = 0;
			timer.reset();
		}
	}

	public void paint(Graphics g)
	{
		if (timer.tick() && phase < 3)
		{
			phase++;
			if (phase == 3)
			{
				GameScreen2.instance.playSound((byte) 0);
			}
		}
		GameState.paintBackground(g);
		g.drawImage(GameState.logo, GameState.halfWidth, GameState.halfHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		if (phase == 3)
		{
			GameScreen2.sheet.setFont(GameScreen2.smallFont);
			GameScreen2.sheet.drawString(g, GameScreen2.texts.get(4), GameState.halfWidth, GameState.halfHeight + (GameState.halfHeight >> 1), Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void handleKey(int key)
	{
		if (phase == 3)
		{
			phase = 10;
			switchScreen(1, true);
		}
	}
}
