/*
 * Static fields hold the screen geometry, the state of the current run, the records and the shared
 * images, used by every screen. Instance fields hold the data of the GameState that BaseSprite
 * takes from GameScreen2.instance.gameData. setup derives gaps, margins and rightX from
 * screenWidth and the font heights, so those must be set before it runs. It also loads the text
 * table, the records and the HUD images. The static helpers give random ranges, rectangle overlap
 * and clamping, and draw the background, panels, image regions and soft-key labels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's data: the screen layout, the current run, the records and the helpers the screens share.
 */
public class GameState
{
	public static short screenWidth;
	public static short screenHeight;
	public static short halfWidth;
	public static short halfHeight;

	public static int screenId;
	public static int mode;
	public static int screenType;
	public static int subState;
	public static int pendingAction;
	public static int finishState;
	public static int flag;
	public static int variant;
	public static int lastScene;
	public static int instructionPage;
	public static int level;
	public static int startLevel;
	public static int levelType;
	public static byte gameMode;
	public static int scrollDirection;
	public static int modeDirection;
	public static int spawnCount;
	public static int cutsceneIndex;
	public static int loadStep;
	public static int loadCounter;

	public static int lives;
	public static int savedLives;
	public static int coins;
	public static int savedCoins;
	public static int levelCoins;
	public static int levelPickups;
	public static long bestScore;
	public static long lastScore;
	public static long totalScore;
	public static long levelScore;
	public static long lastLevelScore;
	public static long savedScore;
	// unlock progress: 0 none, 1 the first chapter cleared, 2 the game finished
	public static int savedProgress;

	public static int soundOptionId = 11;
	public static byte selectedIndex;
	public static int pickupEffectFrame;
	/**
	 * -1 means no label; drawSoftKeys stores the labels it last drew.
	 */
	public static int leftSoftKey = -1;
	public static int rightSoftKey = -1;

	public static int rightX;
	public static int margin;
	public static byte gap;
	public static byte smallGap;
	public static byte bigFontHeight;
	public static byte smallFontHeight;
	public static int bottomBarHeight;
	public static int mirrorTransform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;

	public static int playCount;
	public static long totalTime;
	public static long bestTime;
	public static int roundCount;
	public static int valueA;
	public static int countA;
	public static long elapsed;
	public static int valueB;
	public static int countB;
	public static int extraA;
	public static int extraB;

	public static boolean scrolling;
	public static boolean autoScroll;
	public static boolean jumpInProgress;
	public static boolean loading;
	public static boolean powerActive;
	public static boolean modeInitialized;
	public static boolean directionPending;
	public static boolean transforming;
	public static boolean formSwitchRequested;
	public static boolean pickupEffectActive;
	public static boolean nameBlocked;
	public static boolean damaged;
	public static boolean cheatEnabled;
	public static boolean suspendOnPause;
	public static boolean tutorialMode;

	public static Image softKeyBar;
	public static Image defaultImage;
	public static Image menuIcon;
	public static Image logo;
	public static Image kindImage1;
	public static Image kindImage2;
	public static Image pickupImage0;
	public static Image pickupImage1;
	public static Image pickupImage2;
	public static Image pickupImage3;
	public static Image iconImage;
	public static Image bannerImageA;
	public static Image bannerImageB;

	public static HighScoreScreen records;
	public static TextTable assets;
	public static TileRenderer renderer;
	public static TileMap pickupEffectSprite;
	public static String[] blockedNames;
	public static String popupText;
	public static Object popup;
	public static Object resumeData;
	public static Timer frameTimer;

	public boolean ready;
	public TileMap tileMap;
	public TileMap loadingSprite;
	public int bonusPoints;
	public int damage;
	public int powerTimer;
	public int platformCounter;
	public int arrowTimer;
	public boolean arrowUpActive;
	public boolean arrowDownActive;
	public int currentPage;
	public ScoreTable scoreTable = new ScoreTable();

