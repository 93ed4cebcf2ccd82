package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text wrapped to a width. Its measures and its drawing follow the
 * current font of the sheet it was wrapped with.
 */
public class TextBox
{
	private GameScreen2 canvas;
	private SpriteSheet sheet;
	private Vector lines = new Vector();

	public TextBox(GameScreen2 canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * Breaks text into lines no wider than width: at '\n', else at the last
	 * space that fits, else (a word wider than the line) between characters.
	 */
	static Vector split(SpriteSheet sheet, String text, int width)
	{
		Vector result = new Vector();
		int length = text.length();
		int start = 0;
		while (true)
		{
			int w = 0;
			int space = -1;
			int i = start;
			// Stops at '\n' or at the first character that would make the line wider than width.
			while (i < length)
			{
				char c = text.charAt(i);
				if (c == '\n')
				{
					break;
				}
				int cw = sheet.charWidth(c);
				if (w + cw > width)
				{
					break;
				}
				if (c == ' ')
				{
					space = i;
				}
				w += cw;
				i++;
			}
			// The '\n' is consumed. Text ending in '\n' ends with an empty line, and empty text
			// gives one empty line.
			if (i == length || text.charAt(i) == '\n')
			{
				result.addElement(text.substring(start, i));
				if (i == length)
				{
					return result;
				}
				start = i + 1;
			}
			else if (text.charAt(i) == ' ')
			{
				result.addElement(text.substring(start, i));
				start = i + 1;
			}
			else if (space > start)
			{
				result.addElement(text.substring(start, space));
				start = space + 1;
			}
			else
			{
				// at least one character a line, so that a narrow width still ends
				int end = i > start ? i : start + 1;
				result.addElement(text.substring(start, end));
				start = end;
			}
		}
	}

	public void wrapText(SpriteSheet sheet, String text, int width)
	{
		this.sheet = sheet;
		lines = split(sheet, text, width);
	}

	public int getLineCount()
	{
		return lines.size();
	}

	/** The distance from one line to the next: the font height and half of it again. */
	public int getLayoutHeight()
	{
		int h = sheet.getHeight();
		// A 10-pixel font gives 15.
		return h + (h >> 1);
	}

	public int getHeight()
	{
		return getLayoutHeight() * lines.size();
	}

	/** The width of the widest line. */
	public int getTextWidth()
	{
		int widest = 0;
		for (int i = 0; i < lines.size(); i++)
		{
			int w = sheet.stringWidth((String) lines.elementAt(i));
			if (w > widest)
			{
				widest = w;
			}
		}
		return widest;
	}

	/**
	 * Draws the lines one under the other, the first with its top at y. x is the
	 * left edge of a band that is symmetric on the screen (its right edge is the
	 * screen width less x): LEFT starts the lines at x, HCENTER centres each line
	 * in the band, RIGHT ends each line at its right edge.
	 */
	public void paint(Graphics g, int x, int y, int anchor)
	{
		// On 240 pixels, x 20 gives the band 20..220, centred at 120.
		int right = canvas.getWidth() - x;
		int lineX = x;
		int lineAnchor = Graphics.TOP | Graphics.LEFT;
		if ((anchor & Graphics.HCENTER) != 0)
		{
			lineX = (x + right) >> 1;
			lineAnchor = Graphics.TOP | Graphics.HCENTER;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			lineX = right;
			lineAnchor = Graphics.TOP | Graphics.RIGHT;
		}
		int step = getLayoutHeight();
		for (int i = 0; i < lines.size(); i++)
		{
			sheet.drawString(g, (String) lines.elementAt(i), lineX, y + i * step, lineAnchor);
		}
	}
}
