/*
 * Holds a tile map read from a binary resource: groups of tile cells giving source rectangles, and
 * layers of blocks whose refs place a cell at an offset, optionally mirrored. drawRow draws one
 * block through a TileRenderer with the tileset picked by each ref's group, and getTileRect
 * reports one ref's bounds in block coordinates. init must run before drawing so a tileset exists,
 * and loadMap before drawRow; unload drops layers, groups and tilesets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TileMap implements Renderable {
	byte groupCount;
	int layerCount;
	public Tileset[] tilesets;
	TileCell[][] tileGroups;
	public Layer[] layers;
	DataReader reader = new DataReader();
	Rect tmpRect = new Rect();
	Rect spareRect = new Rect();
	
	
	/**
	 * Initializes tilesets for a level by creating Tileset instances.
	 */
	public void init(int levelIndex) {
		// Only one tileset is created, and drawRow indexes tilesets by group, so only refs in
		// group 0 have a tileset to draw from.
		tilesets = new Tileset[1];
		
		for(int i = 0; i < tilesets.length; ++i) {
			tilesets[i] = new Tileset();
		} 
		
		tilesets[0].load(levelIndex, null);
	}

	/**
	 * Releases and destroys loaded tilesets.
	 */
	public void releaseTilesets() {
		// The null test in the loop condition makes a call with no tilesets, or a second call, do
		// nothing.
		for(byte i = 0; tilesets != null && i < tilesets.length; ++i) {
			if(tilesets[i] != null) {
				tilesets[i].destroy();
				tilesets[i] = null;
			}
		}
		if (tilesets != null) {
			tilesets = null;
		}
	}
	
	
	public void unload() {
		clearLayers();
		releaseTilesets();
	}
	
	/**
	 * Clears layer data, tile references, and tile groups.
	 */
	public void clearLayers() {
		// Loops up to layerCount rather than the array length and ends by resetting it, so the
		// layer size getters return 0 afterwards.
		int layers1 = layerCount;
		
		if(layers != null) {
			for(int i = 0; i < layers1; ++i) {
				
				int blocks = layers[i].blockCount;
				
				for(int j = 0; j < blocks; ++j) {
					if(layers[i].blocks[j].refs != null) {
						layers[i].blocks[j].refs = null;
					}
				}
				layers[i].blockCount = 0;
				
				if(layers[i].blocks != null) {
					layers[i].blocks = null;
				}
				
			}
			layers = null;
		}
		
		if(tileGroups != null) {
			for(int i = 0; i < tileGroups.length; ++i) {
				if(tileGroups[i] != null) {
					tileGroups[i] = null;
				}
			}
			
			tileGroups = null;
		}
		
		layerCount = 0;
	}
	
	public int getLayerHeight(int layerIndex) {
		int height = 0;
		if(layerIndex < layerCount && layerIndex >= 0) {
			height = layers[layerIndex].height;
		}
		return height;
	}
	
	public int getLayerWidth(int layerIndex) {
		int height = 0;
		// The byte cast wraps before the range check, e.g. 300 becomes 44.
		byte index = (byte) layerIndex;
		if(index < layerCount && index >= 0) {
			height = layers[index].width;
		}
		return height;
	}
	
	/**
	 * Loads a tilemap from resource data.
	 */
	public void loadMap(int mapId) {
		// Reads in this order: a group count byte; per group a short count and cells of four
		// shorts; a short layer count; per layer block count, width and height; per block ref
		// count, width and three extra shorts; per ref x, y, cell index, a boolean flip and a
		// group byte.
		ImageLoader.openResource(mapId);

		groupCount = reader.readByte();

		tileGroups = new TileCell[groupCount][];

		for (int i = 0; i < groupCount; ++i) {
			short tileCount = reader.readShort();
			tileGroups[i] = new TileCell[tileCount];

			short[] tileData = new short[4];
			// Reads tileCount >> 3 cells, so a count of 64 yields 8 cells in slots 0 to 7.
			for (int k = 0; k < tileCount >> 3; ++k) {
				for (int d = 0; d < tileData.length; ++d) {
					tileData[d] = reader.readShort();
				}

				tileGroups[i][k] = new TileCell(tileData[0], tileData[1],
						tileData[2], tileData[3]);
			}
		}
		layerCount = reader.readShort();

		layers = new Layer[layerCount];

		for (int i = 0; i < layerCount; ++i) {
			short blockCount = reader.readShort();
			short width = reader.readShort();
			short height = reader.readShort();

			layers[i] = new Layer();
			layers[i].blockCount = blockCount;
			layers[i].width = width;
			layers[i].height = height;

			TileBlock[] blocks = new TileBlock[blockCount];
			layers[i].blocks = blocks;

			for (int j = 0; j < blockCount; ++j) {
				short refCount = reader.readShort();
				short accessX = reader.readShort();
				short pfX = reader.readShort();
				short pfY = reader.readShort();
				short dim = reader.readShort();

				layers[i].blocks[j] = new TileBlock();
				layers[i].blocks[j].refCount = refCount;
				layers[i].blocks[j].width = accessX;
				layers[i].blocks[j].extraA = pfX;
				layers[i].blocks[j].extraB = pfY;
				layers[i].blocks[j].extraC = dim;

				TileRef[] refs = new TileRef[refCount];
				layers[i].blocks[j].refs = refs;

				for (int k = 0; k < refCount; ++k) {
					layers[i].blocks[j].refs[k] = new TileRef();
					layers[i].blocks[j].refs[k].x = reader.readShort();
					layers[i].blocks[j].refs[k].y = reader.readShort();
					layers[i].blocks[j].refs[k].cellIndex = reader.readShort();
					layers[i].blocks[j].refs[k].flipX = reader.readBoolean();
					layers[i].blocks[j].refs[k].group = reader
							.readByte();
				}
			}
		}
	}
	
	/**
	 * Draw a single Row (map block)
	 */
	public void drawRow(Graphics g, TileRenderer rn, boolean flip,
			int layerId, int rowId, int mapX, int mapY, int shadeIntensity) {
		int refX = 0;
		int refY = 0;
		
		int tileIndex = 0;
		int blockWidth = 0;
		
		int mapWidth = 0;
		
		int tileWidth = 0, tileHeight = 0, accessPoint = 0;
		
		int layId = layerId;
		int rwId = rowId;
		
		// Returns without drawing when no map is loaded, layerId is negative or rowId is at or
		// past the block count.
		if(layers == null) {
			return;
		}
		
		if(layId < 0 || rwId >= layers[layId].blockCount) {
			return;
		}
		
		int references = layers[layId].blocks[rwId].refCount;
		for(int reference = 0; reference < references; ++reference) {
			refX = layers[layId].blocks[rwId].refs[reference].x;
			refY = layers[layId].blocks[rwId].refs[reference].y;
			tileIndex = layers[layId].blocks[rwId].refs[reference].cellIndex;
			
			byte group = layers[layId].blocks[rwId].refs[reference].group;
			
			blockWidth = layers[layId].blocks[rwId].width;
			
			tileWidth = tileGroups[group][tileIndex].width;
			tileHeight = tileGroups[group][tileIndex].height;
			accessPoint = tileGroups[group][tileIndex].srcY;

			int outX = 0;
			int drawY = refY + mapY;

			boolean renderFlip = flip;
			if(flip) {
				// Mirroring reflects the tile inside the block width: blockWidth 100, refX 10 and
				// tileWidth 20 give x 70 before mapX is added.
				outX = (blockWidth - refX - tileWidth) + mapX;
				accessPoint = tileGroups[group][tileIndex].srcX;
			} else {
				outX = refX + mapX;
				accessPoint = tileGroups[group][tileIndex].srcX;
			}

			// A ref's own flip inverts the requested one, so a flipped ref drawn in a mirrored row
			// comes out unmirrored.
			if(layers[layId].blocks[rwId].refs[reference].flipX) {
				renderFlip = !flip;
			}

			int byteIndex = (0 + group);
			drawTile(g, rn, tilesets[byteIndex], renderFlip, outX, drawY, accessPoint,
					tileGroups[group][tileIndex].srcY, tileWidth, tileHeight, shadeIntensity);
		}
	}


	/**
	 * Passes transform 2 to the renderer for mirrored tiles and 0 otherwise; the other arguments
	 * go through unchanged.
	 */
	public void drawTile(Graphics g, TileRenderer rn, Tileset mtileset,
			boolean flip, int mapX, int mapY, int srcX, int srcY, int width,
			int height, int shadeIntensity) {

		if(!flip) {
			rn.drawRegion(g, mtileset, mapX, mapY, srcX, srcY, width, height, 0, shadeIntensity);
		} else if(flip) {
			rn.drawRegion(g, mtileset, mapX, mapY, srcX, srcY, width, height, 2, shadeIntensity);
		}

	}
	
	/**
	 * Returns a new Rect on each call, left as new Rect() makes it when the layer, block or ref
	 * index is out of range; x and y are relative to the block without any map offset, and x is
	 * mirrored the same way drawRow mirrors it.
	 */
	public Rect getTileRect(int layerId, int rowId, int reference, boolean flip) {
		int blockWidth = 0;
		
		tmpRect = new Rect();
		
		int layId = layerId;
		int rwId = rowId;
		
		if(layId < layerCount && rwId < layers[layId].blockCount) {
			if(reference < layers[layId].blocks[rwId].refCount) {
				
				blockWidth = layers[layId].blocks[rwId].width;
				int tileIndex = layers[layId].blocks[rwId].refs[reference].cellIndex;

				byte tilePage = layers[layId].blocks[rwId].refs[reference].group;

				if(flip) {
					int blockStart = blockWidth - layers[layId].blocks[rwId].refs[reference].x;
					tmpRect.x = blockStart - tileGroups[tilePage][tileIndex].width;
				} else {
					tmpRect.x = layers[layId].blocks[rwId].refs[reference].x;
				}


				tmpRect.y = layers[layId].blocks[rwId].refs[reference].y;
				tmpRect.width = tileGroups[tilePage][tileIndex].width;
				tmpRect.height = tileGroups[tilePage][tileIndex].height;
			}
		}
		
		return tmpRect;
	}


}
