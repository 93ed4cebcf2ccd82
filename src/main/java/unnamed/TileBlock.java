package unnamed;

/**
 * One block of a layer (a frame of an animation): the tiles it draws.
 */
public class TileBlock {
	short refCount;
	// the width the block is mirrored within
	short width;
	// stored by the map format, not used
	short extraA;
	short extraB;
	short extraC;
	TileRef[] refs;
}
