package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pickup on a block: a coin, power, bonus points or health, three frames side by side.
 */
public class Pickup
{
	public Image sheet;
	public int frameCount = 3;
	public boolean moving;
	public boolean active;
	public short posX;
	public short posY;
	public int itemType;
	public int frame;

	public Pickup(GameState state)
	{
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setKind(short kind, boolean moving)
	{
		this.itemType = kind;
		this.moving = moving;
		this.frame = 0;
		// its collect effect starts from the first frame
		GameState.pickupEffectFrame = 0;
	}

	public void setPosition(short x, short y)
	{
		posX = x;
		posY = y;
	}

	// it rides its row: the rows move while the world scrolls
	public void paint(Graphics g)
	{
		int step = GameConfig.slowStep;
		// In game mode 2 or level type 2, rows move only while auto scrolling, at fastStep;
		// otherwise they move at slowStep while scrolling.
		if (GameState.gameMode == 2 || GameState.levelType == 2)
		{
			step = GameState.autoScroll ? GameConfig.fastStep : 0;
		}
		else if (!GameState.scrolling)
		{
			step = 0;
		}
		// Scroll direction 0 moves the pickup down.
		posY += GameState.scrollDirection == 0 ? step : -step;
		// a pickup not taken leaves with its row, so the next one can come
		if (active && (posY > GameState.screenHeight || posY + sheet.getHeight() < 0))
		{
			active = false;
		}
		if (active)
		{
			int w = sheet.getWidth() / frameCount;
			g.setClip(posX, posY, w, sheet.getHeight());
			// The clip shows one frame of the strip: for a 90-wide sheet, w is 30 and frame 2 is
			// drawn at posX - 60.
			g.drawImage(sheet, posX - frame * w, posY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			// The frame advances every paint, so the animation runs at the frame rate.
			frame = (frame + 1) % frameCount;
		}
	}

	public Rect getRect()
	{
		Rect r = new Rect();
		r.setBounds(posX, posY, sheet.getWidth() / frameCount, sheet.getHeight());
		return r;
	}

	public void release()
	{
		sheet = null;
		active = false;
	}
}
