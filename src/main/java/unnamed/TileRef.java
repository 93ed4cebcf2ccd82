package unnamed;

/**
 * A tile placed in a block: cell cellIndex of tile group group, at x, y.
 */
public class TileRef {
	short x;
	short y;
	short cellIndex;
	boolean flipX;
	byte group;
}
