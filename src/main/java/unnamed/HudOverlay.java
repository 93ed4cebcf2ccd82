package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scrolling text box in the small font: a number of visible rows, moved a
 * line at a time.
 */
public class HudOverlay
{
	// the space left and right of the text; the scroll marks sit in the right one
	private static final int MARGIN = 10;
	private static final int MARK_SIZE = 5;

	private GameScreen2 canvas;
	private Vector lines = new Vector();
	private int visibleRows;
	private int top;
	private boolean centred;

	public HudOverlay(GameScreen2 canvas)
	{
		this.canvas = canvas;
	}

	/** Wraps text to the screen less the margins and shows its first line at the top; centred centres each line. */
	public void setText(String text, int visibleRows, boolean centred)
	{
		GameScreen2.sheet.setFont(GameScreen2.smallFont);
		// 10 pixels each side: a 240-pixel screen wraps to 220.
		lines = TextBox.split(GameScreen2.sheet, text, canvas.getWidth() - (MARGIN << 1));
		this.visibleRows = visibleRows;
		this.centred = centred;
		top = 0;
	}

	public void scroll(boolean up)
	{
		if (up)
		{
			if (top > 0)
			{
				top--;
			}
		}
		else if (top < lines.size() - visibleRows)
		{
			top++;
		}
	}

	/**
	 * Draws the visible rows from y, a font height apart, clipped to their band
	 * (callers restore the clip). With marks, small triangles in the right margin
	 * show that more text lies above or below.
	 */
	public void paint(Graphics g, int y, boolean marks)
	{
		SpriteSheet sheet = GameScreen2.sheet;
		sheet.setFont(GameScreen2.smallFont);
		int h = sheet.getHeight();
		int width = canvas.getWidth();
		int bottom = y + visibleRows * h;
		// Text beyond the visible rows is clipped.
		g.setClip(0, y, width, visibleRows * h);
		for (int i = 0; i < visibleRows && top + i < lines.size(); i++)
		{
			String line = (String) lines.elementAt(top + i);
			if (centred)
			{
				sheet.drawString(g, line, width >> 1, y + i * h, Graphics.TOP | Graphics.HCENTER);
			}
			else
			{
				sheet.drawString(g, line, MARGIN, y + i * h, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (marks)
		{
			// The mark is centred in the right margin: on 240 pixels, x = 230 + 2 = 232.
			int x = width - MARGIN + ((MARGIN - MARK_SIZE) >> 1);
			g.setColor(0xffffff);
			if (top > 0)
			{
				g.fillTriangle(x, y + MARK_SIZE, x + MARK_SIZE, y + MARK_SIZE, x + (MARK_SIZE >> 1), y);
			}
			if (top + visibleRows < lines.size())
			{
				// Drawing up to bottom - 1 keeps the down mark inside the clip band.
				g.fillTriangle(x, bottom - 1 - MARK_SIZE, x + MARK_SIZE, bottom - 1 - MARK_SIZE, x + (MARK_SIZE >> 1), bottom - 1);
			}
		}
	}
}
