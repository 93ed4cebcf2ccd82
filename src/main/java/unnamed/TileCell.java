package unnamed;

/**
 * A rectangle of the tileset image.
 */
public class TileCell {
	short srcX;
	short srcY;
	short width;
	short height;

	public TileCell(short srcX, short srcY, short width, short height) {
		this.srcX = srcX;
		this.srcY = srcY;
		this.width = width;
		this.height = height;
	}
}