	public void setup()
	{
		assets = new TextTable(3072);
		records = new HighScoreScreen(GameScreen2.instance, this);
		// The high-score screen is built with this GameState and then reads the saved game
		// straight away.
		records.loadSavedGame();
		frameTimer = new Timer();
		Status.value = "";

		// With bigFontHeight 12 and smallFontHeight 10 on a 240-wide screen: gap 18, smallGap 9,
		// margin 20, rightX 240 - 30 = 210. The byte casts keep gap right only while bigFontHeight
		// is at most 84.
		gap = (byte) (bigFontHeight + (bigFontHeight >> 1));
		smallGap = (byte) (gap >> 1);
		margin = smallFontHeight << 1;
		rightX = screenWidth - (screenWidth >> 3);
		softKeyBar = ImageLoader.getImage(4096);
		logo = ImageLoader.getImage(4097);
		iconImage = ImageLoader.getImage(4098);
		// Taken from the soft-key bar image, so that image must load first.
		bottomBarHeight = softKeyBar.getHeight();
	}

	public static int randomBetween(int a, int b)
	{
		// Inclusive at both ends, in either order: (5, 2) gives low 2 plus nextInt(4), so 2 to 5,
		// drawn from PlayScreen's shared rng.
		int low = Math.min(a, b);
		return low + PlayScreen.rng.nextInt(Math.abs(a - b) + 1);
	}

	// every so many rows of a platform level, a moving platform
	public int platformInterval()
	{
		// Integer division: levels 0 to 4 give 6, and levels 10 to 14 give 4.
		return 6 - level / 5;
	}

	public void onRowRecycled(int row)
	{
		spawnCount = row;
	}

	public boolean intersects(Rect a, Rect b)
	{
		// Strict comparisons, so rects that only touch do not overlap: a at x 0, width 10, and b
		// at x 10 give 10 < 10, false.
		return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
	}

	public Rect getPlayerRect()
	{
		// Casts screen 2, so that slot must hold the PlayScreen.
		return ((PlayScreen) GameScreen2.instance.screenManager.screens[2]).player.box;
	}

	public void clampHorizontal(Rect r)
	{
		if (r.x < 0)
		{
			r.x = 0;
		}
		else if (r.x + r.width > screenWidth)
		{
			// A rect wider than the screen ends up with a negative x.
			r.x = screenWidth - r.width;
		}
	}

	public void clampVertical(Rect r)
	{
		if (r.y < 0)
		{
			r.y = 0;
		}
		else if (r.y + r.height > screenHeight)
		{
			r.y = screenHeight - r.height;
		}
	}

	public static void paintBackground(Graphics g)
	{
		// The clip is reset first, so a clip left by an earlier draw cannot shrink the fill.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x102040);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static void drawPanel(Graphics g, int x, int y, int width, int height, int style)
	{
		g.setColor(style == 0 ? 0x203060 : 0x602020);
		g.fillRect(x, y, width, height);
		g.setColor(0xffffff);
		// drawRect covers width + 1 pixels, so width - 1 keeps the border inside the filled area.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public static void drawImageRegion(Graphics g, Image image, int x, int y, int width, int height, int srcX, int srcY, int transform)
	{
		// Reorders the arguments for Graphics.drawRegion and always anchors at the top-left.
		g.drawRegion(image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The soft-key labels (text ids, -1 for none) at the bottom corners; with bar, over the soft-key bar.
	 */
	public static void drawSoftKeys(int left, int right, Graphics g, boolean bar)
	{
		leftSoftKey = left;
		rightSoftKey = right;
		// Callers may leave a narrower clip, so the full screen is restored before drawing the
		// labels.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (bar)
		{
			g.drawImage(softKeyBar, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		GameScreen2.sheet.setFont(GameScreen2.smallFont);
		// The labels sit 2 pixels above the bottom edge, measured in the small font that was set
		// just before.
		int y = screenHeight - 2 - GameScreen2.sheet.getHeight();
		if (left != -1)
		{
			GameScreen2.sheet.drawString(g, GameScreen2.texts.get(left), 2, y, Graphics.TOP | Graphics.LEFT);
		}
		if (right != -1)
		{
			GameScreen2.sheet.drawString(g, GameScreen2.texts.get(right), screenWidth - 2, y, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
