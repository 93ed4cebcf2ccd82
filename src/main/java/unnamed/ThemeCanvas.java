package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas as the menus see it (BaseCanvas extends it).
 */
public abstract class ThemeCanvas extends Canvas
{
	/** The line height of the small text font. */
	public int textHeight()
	{
		// It stays 0 until GameState.smallFontHeight is set.
		return GameState.smallFontHeight;
	}
}
