package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The image a TileMap cuts its cells from.
 */
public class Tileset {
	Image image;

	public Tileset() {
	}

	public void load(int id, Object unused) {
		image = ImageLoader.getImage(id);
	}

	public void destroy() {
		image = null;
	}
}
