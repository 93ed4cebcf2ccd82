package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text with a bitmap font. A font is a Sprite[]: sprite i is the glyph of
 * character 32 + i (printable ASCII). A glyph's anchorX is its advance and its
 * anchorY the height of its cell; the sprite is drawn at the cell's top-left
 * corner. '\n' starts a new line.
 */
public class SpriteSheet
{
	private Sprite[] font;
	private int height;

	public void setFont(Sprite[] font)
	{
		// a font already released (the pause menu's, on the way back to the menus) leaves the current one
		if (font != this.font && font != null)
		{
			this.font = font;
			height = 0;
			for (int i = 0; i < font.length; i++)
			{
				if (font[i].anchorY > height)
				{
					height = font[i].anchorY;
				}
			}
		}
	}

	/** The line height of the current font. */
	public int getHeight()
	{
		return height;
	}

	private Sprite glyph(char c)
	{
		int i = c - 32;
		if (i < 0 || i >= font.length)
		{
			i = '?' - 32;
		}
		return font[i];
	}

	public int charWidth(char c)
	{
		return glyph(c).anchorX;
	}

	public int charHeight(char c)
	{
		return glyph(c).anchorY;
	}

	private int lineWidth(String s, int start, int end)
	{
		int w = 0;
		for (int i = start; i < end; i++)
		{
			w += glyph(s.charAt(i)).anchorX;
		}
		return w;
	}

	/** The width of the widest line. */
	public int stringWidth(String s)
	{
		int widest = 0;
		int start = 0;
		while (true)
		{
			int end = s.indexOf('\n', start);
			if (end < 0)
			{
				end = s.length();
			}
			int w = lineWidth(s, start, end);
			if (w > widest)
			{
				widest = w;
			}
			if (end == s.length())
			{
				return widest;
			}
			start = end + 1;
		}
	}

	public int stringHeight(String s)
	{
		int lines = 1;
		for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1))
		{
			lines++;
		}
		return lines * height;
	}

	private static int alignX(int x, int width, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
		{
			return x - (width >> 1);
		}
		if ((anchor & Graphics.RIGHT) != 0)
		{
			return x - width;
		}
		return x;
	}

	private static int alignY(int y, int height, int anchor)
	{
		if ((anchor & Graphics.VCENTER) != 0)
		{
			return y - (height >> 1);
		}
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			return y - height;
		}
		return y;
	}

	/** Each line is placed on its own by the horizontal anchor; the vertical anchor places the block. */
	public void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		y = alignY(y, stringHeight(s), anchor);
		int start = 0;
		while (true)
		{
			int end = s.indexOf('\n', start);
			if (end < 0)
			{
				end = s.length();
			}
			int penX = alignX(x, lineWidth(s, start, end), anchor);
			for (int i = start; i < end; i++)
			{
				Sprite sprite = glyph(s.charAt(i));
				sprite.draw(g, penX, y, 0);
				penX += sprite.anchorX;
			}
			if (end == s.length())
			{
				return;
			}
			start = end + 1;
			y += height;
		}
	}

	public void drawChar(Graphics g, char c, int x, int y, int anchor)
	{
		Sprite sprite = glyph(c);
		sprite.draw(g, alignX(x, sprite.anchorX, anchor), alignY(y, sprite.anchorY, anchor), 0);
	}
}
