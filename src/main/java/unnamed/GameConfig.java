package unnamed;

/**
 * The tuning values, chosen for the 240x320 screen.
 */
public class GameConfig
{
	public static final int rowCount = 6;
	public static final int laneCount = 5;
	public static final int cellCount = 5;
	public static final int rowSpacing = 48;
	/**
	 * Cells are as tall as the row spacing, so the cells of neighbouring rows touch.
	 */
	public static final int cellHeight = rowSpacing;
	// rows below this are placed from their index, the recycled ones from the row before
	public static final int rowLimit = 6;
	public static final int offsetY = -44;
	public static final int startRow = 2;
	public static final int startLives = 3;
	// a jump scrolls the rows down by one row: four frames of slowStep
	public static final int slowStep = rowSpacing / 4;
	public static final int fastStep = 2;
	/**
	 * 2 pixels a frame, the step Pickup.paint uses while auto scrolling.
	 */
	public static final int autoScrollSpeed = fastStep;
	public static final int scrollSpeed = 4;
	public static final int bodyBoxPart = 1;
	public static final int hitBoxPart = 2;
	public static final int footOffset = 0;
	public static final int hitBoxShift = 4;
	public static final int effectMode = 0;
	public static final int animLimit = 12;
	public static final int animHold = 2;
	public static final int blockAnimLength = 8;

	public static final int maxDamage = 100;
	public static final int spikeDamage = 2;
	/**
	 * 20 of maxDamage 100, a fifth of the range.
	 */
	public static final int bonusDamage = 20;
	public static final int minTransformHealth = 40;
	public static final int bonusSideSpeed = 2;
	public static final int bonusCountEasy = 1;
	public static final int bonusCountNormal = 2;
	public static final int bonusCountHard = 3;
	public static final int powerTimerMin = 0;
	public static final int powerTimerMax = 100;
	public static final int powerTickInterval = 5;
	public static final int powerTickStep = 5;

	// the bars stand beside the HUD images (drawn after them, over them)
	public static final int healthBarX = 156;
	/**
	 * 156 + 80 = 236, so the bar ends inside a 240-pixel screen.
	 */
	public static final int healthBarY = 4;
	public static final int healthBarMaxWidth = 80;
	public static final int healthBarHeight = 8;
	public static final int powerBarX = 156;
	/**
	 * The health bar ends at 4 + 8 = 12, leaving 2 pixels above this bar.
	 */
	public static final int powerBarY = 14;
	public static final int powerBarWidth = 80;
	public static final int powerBarHeight = 4;
	public static final int progressBarX = 2;
	public static final int progressBarY = 40;
	public static final int counterTextInset = 24;
	public static final int resultPanelY = 40;
	public static final int titleLogoOffset = 40;
	public static final int menuIconX = 20;

	// the menu's left/right arrows: inside the touch boxes of GameScreen2.leftButton and rightButton
	// (90x90 from (50, 210) and (130, 210), less half a line), clear of the soft-key corners
	public static final int softKeyOffsetX = 60;
	public static final int softKeyOffsetY = 80;
	public static final int cursorStartY = 90;
	public static final int cursorStepFrames = 2;
	public static final int labelTopY = 130;
	public static final int arrowDuration = 5;
	public static final int defaultValue = 0;
	public static final int blockedNameCount = 4;
}
