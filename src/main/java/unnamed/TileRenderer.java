package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws tileset regions, skipping those wholly off the screen.
 */
public class TileRenderer {
	int screenWidth;
	int screenHeight;

	public TileRenderer(int screenW, int screenH) {
		screenWidth = screenW;
		screenHeight = screenH;
	}

	/**
	 * transform is a Sprite transform (TileMap passes TRANS_NONE or TRANS_MIRROR).
	 */
	public void drawRegion(Graphics g, Tileset ts, int x, int y, int srcX,
			int srcY, int w, int h, int transform, int shade) {
		// shade (1 for the loading bar) means nothing for the plain one-colour art
		if (ts == null || ts.image == null || w <= 0 || h <= 0) {
			return;
		}
		if (x >= screenWidth || y >= screenHeight || x + w <= 0 || y + h <= 0) {
			return;
		}
		g.drawRegion(ts.image, srcX, srcY, w, h, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
