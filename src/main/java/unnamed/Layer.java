package unnamed;

/**
 * One layer of a TileMap: for an animated sprite, one animation (a block a frame).
 */
public class Layer {
	short blockCount;
	short width;
	short height;
	TileBlock[] blocks;
}
