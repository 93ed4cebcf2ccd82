package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The character: form 1..6, each an animated TileMap (a layer an animation,
 * a block a frame, a tile ref a part: GameConfig.bodyBoxPart and hitBoxPart).
 */
public class Player {
	// form f: map data FORM_MAP + 2 * (f - 1), its tileset image the id after
	private static final int FORM_MAP = 30720;

	int form;
	int facing;
	int animation;
	int frame;
	boolean mirrored;
	TileMap sprite;
	Rect position = new Rect();
	Rect box = new Rect();
	Rect lastBox = new Rect();
	Rect hitBox = new Rect();
	Rect hitOffset = new Rect();
	Rect sizeBox = new Rect();

	public Player() {
		this(1);
	}

	public Player(int form) {
		loadForm(form);
	}

	public void paint(Graphics g) {
		sprite.drawRow(g, GameState.renderer, mirrored, animation, frame,
				position.x, position.y, 0);
	}

	/**
	 * Back to the start of the form after a lost life.
	 */
	public void restoreForm(int form) {
		animation = 0;
		frame = 0;
		loadForm(form);
	}

	public void loadForm(int form) {
		this.form = form;
		// the callers may have released the sprite already
		if (sprite == null) {
			sprite = new TileMap();
		} else if (sprite.tilesets != null) {
			sprite.unload();
		}
		int id = FORM_MAP + 2 * (form - 1);
		sprite.loadMap(id);
		ImageLoader.finishLoading();
		sprite.init(id + 1);
	}
}
