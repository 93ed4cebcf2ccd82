/*
 * Paints the level backdrop: a fill and horizontal lines rowSpacing apart, shifted by position,
 * which advances slowStep per paint while scrolling; length is four screen heights plus rowSpacing
 * per point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scrolling level behind the rows: its length sets the progress made by each jump.
 */
public class Stage
{
	public int position;
	int length;

	public Stage()
	{
		this((short) 16);
	}

	public Stage(short points)
	{
		length = 4 * GameState.screenHeight + points * GameConfig.rowSpacing;
	}

	public int getLength()
	{
		return length;
	}

	public void paint(Graphics g)
	{
		if (GameState.scrolling)
		{
			position += GameConfig.slowStep;
		}
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		// Both colours step up every four levels: level 8 adds 2 * 0x100810.
		g.setColor(0x203048 + (GameState.level >> 2) * 0x100810);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.setColor(0x304060 + (GameState.level >> 2) * 0x100810);
		int offset = position % GameConfig.rowSpacing;
		if (GameState.scrollDirection != 0)
		{
			// Inverting the offset moves the lines the other way.
			offset = GameConfig.rowSpacing - offset;
		}
		for (int y = offset; y < GameState.screenHeight; y += GameConfig.rowSpacing)
		{
			g.drawLine(0, y, GameState.screenWidth, y);
		}
	}
}
