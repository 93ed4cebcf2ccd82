/*
 * Runs the in-game screen of a scrolling block-hopping game. It builds a grid of block rows,
 * stands the player on them, and on each frame paints the world, moves the player and the bonus
 * items, tests collisions and recycles rows that have left play. Control comes in through paint,
 * which either steps the loading screen or calls updateByScreen and paintCurrentScreen. handleKey
 * routes key presses to the menu or to the game by the same GameState.screenId. Most state is
 * shared through static GameState and GameConfig fields, so changing screenId, gameMode, levelType
 * or scrollDirection changes the branch almost every method takes. initPlayObjects must run before
 * startLevel, because startLevel reads finishAnim, pickup and player, and then rebuilds the grid,
 * player, stage, bonus items and pickup in a fixed order.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class PlayScreen
  extends BaseSprite
{
  /**
   * Shared screen host, taken from GameScreen2.instance in the constructor; this class uses it for
   * sound playback and for the scrolling text HUD on the help, cutscene and title pages.
   */
  GameScreen2 host;
  /**
   * Options menu, created fresh in onShow(false) and dropped in onHide unless the caller asks to
   * keep it; showScreen and the menu key handlers all assume it is non-null.
   */
  public static MenuScreen2 menu;
  /**
   * Menu page that was shown before currentScreen; showScreen copies currentScreen here before
   * switching.
   */
  int prevScreen;
  GameState state;
  /**
   * Index of the menu page now shown; showScreen fills pages 0, 2 and 3, and handleMenuKey treats
   * page 2 as scrolling text instead of a list.
   */
  public static int currentScreen;
  public static int menuIndex;
  public boolean inputLocked;
  /**
   * Fixed pool of bonusCount falling items, allocated in startLevel. Items are never removed: one
   * that falls off or is collected is reset and refilled by spawnBonusItems.
   */
  BonusItem[] bonusItems;
  /**
   * Free lanes 1 to 4 for the lane-bound bonus types 1 and 3. A lane is removed when such an item
   * takes it and added back when the item falls off or is collected, so two of them never share a
   * lane.
   */
  IndexList bonusSlots;
  /**
   * One lane wide, full-height column at x 0; spawnBonusItems uses its width to centre lane-bound
   * items in their lane.
   */
  Rect scrollRect;
  int bonusCount;
  /**
   * Width of one animation frame of each bonus image (a third of the sheet width), indexed by
   * bonus type 0 to 3; the heights are full image heights.
   */
  public int[] bonusImageWidths;
  public int[] bonusImageHeights;
  Image bonusImage0;
  Image bonusImage1;
  Image bonusImage2;
  Image bonusImage3;
  public static Random random = new Random();
  int[] bonusTimers = new int[5];
  /**
   * Generator behind randomInRange, so every random pick in this class (hazard type, bonus type,
   * lane, speed) comes from it.
   */
  public static XorShiftRandom rng = new XorShiftRandom();
  /**
   * Counts 0 to 12 during play and picks which third of a bonus image paintBonusItems shows.
   */
  int animFrame = 0;
  /**
   * Amount that scrollProgress gains for each player move, or for each recycled row on auto-scroll
   * levels; set by computeScrollSpeed.
   */
  public int scrollStep = 0;
  /**
   * Grows by jumpDistance for each jump or fall key that starts a move; zeroed at level start and
   * after the final level.
   */
  public int distanceCounter = 0;
  public int jumpDistance;
  Image wallImageLeft;
  Image wallImageTile;
  Image wallImageRight;
  /**
   * HUD backdrop image. It is static because the static initRegions reads its height, so it must
   * be loaded before the first game frame.
   */
  public static Image backdropImage;
  Image backdropTail;
  TileMap hitSprite;
  AnimState hitAnim;
  int backdropX = 0;
  int backdropY = 0;
  int backdropOffsetY = 0;
  /**
   * Pixels by which backdrop plus tail exceed the screen width; paintHud pulls the tail left by
   * this amount.
   */
  int backdropOverflow = 0;
  int backdropWidth = 0;
  public int bonusScore = 0;
  /**
   * Pixel width of the remaining health, recomputed in paintHud each frame. It also gates the
   * transform key (it must exceed minTransformHealth) and, when zero or less, makes resetPlayRound
   * reuse the last row stood on.
   */
  int healthBarWidth;
  /**
   * Block rows; buildBlockGrid gives rows 0 to 3 one block and rows 4 and 5 two. Rows are recycled
   * in place by updateBlockRow, never reallocated, and the whole grid is nulled by
   * releaseAssets(4) and releaseStageAssets.
   */
  ActorSprite[][] blocks;
  /**
   * Running count of blocks created or reset, passed to each ActorSprite. It is zeroed in
   * startLevel so the first grid starts at 0.
   */
  short blockIndex;
  /**
   * First row that the scanning loops visit; set to 0 by startLevel and resetPlayRound.
   */
  short firstRow;
  /**
   * Holds the y coordinate given to every block of the row that updateBlockRow is recycling.
   */
  short laneX;
  Player player;
  /**
   * Row that placePlayer or resetPlayRound stands the player on.
   */
  int landingRow;
  int spawnRow;
  /**
   * Frame counter for the fall-off sequence in checkFallOff. A life is lost once it reaches 30 and
   * the player has dropped past the bottom edge.
   */
  int idleTicks;
  int tickCounter = 0;
  /**
   * Counts moves started; begins at 2 in buildBlockGrid and wraps to 0 in handlePlayKey once it
   * reaches rowCount.
   */
  int jumpCount;
  /**
   * Set when form 2 becomes form 5 in resetPlayerAfterLand, and it then stops form 5 from turning
   * into form 6. advancePlayerState clears it when form 5 reverts to form 2.
   */
  boolean flagDescending;
  /**
   * Cleared on every play key by handlePlayKey; key 19 only acts while all four are false.
   */
  boolean actionLockA = false;
  boolean actionLockB = false;
  boolean actionLockC = false;
  boolean actionLockD = false;
  /**
   * The three move flags: each is set only when all three are false, and advancePlayerAnim clears
   * them when the move animation ends. While any is set, the player is not caught by blocks and
   * checkFallOff does nothing.
   */
  boolean isFalling = false;
  boolean isJumping = false;
  boolean isAttacking = false;
  /**
   * True while the player stands on a usable block. updatePlayer and checkFallOff clear it when
   * support is lost, and a false value with no move running starts the fall-off sequence.
   */
  boolean canScroll = false;
  /**
   * Row most recently built or recycled; updateBlockRow places the next recycled row one
   * rowSpacing beyond it and picks its lanes from this row's first lane.
   */
  int currentRow;
  Rect focusRect;
  /**
   * The single collectable item that rides a block; spawnHazard and spawnHazardAbove re-arm it,
   * and drawHazard moves, paints and collects it.
   */
  Pickup pickup;
  TileMap finishSprite;
  /**
   * Animation state of the transform effect; while it is active, handlePlayKey ignores input and
   * paintPlayerFrame draws the effect over the player.
   */
  AnimState finishAnim;
  Stage stage;
  /**
   * Read only on screen 28: together with resultPending it decides between the score screen 30 and
   * the loading screen 31.
   */
  public boolean isFinalLevel;
  public boolean resultPending;
  /**
   * Score parts from the last awardLevelBonus or awardFailBonus, shown line by line in
   * paintResultPanel.
   */
  public int lifeBonus;
  public int coinBonus;
  public int baseBonus;
  public Image gameOverBottom;
  public Image gameOverMiddle;
  public Image gameOverTop;
  TileMap flashSprite;
  AnimState flashAnim;
  TileMap bannerSprite;
  AnimState bannerAnim;
  TileMap numberSprite;
  AnimState numberAnim;
  /**
   * Frames since the power timer last dropped; updateTimerBar resets it at powerTickInterval.
   */
  int messageTicks;
  int spareCounter = 0;
  /**
   * Block the player last stood on, set in updatePlayer. resetPlayRound searches from it for a
   * landing block and then sets hitRow back to 0.
   */
  public int hitRow;
  public int hitCol;
  public int retryCount;
  /**
   * Counted down once per game frame toward 0 except while animation 8 plays.
   */
  public int squashTicks = 0;
  /**
   * Level progress in progress-bar pixels. In mode 0, checkLevelEnd ends the level once it reaches
   * levelLength, and paintWallSides draws it as the filled part of the bar.
   */
  public int scrollProgress = 0;
  /**
   * Block the pickup sits on. drawHazard reads that block's movingRight to move the pickup with
   * it.
   */
  public int hazardRow = 0;
  public int hazardCol = 0;
  int bannerY = 0;
  int numberY = 0;
  int fontSpacing = 15;
  Image titleCloudA;
  Image titleCloudB;
  Image titleLogo;
  Image titleOverlay;
  Image titleStar;
  TileMap markerSprite;
  Image topBanner;
  Image titleBackground;
  int titleFrame;
  /**
   * Set by awardFailBonus after all lives are lost. The next awardLevelBonus takes savedScore back
   * off totalScore and clears the flag, and while it is set the game-over continue keeps
   * savedLives and savedCoins.
   */
  public boolean resumeFromCheckpoint = false;
  /**
   * Player's bottom edge while falling off; checkFallOff hides active blocks lower on screen than
   * this.
   */
  public int deathLineY;
  /**
   * Counts up to 10, one step per paint of screen 30, while finishState is 2.
   */
  public int fadeStep;
  /**
   * Loading percentage, loadCounter times 100 over 20, so 20 loading frames reach 100.
   */
  int loadProgress;
  int spareIndex = 0;
  /**
   * Frame of the loading sprite; it advances on every second loading step and wraps after the last
   * frame.
   */
  int loadFrame = 0;
  int backdropLeftWidth;
  int extraCounter = 0;
  /**
   * Pixel length of the progress bar, screen height minus twice progressBarY, and also the
   * scrollProgress target for ending a level.
   */
  int levelLength;
  int spareTimer = 0;
  /**
   * Screen regions refilled by initRegions on every game frame; only slots 2 to 5 are written.
   */
  public static int[] regionX = new int[6];
  public static int[] regionHeight = new int[6];
  /**
   * Last key stored by setPendingKey, with pendingKeyTimer starting at 4.
   */
  public static int pendingKey;
  public static int pendingKeyTimer;
  /**
   * Sprite frames loaded on loading step 5, plus copies made with copyWithIndex(255), built once
   * and kept until releaseAssets(4) drops the originals.
   */
  public static Sprite[] spriteFrames;
  public static Sprite[] spriteFramesFaded;

  /**
   * Binds this screen to its owning GameState and the shared host, marks the owner ready, and
   * clears bonus points and the per-mode direction flags. With modeInitialized false, the first
   * startLevel in modes 1 and 2 picks a new random scroll direction.
   */
  public PlayScreen() {
    // getOwner must return a GameState, otherwise this cast throws ClassCastException.
    this.state = ((GameState)getOwner());
    owner.ready = true;
    this.host = GameScreen2.instance;
    this.focusRect = new Rect();
    this.jumpDistance = GameConfig.rowSpacing;
    resetHook();
    this.retryCount = 0;
    this.state.bonusPoints = 0;
    GameState.modeInitialized = false;
    GameState.directionPending = false;
    this.fadeStep = 0;
  }
  
  public static int fadeFrames = 10; public static int fadeLimit = 50;
  
  /**
   * Builds the stage for the current mode. Mode 0 passes a length value looked up by level (for
   * example level 4 gives 10), so GameState.level must be 0 to 19 there. Modes 1 and 2 use the
   * no-argument Stage, and any other mode keeps the previous stage.
   */
  public void createStage() {
    int[] points = { 8, 8, 9, 9, 10, 11, 10, 11, 11, 12, 13, 14, 15, 16, 16, 16, 16, 16, 16, 16 };
    switch (GameState.gameMode)
    {
    case 0: 
      this.stage = new Stage((short)points[GameState.level]);
      break;
    case 1: 
    case 2: 
      this.stage = new Stage();
      break;
    }
  }
  
  /**
   * Paints the stage and, on every screen except 28, checks whether the level has ended. This also
   * runs under the title pages, because paintTitleScene calls it.
   */
  void paintWorld(Graphics g)
  {
    this.stage.paint(g);
    
    if (GameState.screenId != 28) {
      checkLevelEnd();
    }
  }
  
  /**
   * When damage has reached maxDamage, scrolling stops and the fall-off sequence runs instead of
   * the level-end test. Otherwise, in mode 0 only, reaching levelLength switches to screen 11,
   * scores the level and loads the banner sprites. The screenId != 11 test makes this happen once
   * per level, although it is checked every frame.
   */
  public void checkLevelEnd() {
    if (this.state.damage >= GameConfig.maxDamage) {
      // checkFallOff only starts a fall when canScroll is false, so clearing it here is what turns
      // full damage into a lost life.
      if (this.canScroll)
        this.canScroll = false;
      checkFallOff();
      return;
    }
    if (GameState.gameMode == 0) {
      // Both scroll directions use the same test; only directions 0 and 1 are handled.
      switch (GameState.scrollDirection) {
      case 0: 
        if ((this.scrollProgress >= this.levelLength) && (GameState.screenId != 11)) {
          GameState.screenId = 11;
          awardLevelBonus();
          loadBannerSprites();
        }
        break;
      case 1: 
        if ((this.scrollProgress >= this.levelLength) && (GameState.screenId != 11)) {
          GameState.screenId = 11;
          awardLevelBonus();
          loadBannerSprites();
        }
        break;
      }
    }
  }
  
  public void resetHook()
  {}
  
  /**
   * Restarts the current level after a life is lost. It zeroes the level scores, bonuses and
   * damage, shows the blocks hidden by the fall again, picks a block to stand the player on, then
   * resets facing, position and both boxes. With no matching block it falls back to row 0, column
   * 0.
   */
  void resetPlayRound()
  {
    GameState.levelScore = 0L;
    GameState.lastLevelScore = 0L;
    this.baseBonus = 0;this.lifeBonus = 0;this.coinBonus = 0;
    this.firstRow = 0;
    this.baseBonus = 0;
    this.actionLockA = false;this.actionLockB = false;this.actionLockC = false;this.actionLockD = false;
    this.isFalling = (this.isJumping = this.isAttacking = false);
    GameState.scrolling = false;
    GameState.autoScroll = true;
    this.state.damage = 0;
    int rowToAttach = 0;int colToAttach = 0;
    
    this.player.restoreForm(this.player.form);
    
    // Brings back the blocks that checkFallOff hid below the death line, so the new attempt sees
    // the whole grid.
    for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
      for (int j = 0; j < this.blocks[i].length; j++) {
        if ((this.blocks[i] != null) && (this.blocks[i][j].active)) {
          this.blocks[i][j].visible = true;
        }
      }
    }
    // Outside mode 2 and levelType 2, the landing block is chosen relative to the block last stood
    // on (hitRow, hitCol).
    if ((GameState.gameMode != 2) && (GameState.levelType != 2)) {
      // For a nonzero-kind or already collided block, rows from hitRow onward are searched for a
      // block exactly one rowSpacing past it. The block must lie strictly between 3/8 and 7/8 of
      // the screen height and fully on screen horizontally, and the last match wins; with a 320
      // high screen the band is 120 < y < 280.
      if (this.blocks[this.hitRow][this.hitCol].kind != 0) {
        // look for the block one row away from the last one stood on
        for (int i = this.hitRow; i < GameConfig.rowCount; i++) {
          for (int j = 0; j < this.blocks[i].length; j++) {
            switch (GameState.scrollDirection) {
            case 0: 
              // Direction 0 wants the block one rowSpacing higher on screen, so its y is the old
              // block's y minus rowSpacing; direction 1 below wants y plus rowSpacing.
              if ((this.blocks[i][j] != null) && 
                (this.blocks[i][j].column <= GameConfig.laneCount - 1) && 
                (this.blocks[i][j].y > GameState.screenHeight / 2 - GameState.screenHeight / 8) && (this.blocks[i][j].y < GameState.screenHeight - GameState.screenHeight / 8) && 
                (this.blocks[i][j].y == this.blocks[this.hitRow][this.hitCol].y - GameConfig.rowSpacing) && 
                (this.blocks[i][j].x > 0) && (this.blocks[i][j].x < GameState.screenWidth - this.blocks[i][j].image.getWidth())) {
                rowToAttach = i;
                colToAttach = j;
              }
              break;
            case 1: 
              if ((this.blocks[i][j] != null) && 
                (this.blocks[i][j].column <= GameConfig.laneCount - 1) && 
                (this.blocks[i][j].y > GameState.screenHeight / 2 - GameState.screenHeight / 8) && (this.blocks[i][j].y < GameState.screenHeight - GameState.screenHeight / 8) && 
                (this.blocks[i][j].y == this.blocks[this.hitRow][this.hitCol].y + GameConfig.rowSpacing) && 
                (this.blocks[i][j].x > 0) && (this.blocks[i][j].x < GameState.screenWidth - this.blocks[i][j].image.getWidth())) {
                rowToAttach = i;
                colToAttach = j;
              }
              break;
            }
          }
        }
      } else if (this.blocks[this.hitRow][this.hitCol].collided) {
        for (int i = this.hitRow; i < GameConfig.rowCount; i++) {
          for (int j = 0; j < this.blocks[i].length; j++) {
            switch (GameState.scrollDirection) {
            case 0: 
              if ((this.blocks[i][j] != null) && 
                (this.blocks[i][j].column <= GameConfig.laneCount - 1) && 
                (this.blocks[i][j].y > GameState.screenHeight / 2 - GameState.screenHeight / 8) && (this.blocks[i][j].y < GameState.screenHeight - GameState.screenHeight / 8) && 
                (this.blocks[i][j].y == this.blocks[this.hitRow][this.hitCol].y - GameConfig.rowSpacing) && 
                (this.blocks[i][j].x > 0) && (this.blocks[i][j].x < GameState.screenWidth - this.blocks[i][j].image.getWidth())) {
                rowToAttach = i;
                colToAttach = j;
              }
              break;
            case 1: 
              if ((this.blocks[i][j] != null) && 
                (this.blocks[i][j].column <= GameConfig.laneCount - 1) && 
                (this.blocks[i][j].y > GameState.screenHeight / 2 - GameState.screenHeight / 8) && (this.blocks[i][j].y < GameState.screenHeight - GameState.screenHeight / 8) && 
                (this.blocks[i][j].y == this.blocks[this.hitRow][this.hitCol].y + GameConfig.rowSpacing) && 
                (this.blocks[i][j].x > 0) && (this.blocks[i][j].x < GameState.screenWidth - this.blocks[i][j].image.getWidth())) {
                rowToAttach = i;
                colToAttach = j;
              }
              break;
            }
          }
        }
      } else {
        // Any other block: the player goes back to column 0 of the row last stood on.
        rowToAttach = this.hitRow;colToAttach = 0;
      }
    } else if ((GameState.gameMode == 2) || (GameState.levelType == 2)) {
      // On auto-scroll levels the grid is scanned from firstRow. Each row offers its first block
      // inside a band from 3/8 to 3/4 of the screen height, used only if visible and fully on
      // screen, and a later row overwrites an earlier match; for a 320 high screen the band is 120
      // < y < 240.
      for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
        int j = 0;
        // only the first block of each row inside the middle band is considered
        while (j < this.blocks[i].length) {
          if ((this.blocks[i][j] == null) || (this.blocks[i][j].column > GameConfig.laneCount - 1) || 
            (this.blocks[i][j].y <= GameState.screenHeight / 2 - GameState.screenHeight / 8) || 
            (this.blocks[i][j].y >= GameState.screenHeight - 2 * GameState.screenHeight / 8)) {
            j++;
            continue;
          }
          if ((this.blocks[i][j].visible) && 
            (this.blocks[i][j].x > 0) && (this.blocks[i][j].x < GameState.screenWidth - this.blocks[i][j].image.getWidth())) {
            rowToAttach = i;
            colToAttach = j;
          }
          break;
        }
      }
    }
    
    // Forms other than 3 show facing through mirroring of animation 0; form 3 keeps the sprite
    // unmirrored and uses animation 1 for facing 1.
    if ((this.player.form != 3) && (this.player.form != 3) && (this.player.form != 3)) {
      switch (this.player.facing) {
      case 0: 
        this.player.mirrored = false;
        this.player.animation = 0;
        break;
      case 1: 
        this.player.mirrored = true;
        this.player.animation = 0;
        break;
      }
    }
    else
    {
      switch (this.player.facing) {
      case 0: 
        this.player.animation = 0;
        break;
      case 1: 
        this.player.animation = 1;
        break;
      }
      this.player.mirrored = false;
    }
    
    this.landingRow = rowToAttach;
    
    // With the health bar at zero or below, the player is put back on the row last stood on;
    // healthBarWidth comes from the previous paintHud.
    if (this.healthBarWidth <= 0)
      this.landingRow = this.hitRow;
    else {
      this.landingRow = rowToAttach;
    }
    // Kind-0 blocks centre the player, count as landed on and allow scrolling again. Blocks marked
    // scrolling put the player's left edge at the block's centre, and other blocks only centre the
    // player.
    if (this.blocks[this.landingRow][colToAttach].kind == 0) {
      this.player.position.x = (this.blocks[this.landingRow][colToAttach].getCenterX() - (this.player.sprite.layers[this.player.animation].width >> 1));
      this.blocks[this.landingRow][colToAttach].collided = true;
      this.canScroll = true;
    }
    else if (this.blocks[this.landingRow][colToAttach].scrolling) {
      this.player.position.x = (this.blocks[this.landingRow][colToAttach].x + (this.blocks[this.landingRow][colToAttach].image.getWidth() >> 1));
    } else {
      this.player.position.x = (this.blocks[this.landingRow][colToAttach].getCenterX() - (this.player.sprite.layers[this.player.animation].width >> 1));
    }
    // Stands the sprite on the block: its bottom sits footOffset pixels below the block's top, for
    // example block y 200, sprite 48 high, offset 4 gives y 156.
    this.player.position.y = (this.blocks[this.landingRow][colToAttach].y - this.player.sprite.layers[this.player.animation].height + GameConfig.footOffset);
    
    // The body box comes from the sprite's bodyBoxPart tile rectangle in sprite coordinates and is
    // moved into screen coordinates by the player position.
    this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
    
    this.player.box.x += this.player.position.x;
    this.player.box.y += this.player.position.y;
    // Marks the blocks of the row last stood on as collided when they, or the new landing block,
    // are kind 0, so that row still supports the player.
    for (int j = 0; j < this.blocks[this.hitRow].length; j++) {
      if ((this.blocks[this.hitRow][j].kind == 0) || (this.blocks[this.landingRow][colToAttach].kind == 0))
      {
        this.blocks[this.hitRow][j].collided = true;
      }
    }
    
    updatePlayerRect();
    this.hitRow = 0;
  }
  
  /**
   * Sets up a level from the current GameState. It refills lives and coins where the mode or a
   * missing save requires it, clears per-level counters and move flags, and picks the scroll
   * direction. It then builds the grid, player, stage and bonus items, places the pickup and
   * derives levelLength and scrollStep.
   */
  public void startLevel()
  {
    // Zero lives, or no saved game, restarts with startLives; modes 1 and 2 always restart from
    // level 0 with startLives and no coins.
    if (GameState.lives == 0)
      GameState.lives = GameConfig.startLives;
    if (!GameState.records.hasSavedGame()) {
      GameState.lives = GameConfig.startLives;
      GameState.coins = 0;
    }
    if (GameState.gameMode != 0) {
      GameState.coins = 0;
      GameState.level = 0;
      GameState.lives = GameConfig.startLives;
    }
    
    GameState.levelPickups = 0;
    GameState.levelCoins = 0;
    GameState.scrolling = false;
    GameState.autoScroll = true;
    GameState.levelScore = 0L;
    GameState.lastLevelScore = 0L;
    this.baseBonus = 0;this.lifeBonus = 0;this.coinBonus = 0;
    this.firstRow = 0;
    
    this.baseBonus = 0;
    this.state.bonusPoints = 0;
    this.blockIndex = 0;
    this.canScroll = true;
    this.actionLockA = false;this.actionLockB = false;this.actionLockC = false;this.actionLockD = false;
    this.isFalling = (this.isJumping = this.isAttacking = false);
    GameState.scrolling = false;
    
    this.state.powerTimer = 0;
    
    this.finishAnim.active = false;
    GameState.powerActive = false;
    
    // Modes 1 and 2 choose a random direction once per session, stored in modeDirection and reused
    // on later restarts until the constructor clears modeInitialized. Mode 0 derives the direction
    // from the level on every call.
    if (((GameState.gameMode == 1) || (GameState.gameMode == 2)) && (!GameState.modeInitialized)) {
      GameState.modeInitialized = true;
      GameState.directionPending = true;
    } else if (GameState.gameMode == 0) {
      GameState.modeInitialized = false;
      GameState.directionPending = false;
    }
    
    if ((GameState.modeInitialized) && (GameState.directionPending)) {
      GameState.scrollDirection = pickTrackIndex();
      GameState.modeDirection = GameState.scrollDirection;
      GameState.directionPending = false;
      GameState.level = 0;
      GameState.levelType = 0;
    } else if ((GameState.modeInitialized) && (!GameState.directionPending)) {
      GameState.scrollDirection = GameState.modeDirection;
    } else {
      GameState.scrollDirection = pickTrackIndex();
    }
    
    this.state.platformCounter = 0;
    // Order matters here. placePlayer and spawnHazard read the new grid, and computeScrollSpeed
    // needs the stage from createStage. spawnBonusItems needs the frame sizes from loadBonusImages
    // and the scrollRect set below.
    buildBlockGrid();
    placePlayer();
    updatePlayerRect();
    createStage();
    loadBonusImages();
    this.idleTicks = 0;
    
    // The level band sets the pool size; a level outside 0 to 20 keeps the previous bonusCount.
    if ((GameState.level >= 0) && (GameState.level < 8)) {
      this.bonusCount = GameConfig.bonusCountEasy;
    } else if ((GameState.level >= 8) && (GameState.level < 16)) {
      this.bonusCount = GameConfig.bonusCountNormal;
    }
    else if ((GameState.level >= 16) && (GameState.level <= 20)) {
      this.bonusCount = GameConfig.bonusCountHard;
    }
    
    this.distanceCounter = 0;
    
    // Lanes 1 to 4 start free for lane-bound bonus items.
    this.bonusSlots = new IndexList(4);
    this.bonusSlots.add((byte)1);
    this.bonusSlots.add((byte)2);
    this.bonusSlots.add((byte)3);
    this.bonusSlots.add((byte)4);
    
    this.bonusItems = new BonusItem[this.bonusCount];
    for (int i = 0; i < this.bonusCount; i++) {
      this.bonusItems[i] = new BonusItem();
    }
    this.scrollRect = new Rect();
    this.scrollRect.x = 0;
    this.scrollRect.y = 0;
    // One lane wide, for example 240 wide over 4 lanes gives 60.
    this.scrollRect.width = (GameState.screenWidth / GameConfig.laneCount);
    this.scrollRect.height = GameState.screenHeight;
    
    spawnBonusItems();
    
    this.state.damage = 0;
    
    spawnHazard();
    
    // For example, a 320 high screen with progressBarY 20 gives a 280 pixel bar.
    this.levelLength = (GameState.screenHeight - (GameConfig.progressBarY << 1));
    this.scrollProgress = 0;
    computeScrollSpeed();
  }
  
  /**
   * Returns the scroll direction, 0 or 1, and sets levelType on the way. In mode 0, levels 0 to 7
   * scroll in direction 0 and later levels in direction 1; levelType 1 falls on levels 2, 6, 10,
   * 14 and 18, type 2 on 3, 7, 11, 15 and 19, and type 0 elsewhere. Mode 1 turns auto-scroll off,
   * and mode 2 sets levelType 3; both reset the level to 0 and take the direction from
   * GameState.randomBetween(1, 0).
   */
  public int pickTrackIndex()
  {
    int i = 0;
    switch (GameState.gameMode)
    {
    case 0: 
      if (GameState.level <= 7) {
        if ((GameState.level == 2) || (GameState.level == 6)) {
          GameState.levelType = 1;
        } else if ((GameState.level == 3) || (GameState.level == 7)) {
          GameState.levelType = 2;
        }
        else
        {
          GameState.levelType = 0;
        }
        
        i = 0;
      } else {
        if ((GameState.level == 10) || (GameState.level == 14) || (GameState.level == 18)) {
          GameState.levelType = 1;
        } else if ((GameState.level == 11) || (GameState.level == 15) || (GameState.level == 19)) {
          GameState.levelType = 2;
        }
        else
        {
          GameState.levelType = 0;
        }
        i = 1;
      }
      break;
    case 1: 
      GameState.level = 0;
      GameState.autoScroll = false;
      
      i = GameState.randomBetween(1, 0);
      break;
    case 2: 
      GameState.level = 0;
      GameState.levelType = 3;
      
      i = GameState.randomBetween(1, 0);
      break;
    }
    
    return i;
  }
  
  public void afterLevelHook()
  {}
  
  /**
   * Arms the pickup on row 4, column 0 at level start. Type 0 has 2 chances in 5 and types 1 to 3
   * one each. The images are loaded before the sheet is chosen, because the switch reads the
   * GameState image fields.
   */
  void spawnHazard()
  {
    // type 0 is listed twice, so it comes up more often
    int[] indexes = { 0, 0, 1, 2, 3 };
    
    int randIndex = randomInRange(0, indexes.length - 1);
    int a = indexes[randIndex];
    
    this.pickup.setActive(true);
    this.pickup.setKind((short)a, this.blocks[4][0].scrolling);
    loadHazardImages();
    switch (a)
    {
    case 0: 
      this.pickup.sheet = GameState.pickupImage0;
      break;
    case 1: 
      this.pickup.sheet = GameState.pickupImage1;
      break;
    case 2: 
      this.pickup.sheet = GameState.pickupImage2;
      break;
    case 3: 
      this.pickup.sheet = GameState.pickupImage3;
    }
    
    // Centres one frame on the block and stands it on the block's top. Frame width is sheet width
    // over frameCount: a block at x 40, 60 wide, with a 96 wide, 4-frame sheet gives x = 40 + 30 -
    // 12 = 58.
    if (this.pickup.sheet != null)
      this.pickup.setPosition((short)(this.blocks[4][0].x + ((this.blocks[4][0].image.getWidth() >> 1) - (this.pickup.sheet.getWidth() / this.pickup.frameCount >> 1))), (short)(this.blocks[4][0].y - this.pickup.sheet.getHeight()));
    // The pickup now follows this block in drawHazard.
    this.hazardRow = 4;
    this.hazardCol = 0;
  }
  
  /**
   * Called right after a coin is added. It gives an extra life and plays sound 2 whenever the coin
   * total becomes a multiple of Pacing.coinsPerLife; with 50 per life, the 50th and 100th coins
   * each give one.
   */
  void countBonusPoint() {
    if (GameState.coins % Pacing.coinsPerLife == 0) {
      GameState.lives += 1;
      this.host.playSound((byte)2);
    }
  }
  
  /**
   * Moves, paints and collects the pickup. While moving it shifts 4 pixels per frame, left when
   * its carrying block's movingRight is set and right otherwise. It is collected only while lives
   * remain and its rectangle meets the player rectangle from GameState.
   */
  public void drawHazard(Graphics g)
  {
    if (this.pickup.moving) {
      if (this.blocks[this.hazardRow][this.hazardCol].movingRight) {
        this.pickup.posX -= 4;
      } else if (!this.blocks[this.hazardRow][this.hazardCol].movingRight) {
        this.pickup.posX += 4;
      }
    }
    
    this.pickup.paint(g);
    
    if ((this.pickup.active) && (GameState.lives > 0)) {
      if (this.state.intersects(this.state.getPlayerRect(), this.pickup.getRect())) {
        // Type 0 adds a coin, type 1 starts the power timer, type 2 adds Pacing.bonusPointValue
        // and type 3 clears damage. Type 1 leaves the pickup active here, and paintIntroAnim
        // deactivates every type when its effect ends.
        switch (this.pickup.itemType)
        {
        case 0: 
          GameState.levelCoins += 1;
          GameState.coins += 1;
          countBonusPoint();
          this.pickup.active = false;
          break;
        case 1: 
          this.state.powerTimer = GameConfig.powerTimerMax;
          GameState.powerActive = true;
          // The power pickup also transforms forms 1, 2, 3 and 5, but only while no move runs. The
          // old frame size is recorded first so recomputePlayerBox can lift the player by the new
          // sprite's extra height.
          if (((this.player.form == 3) || (this.player.form == 2) || (this.player.form == 1) || (this.player.form == 5)) && (!this.isFalling) && (!this.isAttacking) && (!this.isJumping)) {
            GameState.transforming = true;
            setPlayerBoundsFromFrame();
            resetPlayerAfterLand();
            recomputePlayerBox();
          }
          
          break;
        case 2: 
          this.state.bonusPoints += Pacing.bonusPointValue;
          this.pickup.active = false;
          break;
        case 3: 
          this.state.damage = 0;
          this.pickup.active = false;
          break;
        }
        
        // Starts the effect that paintIntroAnim plays over the player.
        GameState.pickupEffectActive = true;
        this.pickup.frame = 0;
      }
    }
  }
  
  /**
   * Re-arms the pickup on the row before the recycled row i. This happens only once the old pickup
   * is inactive and has left the screen, past the bottom for direction 0 or above the top for
   * direction 1, and never on a kind-0 row. The type comes from {0, 0, 2, 3}, so type 1 never
   * appears here and type 0 has half the chances. The sheets must already be loaded, which
   * spawnHazard does at level start.
   */
  void spawnHazardAbove(int i) {
    if (((this.pickup.posY > GameState.screenHeight) && (!this.pickup.active) && (GameState.scrollDirection == 0)) || ((this.pickup.posY < 0) && (!this.pickup.active) && (GameState.scrollDirection == 1)))
    {
      if (this.blocks[(i - 1)][0].kind == 0) {
        return;
      }
      int[] indexes = { 0, 0, 2, 3 };
      
      int randIndex = randomInRange(0, indexes.length - 1);
      int a = indexes[randIndex];
      
      switch (a)
      {
      case 0: 
        this.pickup.sheet = GameState.pickupImage0;
        break;
      case 1: 
        this.pickup.sheet = GameState.pickupImage1;
        break;
      case 2: 
        this.pickup.sheet = GameState.pickupImage2;
        break;
      case 3: 
        this.pickup.sheet = GameState.pickupImage3;
      }
      
      this.pickup.setActive(true);
      this.pickup.setKind((short)a, this.blocks[(i - 1)][0].scrolling);
      this.pickup.setPosition((short)(this.blocks[(i - 1)][0].x + ((this.blocks[(i - 1)][0].image.getWidth() >> 1) - (this.pickup.sheet.getWidth() / this.pickup.frameCount >> 1))), (short)(this.blocks[(i - 1)][0].y - this.pickup.sheet.getHeight()));
      
      this.hazardRow = (i - 1);
      this.hazardCol = 0;
    }
  }
  
  /**
   * The player is hidden on screen 27.
   */
  public void paintPlayer(Graphics g) {
    if (GameState.screenId != 27) {
      this.player.paint(g);
    }
  }
  
  /**
   * Paints every block and, during play, settles the player on them each frame. It carries the
   * player on auto-scroll levels, clamps the body box to the screen, and hides blocks below the
   * player in direction 0. It also tests landing and spike contact, and finally recycles the rows
   * of inactive blocks.
   */
  public void updatePlayer(Graphics g) {
    // True while the fall animation plays (8 for forms 1 to 3, 5 for forms 4 to 6, the same ones
    // checkFallOff sets), so a falling player is never caught again.
    boolean isCollided = false;
    switch (this.player.form) {
    case 1: 
    case 2: 
    case 3: 
      if (this.player.animation == 8) {
        isCollided = true;
      }
      
      break;
    case 4: 
    case 5: 
    case 6: 
      if (this.player.animation == 5) {
        isCollided = true;
      }
      
      break;
    }
    
    // The landing rectangle is the body box stretched 4 pixels down, so a block just under the
    // feet counts as touching. The wider rectangle reaches 6 pixels left, 4 right and 10 down, and
    // is used for spike hits.
    Rect altBounds = new Rect();
    Rect intersectedBounds = new Rect();
    intersectedBounds.x = this.player.box.x;
    intersectedBounds.y = this.player.box.y;
    intersectedBounds.width = this.player.box.width;
    intersectedBounds.height = (this.player.box.height + 4);
    
    altBounds.x = (this.player.box.x - 6);
    altBounds.y = this.player.box.y;
    altBounds.width = (this.player.box.width + 10);
    altBounds.height = (this.player.box.height + 10);
    // On auto-scroll levels the player is carried autoScrollSpeed pixels per frame, down in
    // direction 0 and up in direction 1. In mode 2 going up, rising above the top edge removes
    // support.
    if (((GameState.gameMode == 2) || (GameState.levelType == 2)) && (GameState.autoScroll)) {
      if ((GameState.scrollDirection == 1) && (GameState.gameMode == 2) && (this.player.position.y < 0)) {
        this.canScroll = false;
      }
      
      switch (GameState.scrollDirection) {
      case 0: 
        this.player.position.y += GameConfig.autoScrollSpeed;
        break;
      case 1: 
        this.player.position.y -= GameConfig.autoScrollSpeed;
      }
      
      this.player.lastBox.y = this.player.box.y;
      this.player.lastBox.width = this.player.box.width;
      this.player.lastBox.height = this.player.box.height;
      
      this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
      this.player.box.x += this.player.position.x;
      this.player.box.y += this.player.position.y;
    }
    
    this.state.clampHorizontal(this.player.box);
    this.state.clampVertical(this.player.box);
    
    for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
      for (int j = 0; j < this.blocks[i].length; j++) {
        if ((this.blocks[i][j] != null) && (this.blocks[i][j].y > this.player.position.y + this.player.position.height) && (GameState.scrollDirection == 0)) {
          this.blocks[i][j].visible = false;
        }
      }
    }
    for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
      for (int j = 0; j < this.blocks[i].length; j++) {
        if (this.blocks[i][j] != null)
        {
          this.blocks[i][j].paint(g);
          
          // Landing and spikes are skipped on screens 32, 27, 2 and 29, the same screens on which
          // paintGame skips the per-frame update.
          if ((GameState.screenId != 32) && (GameState.screenId != 27) && (GameState.screenId != 2) && (GameState.screenId != 29)) {
            // A block catches the player only when no move runs and the player is not falling.
            if ((this.player.animation != 8) && (!this.isFalling) && (!this.isAttacking) && (!this.isJumping) && 
              (this.state.intersects(intersectedBounds, this.blocks[i][j].getBounds())) && (!isCollided)) {
              this.canScroll = true;
              // An active, unfinished block becomes the block stood on. One marked scrolling drags
              // the player to its x and rebuilds the body box and hit box x, so the player rides
              // it.
              if ((this.blocks[i][j].active) && (!this.blocks[i][j].finished)) {
                this.hitRow = i;
                this.hitCol = j;
                if (this.blocks[i][j].scrolling) {
                  this.player.position.x = this.blocks[i][j].x;
                  this.player.lastBox.y = this.player.box.y;
                  this.player.lastBox.width = this.player.box.width;
                  this.player.lastBox.height = this.player.box.height;
                  this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
                  this.player.box.x += this.player.position.x;
                  this.player.box.y += this.player.position.y;
                  
                  this.player.hitBox.x = (this.player.position.x + this.player.hitOffset.x);
                }
              }
              else if ((this.blocks[i][j].active) && (this.blocks[i][j].collided)) {
                this.canScroll = true;
                this.hitRow = i;
                this.hitCol = j;
              }
              else {
                this.canScroll = false;
              }
              // Centres the sprite on the block stood on: block x 40, 60 wide, sprite 30 wide
              // gives x = 40 + 15 = 55.
              this.player.position.x = (this.blocks[this.hitRow][this.hitCol].x + (this.blocks[this.hitRow][this.hitCol].image.getWidth() - this.player.sprite.layers[this.player.animation].width) / 2);
            }
            // Kind 1 and 2 blocks hurt once their animTick passes a quarter of blockAnimLength
            // (past 10 for a length of 40). They add spikeDamage on every frame of overlap while
            // the player has support and is in form 1, 2, 3 or 5.
            if (((this.blocks[i][j].kind == 1) || (this.blocks[i][j].kind == 2)) && 
              (this.blocks[i][j].animTick > GameConfig.blockAnimLength >> 2) && (this.canScroll) && (this.state.intersects(altBounds, this.blocks[i][j].getBounds())) && (
              (this.player.form == 3) || (this.player.form == 5) || (this.player.form == 2) || (this.player.form == 1))) {
              GameState.damaged = true;
              this.state.damage += GameConfig.spikeDamage;
            }
            
            if ((this.blocks[i][j].y > this.player.position.y + this.player.position.height) && (GameState.scrollDirection == 0)) {
              this.blocks[i][j].visible = false;
            }
          }
        }
      }
    }
    
    // Each inactive block makes updateBlockRow rebuild its whole row as the next row after
    // currentRow.
    for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
      for (int j = 0; j < this.blocks[i].length; j++) {
        if ((this.blocks[i][j] != null) && 
          (!this.blocks[i][j].active)) {
          updateBlockRow(i);
        }
      }
    }
  }
  
  /**
   * Rebuilds row as the next row past currentRow. Its lanes come from a table keyed by the
   * previous row's first lane and its own block count, its y is one rowSpacing beyond the previous
   * row, and blockIndex keeps counting. Nothing changes while the world is scrolling; the block
   * stays inactive, so updatePlayer retries on a later frame.
   */
  public void updateBlockRow(int row)
  {
    short[] colMap = new short[8];
    short[] pattern1 = { 1, 2, 3 };
    int maxCols = 0;
    int randAngle = 0;
    short[] pattern2 = { 1, 2 };
    
    // GameState is told about each recycle attempt, including ones that are then skipped for
    // scrolling.
    this.state.onRowRecycled(row);
    
    if (!GameState.scrolling)
    {
      short columnsInRow;
      boolean toPlatform;
      // On levelType 1, row 3 becomes a platform row once more than platformInterval recycles have
      // passed since the last one; the counter grows on every recycle of any row.
      if (GameState.levelType == 1) {
        columnsInRow = (short)this.blocks[row].length;
        if ((this.state.platformCounter > this.state.platformInterval()) && (row == 3)) {
          toPlatform = true;
          this.state.platformCounter = 0;
        } else {
          toPlatform = false;
        }
        
        this.state.platformCounter += 1;
      } else {
        toPlatform = false;
        columnsInRow = (short)this.blocks[row].length;
      }
      
      // On auto-scroll type-2 levels, progress comes from recycled rows instead of moves,
      // scrollStep per row.
      if ((GameState.levelType == 2) && (GameState.autoScroll)) {
        this.scrollProgress += this.scrollStep;
      }
      
      // lanes for the recycled row depend on the lane of the previous row
      if (this.blocks[this.currentRow][0].column == 0) {
        // Lane table for a previous first lane of 0. Each branch lists lanes for block 0, 1, and
        // so on of the new row, for example previous lane 2 gives lane 1 for a single block, or
        // lanes 3 and 1 for two. A previous lane outside 0 to 4 leaves every block in lane 0.
        if (columnsInRow == 1) {
          colMap[0] = 1;
        } else if (columnsInRow == 2) {
          colMap[0] = 1;
          colMap[1] = 2;
        } else if (columnsInRow == 3) {
          colMap[0] = 0;
          colMap[1] = 1;
          colMap[2] = 3;
        } else if (columnsInRow == 4) {
          colMap[0] = 0;
          colMap[1] = 1;
          colMap[2] = 3;
          colMap[3] = 4;
        }
        
      }
      else if (this.blocks[this.currentRow][0].column == 1) {
        if (columnsInRow == 1) {
          colMap[0] = 2;
        } else if (columnsInRow == 2) {
          colMap[0] = 0;
          colMap[1] = 2;
        } else if (columnsInRow == 3) {
          colMap[0] = 1;
          colMap[1] = 2;
          colMap[2] = 0;
        } else if (columnsInRow == 4) {
          colMap[0] = 0;
          colMap[1] = 2;
          colMap[2] = 3;
          colMap[3] = 4;
        }
        
      }
      else if (this.blocks[this.currentRow][0].column == 2) {
        if (columnsInRow == 1) {
          colMap[0] = 1;
        } else if (columnsInRow == 2) {
          colMap[0] = 3;
          colMap[1] = 1;
        } else if (columnsInRow == 3) {
          colMap[0] = 1;
          colMap[1] = 0;
          colMap[2] = 3;
        } else if (columnsInRow == 4) {
          colMap[0] = 0;
          colMap[1] = 1;
          colMap[2] = 4;
          colMap[3] = 3;
        }
        
      }
      else if (this.blocks[this.currentRow][0].column == 3) {
        if (columnsInRow == 1) {
          colMap[0] = 2;
        } else if (columnsInRow == 2) {
          colMap[0] = 1;
          colMap[1] = 2;
        } else if (columnsInRow == 3) {
          colMap[0] = 1;
          colMap[1] = 2;
          colMap[2] = 3;
        } else if (columnsInRow == 4) {
          colMap[0] = 4;
          colMap[1] = 3;
          colMap[2] = 2;
          colMap[3] = 0;
        }
        
      }
      else if (this.blocks[this.currentRow][0].column == 4) {
        if (columnsInRow == 1) {
          colMap[0] = 3;
        } else if (columnsInRow == 2) {
          colMap[0] = 4;
          colMap[1] = 3;
        } else if (columnsInRow == 3) {
          colMap[0] = 4;
          colMap[1] = 3;
          colMap[2] = 1;
        } else if (columnsInRow == 4) {
          colMap[0] = 4;
          colMap[1] = 3;
          colMap[2] = 2;
          colMap[3] = 0;
        }
      }
      
      // Every block of the new row shares one y, the first block's y from currentRow minus
      // rowSpacing in direction 0 (above) or plus it in direction 1; previous y 200 with spacing
      // 48 gives 152 in direction 0.
      for (int i = 0; i < columnsInRow; i++) {
        switch (GameState.scrollDirection) {
        case 0: 
          if (i == 0) {
            this.laneX = ((short)(this.blocks[this.currentRow][i].y - GameConfig.rowSpacing));
          } else {
            this.laneX = this.laneX;
          }
          
          break;
        case 1: 
          if (i == 0) {
            this.laneX = ((short)(this.blocks[this.currentRow][i].y + GameConfig.rowSpacing));
          } else {
            this.laneX = this.laneX;
          }
          
          break;
        }
        
        // The last argument passed is true here, where buildBlockGrid passed false or true by row.
        this.blocks[row][i].reset(colMap[i], this.blockIndex, columnsInRow, this.laneX, toPlatform, true);
        
        this.blockIndex = ((short)(this.blockIndex + 1));
      }
      
      // The next recycle stacks beyond this row.
      this.currentRow = row;
      
      // Only single-block rows other than row 0 can re-arm the pickup, and row 0 is excluded so
      // that i - 1 stays a valid row.
      if ((row != 0) && (this.blocks[row].length == 1)) {
        spawnHazardAbove(row);
      }
    }
  }
  
  /**
   * Creates a new Player keeping the current form, so initPlayObjects must have made one first. It
   * stands the player on column 0 of GameConfig.startRow, then sizes the position from the sprite
   * layer and rebuilds the body box from the final position.
   */
  public void placePlayer()
  {
    this.player = new Player(this.player.form);
    
    this.spawnRow = GameConfig.startRow;
    this.landingRow = this.spawnRow;
    
    this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
    this.player.box.x += this.player.position.x;
    this.player.box.y += this.player.position.y;
    // The first box is built only to read the body box offset; x is the block's centre minus that
    // box's x.
    this.player.position.x = (this.blocks[this.landingRow][0].getCenterX() - this.player.box.x);
    this.player.position.y = (this.blocks[this.landingRow][0].y - this.player.sprite.layers[this.player.animation].height + GameConfig.footOffset);
    this.player.position.width = this.player.sprite.layers[this.player.animation].width;
    this.player.position.height = this.player.sprite.layers[this.player.animation].height;
    this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
    this.player.box.x += this.player.position.x;
    this.player.box.y += this.player.position.y;
  }
  
  /**
   * Rebuilds the hit box from the sprite's hitBoxPart rectangle. Each += form amounts to an
   * assignment (x becomes position.x plus offset.x). A mirrored sprite ignores the offset's x and
   * starts the box at position.x.
   */
  public void updatePlayerRect() {
    this.player.hitOffset = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.hitBoxPart, this.player.mirrored);
    if (!this.player.mirrored) {
      this.player.hitBox.x += (this.player.position.x + this.player.hitOffset.x - this.player.hitBox.x);
      this.player.hitBox.y += (this.player.position.y + this.player.hitOffset.y - this.player.hitBox.y);
      this.player.hitBox.width = this.player.hitOffset.width;
      this.player.hitBox.height = this.player.hitOffset.height;
    } else {
      this.player.hitBox.x += (this.player.position.x - this.player.hitBox.x);
      this.player.hitBox.y += (this.player.position.y + this.player.hitOffset.y - this.player.hitBox.y);
      this.player.hitBox.width = this.player.hitOffset.width;
      this.player.hitBox.height = this.player.hitOffset.height;
    }
  }
  
  /**
   * During a move, keeps the player's boxes in step with the animation. On auto-scroll levels,
   * while the world scrolls, the player moves scrollSpeed against the scroll direction. The body
   * box and hit box are then rebuilt, and on frame 0 the position shifts by the body box change so
   * the body stays put while the pose changes.
   */
  public void applyPlayerMotion() {
    if ((this.isFalling) || (this.isAttacking) || (this.isJumping)) {
      if (((GameState.gameMode == 2) || (GameState.levelType == 2)) && (GameState.autoScroll)) {
        if ((GameState.autoScroll) && (GameState.scrolling)) {
          switch (GameState.scrollDirection) {
          case 0: 
            this.player.position.y -= GameConfig.scrollSpeed;
            break;
          case 1: 
            this.player.position.y += GameConfig.scrollSpeed;
          }
          
        }
      }
      
      this.player.lastBox.x = this.player.box.x;
      this.player.lastBox.y = this.player.box.y;
      this.player.lastBox.width = this.player.box.width;
      this.player.lastBox.height = this.player.box.height;
      this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
      this.player.box.x += this.player.position.x;
      this.player.box.y += this.player.position.y;
      
      this.player.hitOffset = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.hitBoxPart, this.player.mirrored);
      if (!this.player.mirrored) {
        this.player.hitBox.x += (this.player.position.x + this.player.hitOffset.x - this.player.hitBox.x);
        this.player.hitBox.y += (this.player.position.y + this.player.hitOffset.y - this.player.hitBox.y);
        this.player.hitBox.width = this.player.hitOffset.width;
        this.player.hitBox.height = this.player.hitOffset.height;
      } else {
        this.player.hitBox.x += (this.player.position.x - this.player.hitBox.x);
        this.player.hitBox.y += (this.player.position.y + this.player.hitOffset.y - this.player.hitBox.y);
        this.player.hitBox.width = this.player.hitOffset.width;
        this.player.hitBox.height = this.player.hitOffset.height;
      }
      
      // Forms 1 to 3: animations 2 and 4 move by box minus lastBox, and 3 and 5 by lastBox minus
      // box; lastBox x 50 and a new box x 56 under animation 2 moves x by +6.
      if (this.player.frame == 0) {
        if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
          if ((this.player.animation == 2) || (this.player.animation == 4)) {
            this.player.position.x += (this.player.box.x - this.player.lastBox.x);
            this.player.position.y += (this.player.box.y - this.player.lastBox.y);
          } else if ((this.player.animation == 3) || (this.player.animation == 5)) {
            this.player.position.x += (this.player.lastBox.x - this.player.box.x);
            this.player.position.y += (this.player.lastBox.y - this.player.box.y);
          }
        }
        else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
          if (((this.player.animation == 0) && (this.player.animation == 5)) || (this.player.mirrored)) {
            if (((this.player.animation != 0) || (this.player.animation != 5)) && (this.player.mirrored)) {
              this.player.position.x += (this.player.lastBox.x - this.player.box.x);
              this.player.position.y += (this.player.box.y - this.player.lastBox.y);
            }
          } else {
            this.player.position.x += (this.player.box.x - this.player.lastBox.x);
            this.player.position.y += (this.player.box.y - this.player.lastBox.y);
          }
        }
      }
    }
  }
  
  /**
   * Steps the player's animation by one frame. Forms 1 to 3 and forms 4 to 6 each have their own
   * table of animations. Move animations set GameState.scrolling on frames 3 to 6 only, so the
   * world scrolls in the middle of a move. A move ends when its frame reaches blockCount minus 2:
   * a 10-frame move ends on frame 8, so its last two frames are never shown.
   */
  public void advancePlayerAnim()
  {
    if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
      switch (this.player.animation) {
      case 0: 
        this.player.frame += 1;
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount) {
          this.player.frame = 0;
          this.player.animation = 0;
        }
        break;
      case 1: 
        this.player.frame += 1;
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount) {
          this.player.frame = 0;
          this.player.animation = 1;
        }
        break;
      // At the end of a move, lastBox keeps the final body box, the player returns to idle
      // (animation 0 or 1 by side), the move flag and jumpInProgress clear, and resetPlayerPose
      // keeps the body where the move left it.
      case 2: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.animation = 0;this.player.frame = 0;
          this.isFalling = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 3: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.animation = 1;this.player.frame = 0;
          this.isJumping = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 4: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.animation = 0;this.player.frame = 0;
          this.isFalling = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 5: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.frame = 0;this.player.animation = 1;
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.isJumping = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 6: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 0;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 7: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 1;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      // Fall animation for forms 1 to 3: it holds frame 0 and drops 9 pixels per frame.
      case 8: 
        this.player.frame = 0;
        this.player.position.y += 9;
        break;
      case 9: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 0;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 10: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 1;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      }
      
    }
    
    // Forms 4 to 6 use a separate table, and form numbers never overlap with the branch above, so
    // only one branch runs per call.
    if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
      switch (this.player.animation) {
      // The idle animation here has a single frame.
      case 0: 
        this.player.frame += 1;
        if (this.player.frame >= 1) {
          this.player.frame = 0;
          this.player.animation = 0;
        }
        break;
      case 1: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 0;
          this.isJumping = (this.isFalling = false);
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 2: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.frame = 0;this.player.animation = 0;
          this.isJumping = (this.isFalling = false);
          GameState.jumpInProgress = false;
          resetPlayerPose();
        }
        break;
      case 3: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.isAttacking = false;
          this.player.frame = 0;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          this.player.animation = 0;
          resetPlayerPose();
        }
        break;
      case 4: 
        this.player.frame += 1;
        if ((this.player.frame == 3) || (this.player.frame == 4) || (this.player.frame == 5) || (this.player.frame == 6)) {
          GameState.scrolling = true;
        } else {
          GameState.scrolling = false;
        }
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 2) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.isAttacking = false;
          GameState.jumpInProgress = false;
          this.player.frame = 0;this.player.animation = 0;
          resetPlayerPose();
        }
        break;
      // Fall animation for forms 4 to 6: it holds frame 2 and drops 9 pixels per frame.
      case 5: 
        this.player.frame = 2;
        this.player.position.y += 9;
      }
    }
  }
  
  /**
   * Called after a move switches back to idle. It shifts position.x so the new pose's body box
   * starts at lastBox.x, then restores the body box to lastBox. The hit box is resized keeping its
   * horizontal centre and bottom edge: width 20 to 30 moves x left by 5, height 40 to 50 moves y
   * up by 10.
   */
  public void resetPlayerPose()
  {
    this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
    this.player.box.x += this.player.position.x;
    this.player.box.y += this.player.position.y;
    this.player.position.x += (this.player.lastBox.x - this.player.box.x);
    this.player.box.x = this.player.lastBox.x;
    this.player.box.y = this.player.lastBox.y;
    this.player.box.width = this.player.lastBox.width;
    this.player.box.height = this.player.lastBox.height;
    this.player.hitOffset = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.hitBoxPart, this.player.mirrored);
    this.player.hitBox.x -= (this.player.hitOffset.width - this.player.hitBox.width) / 2;
    this.player.hitBox.y -= this.player.hitOffset.height - this.player.hitBox.height;
    this.player.hitBox.width = this.player.hitOffset.width;
    this.player.hitBox.height = this.player.hitOffset.height;
  }
  
  /**
   * Called after a form change, once setPlayerBoundsFromFrame has stored the old sprite size in
   * lastBox. It raises position.y by the height gained so the feet stay in place (48 to 64 high
   * lifts y by 16), rebuilds the body box, and resizes the hit box from tile part 0 keeping centre
   * and bottom.
   */
  public void recomputePlayerBox()
  {
    Rect altBox = new Rect();
    
    this.player.sizeBox.width = this.player.sprite.layers[this.player.animation].width;
    this.player.sizeBox.height = this.player.sprite.layers[this.player.animation].height;
    this.player.position.y -= this.player.sizeBox.height - this.player.lastBox.height;
    this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
    this.player.box.x += this.player.position.x;
    this.player.box.y += this.player.position.y;
    
    altBox = this.player.sprite.getTileRect(this.player.animation, this.player.frame, 0, this.player.mirrored);
    this.player.hitBox.x -= (altBox.width - this.player.hitBox.width >> 1);
    this.player.hitBox.y -= altBox.height - this.player.hitBox.height;
    this.player.hitBox.width = altBox.width;
    this.player.hitBox.height = altBox.height;
    
    this.player.lastBox.x = this.player.box.x;
    this.player.lastBox.y = this.player.box.y;
  }
  
  /**
   * Must run before the form changes, because recomputePlayerBox compares the new sprite height
   * with this one.
   */
  public void setPlayerBoundsFromFrame()
  {
    this.player.lastBox.width = this.player.sprite.layers[this.player.animation].width;
    this.player.lastBox.height = this.player.sprite.layers[this.player.animation].height;
  }
  
  /**
   * Draws the transform effect next to the player while it plays, forms 1 and 3 sitting 20 pixels
   * further right. x is position minus the size difference plus the sprite width: x 50, effect 40
   * wide, sprite 30 wide gives 50 - 10 + 30 = 70.
   */
  public void paintPlayerFrame(Graphics g) {
    int xOffset = 0;
    if (this.finishAnim.active) {
      if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 3)) {
        xOffset = 20;
      }
      int colToAttach = this.player.position.x - (this.finishSprite.layers[this.finishAnim.animation].width - this.player.sprite.layers[this.player.animation].width) + this.player.sprite.layers[this.player.animation].width + xOffset;
      
      int rowToAttach = this.player.position.y - (this.finishSprite.layers[this.finishAnim.animation].height - this.player.sprite.layers[this.player.animation].height) + this.player.sprite.layers[this.player.animation].height / 2;
      
      this.finishSprite.drawRow(g, GameState.renderer, false, this.finishAnim.animation, this.finishAnim.frame, colToAttach, rowToAttach, 0);
    }
  }
  
  /**
   * Paints screen 11. The banner loops its frames, the number strip plays once at x = half width
   * minus 100, and the result panel is drawn on every frame after the strip's last frame.
   */
  public void drawClearBanner(Graphics g) {
    int width = 200;
    int nested = 0;
    this.bannerY = 0;
    if (this.markerSprite != null) {
      this.numberY = (this.bannerY + this.numberSprite.layers[0].height + 40);
    }
    
    this.fontSpacing = 15;
    
    this.bannerSprite.drawRow(g, GameState.renderer, false, 0, this.bannerAnim.frame, 0, this.bannerY, 0);
    if (this.topBanner != null) {
      g.drawImage(this.topBanner, GameState.halfWidth - (this.topBanner.getWidth() >> 1), 0, 20);
    }
    
    int x = GameState.halfWidth - (width >> 1);
    
    this.numberSprite.drawRow(g, GameState.renderer, false, 0, this.numberAnim.frame, x, GameConfig.resultPanelY + this.bannerSprite.getLayerHeight(0), 0);
    
    if (this.numberAnim.frame < this.numberSprite.layers[0].blockCount - 1) {
      this.numberAnim.frame += 1;
      if (nested < 40) {
        nested += 10;
      }
    } else {
      paintResultPanel(g);
    }
    
    if (this.bannerAnim.frame >= this.bannerSprite.layers[0].blockCount - 1) {
      this.bannerAnim.frame = 0;
    } else {
      this.bannerAnim.frame += 1;
    }
  }
  
  /**
   * Draws the flash at the player position while it plays, resetting the clip first to the full
   * screen.
   */
  public void drawFlash(Graphics g)
  {
    if (this.flashAnim.active) {
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      this.flashSprite.drawRow(g, GameState.renderer, false, this.flashAnim.animation, this.flashAnim.frame, this.player.position.x, this.player.position.y, 0);
    }
  }
  
  /**
   * Plays the transform effect once. It then deactivates and drops finishSprite, so the next
   * transform's loadExitSprite loads it again.
   */
  public void advanceFinishAnim()
  {
    if (this.finishAnim.active) {
      switch (this.finishAnim.animation) {
      case 0: 
        this.finishAnim.frame += 1;
        if (this.finishAnim.frame >= this.finishSprite.layers[this.finishAnim.animation].blockCount) {
          this.finishAnim.frame = 0;
          this.finishAnim.animation = 0;
          this.finishAnim.active = false;
          this.finishSprite = null;
        }
        break;
      }
    }
  }
  
  /**
   * Loops the power effect's frames while it is active; paintHud starts and stops it.
   */
  public void advanceHitAnim() {
    if (this.hitAnim.active) {
      switch (this.hitAnim.animation) {
      case 0: 
        this.hitAnim.frame += 1;
        if (this.hitAnim.frame >= this.hitSprite.layers[this.hitAnim.animation].blockCount) {
          this.hitAnim.frame = 0;
          this.hitAnim.animation = 0;
        }
        break;
      }
    }
  }
  public void advanceBannerAnim() {
    if (this.bannerAnim.active) {
      switch (this.bannerAnim.animation) {
      case 0: 
        this.bannerAnim.frame += 1;
        if (this.bannerAnim.frame >= this.bannerSprite.layers[this.bannerAnim.animation].blockCount) {
          this.bannerAnim.frame = 0;
          this.bannerAnim.animation = 0;
        }
        break;
      }
    }
  }
  
  /**
   * Toggles between forms 1 and 5 while the transform effect is active, which handlePlayKey sets
   * first. The old sprite is unloaded, the new form loaded from frame 0, and the hit box and
   * position size are refreshed keeping the hit box centre and bottom. Key 19 only calls it for
   * forms 1 and 5.
   */
  public void resetPlayerState()
  {
    GameState.formSwitchRequested = false;
    if (this.finishAnim.active) {
      releaseStageSprite();
      switch (this.player.form) {
      case 5: 
        this.player.form = 1;
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 0;
        } else {
          this.player.mirrored = false;
          this.player.animation = 1;
        }
        break;
      case 1: 
        this.player.form = 5;
        
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 0;
        } else {
          this.player.mirrored = true;
          this.player.animation = 0;
        }
        break;
      }
      
      this.player.lastBox.x = this.player.box.x;
      this.player.lastBox.y = this.player.box.y;
      this.player.frame = 0;
      this.player.loadForm(this.player.form);
    }
    this.player.hitOffset = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.hitBoxPart, this.player.mirrored);
    this.player.hitBox.x -= (this.player.hitOffset.width - this.player.hitBox.width) / 2;
    this.player.hitBox.y -= this.player.hitOffset.height - this.player.hitBox.height;
    this.player.hitBox.width = this.player.hitOffset.width;
    this.player.hitBox.height = this.player.hitOffset.height;
    this.player.position.width = this.player.sprite.layers[this.player.animation].width;
    this.player.position.height = this.player.sprite.layers[this.player.animation].height;
  }
  
  /**
   * Unloads the current form's sprite before another form is loaded.
   */
  public void releaseStageSprite()
  {
    if (this.player.sprite != null)
      this.player.sprite.unload();
  }
  
  /**
   * Builds the opening layout. Rows 0 to 3 hold one block and rows 4 and 5 two, and the lane
   * arguments depend on laneCount (lane 3 with four or more lanes, lane 1 with three). Each row
   * takes the next blockIndex and counts toward platformCounter.
   */
  public void buildBlockGrid()
  {
    this.blocks = new ActorSprite[10][4];
    short[] colMap = new short[8];
    short[] pattern1 = { 1, 2, 3 };
    this.jumpCount = 2;
    int i = 0;
    for (int row = 0; row < GameConfig.rowCount; row++) {
      switch (row) {
      case 0: 
        this.blocks[row] = new ActorSprite[1];
        this.blocks[row][0] = new ActorSprite((short)0, this.blockIndex, (short)1, (short)0, false, false);
        
        break;
      case 1: 
        this.blocks[row] = new ActorSprite[1];
        this.blocks[row][0] = new ActorSprite((short)1, this.blockIndex, (short)1, (short)0, false, false);
        
        this.blocks[row][0] = new ActorSprite((short)2, this.blockIndex, (short)1, (short)0, false, false);
        
        break;
      case 2: 
        this.blocks[row] = new ActorSprite[1];
        if (GameConfig.laneCount >= 4) {
          this.blocks[row][0] = new ActorSprite((short)3, this.blockIndex, (short)1, (short)0, false, true);
        }
        else if (GameConfig.laneCount == 3) {
          this.blocks[row][0] = new ActorSprite((short)1, this.blockIndex, (short)1, (short)0, false, true);
        }
        break;
      case 3: 
        this.blocks[row] = new ActorSprite[1];
        this.blocks[row][0] = new ActorSprite((short)2, this.blockIndex, (short)1, (short)0, false, true);
        
        break;
      case 4: 
      case 5: 
        this.blocks[row] = new ActorSprite[2];
        this.blocks[row][0] = new ActorSprite((short)2, this.blockIndex, (short)1, (short)0, false, true);
        
        if (GameConfig.laneCount >= 4) {
          this.blocks[row][1] = new ActorSprite((short)3, this.blockIndex, (short)1, (short)0, false, true);
        }
        else if (GameConfig.laneCount == 3) {
          this.blocks[row][1] = new ActorSprite((short)1, this.blockIndex, (short)1, (short)0, false, true);
        }
        
        break;
      }
      this.blockIndex = ((short)(this.blockIndex + 1));
      
      this.state.platformCounter += 1;
    }
    
    // With blockIndex starting at 0 and rowCount 6 this gives currentRow 5, so the first recycled
    // row goes beyond the last row built.
    this.currentRow = (this.blockIndex - 1);
  }
  
  /**
   * Loads each bonus sheet once, keeping sheets already loaded, and records one frame's width (a
   * third of the sheet) and the full height per type.
   */
  public void loadBonusImages()
  {
    this.bonusImageWidths = new int[4];
    this.bonusImageHeights = new int[4];
    if (this.bonusImage0 == null) {
      this.bonusImage0 = ImageLoader.getImage(43008);
    }
    
    this.bonusImageWidths[0] = (this.bonusImage0.getWidth() / 3);
    this.bonusImageHeights[0] = this.bonusImage0.getHeight();
    if (this.bonusImage1 == null) {
      this.bonusImage1 = ImageLoader.getImage(41984);
    }
    
    this.bonusImageWidths[1] = (this.bonusImage1.getWidth() / 3);
    this.bonusImageHeights[1] = this.bonusImage1.getHeight();
    if (this.bonusImage2 == null) {
      this.bonusImage2 = ImageLoader.getImage(45056);
    }
    
    this.bonusImageWidths[2] = (this.bonusImage2.getWidth() / 3);
    this.bonusImageHeights[2] = this.bonusImage2.getHeight();
    if (this.bonusImage3 == null) {
      this.bonusImage3 = ImageLoader.getImage(44032);
    }
    
    this.bonusImageWidths[3] = (this.bonusImage3.getWidth() / 3);
    this.bonusImageHeights[3] = this.bonusImage3.getHeight();
  }
  
  /**
   * Fills every inactive pool slot with a new item, chosen by level band. Nothing spawns while no
   * lane is free, including the types that do not use lanes. Levels outside 0 to 19 leave the type
   * as it was.
   */
  public void spawnBonusItems()
  {
    if (this.bonusSlots.isEmpty()) {
      return;
    }
    
    for (int i = 0; i < this.bonusItems.length; i++) {
      if (!this.bonusItems[i].active) {
        this.bonusItems[i].active = true;
        this.bonusItems[i].state = 0;
        switch (GameState.level) {
        case 0: 
        case 1: 
        case 2: 
        case 3: {
          byte[] items2 = { 0, 2 };
          
          int randIndex = randomInRange(0, items2.length - 1);
          this.bonusItems[i].type = items2[randIndex];
          break;
        }
        case 4: 
        case 5: 
        case 6: 
        case 7: {
          byte[] items3 = { 1, 3 };
          
          int randIndex = randomInRange(0, items3.length - 1);
          this.bonusItems[i].type = items3[randIndex];
          break;
        }
        case 8: 
        case 9: 
        case 10: 
        case 11: {
          byte[] items1 = { 0, 1, 2 };
          
          int randIndex = randomInRange(0, items1.length - 1);
          this.bonusItems[i].type = items1[randIndex];
          break;
        }
        case 12: 
        case 13: 
        case 14: 
        case 15: {
          byte[] items4 = { 0, 2, 3 };
          
          int randIndex = randomInRange(0, items4.length - 1);
          this.bonusItems[i].type = items4[randIndex];
          break;
        }
        case 16: 
        case 17: 
        case 18: 
        case 19: {
          byte[] items5 = { 0, 1, 2, 3 };
          
          int randIndex = randomInRange(0, items5.length - 1);
          this.bonusItems[i].type = items5[randIndex];
          break;
        }
        }
        
        // Type 2 starts near the left edge at one eighth of the screen height, and type 0 starts
        // at the top right corner.
        if (this.bonusItems[i].type == 2) {
          this.bonusItems[i].lane = 0;
          this.bonusItems[i].bounds.x = 10;
          this.bonusItems[i].bounds.y = (GameState.screenHeight >> 3);
          
          this.bonusItems[i].bounds.width = this.bonusImageWidths[this.bonusItems[i].type];
          this.bonusItems[i].bounds.height = this.bonusImageHeights[this.bonusItems[i].type];
        }
        
        if (this.bonusItems[i].type == 3) {
          // Types 1 and 3 take a random free lane and start above the screen, staggered by half a
          // screen per slot. Lane 3 with 60 wide lanes and a 20 wide frame gives x = 120 + 30 - 10
          // = 140; slot 2 on a 320 high screen gives y = -640.
          int randIndex = randomInRange(0, this.bonusSlots.size() - 1);
          this.bonusItems[i].lane = this.bonusSlots.removeAt(randIndex);
          this.bonusItems[i].bounds.x = (this.scrollRect.x + (this.bonusItems[i].lane - 1) * this.scrollRect.width + ((this.scrollRect.width >> 1) - (this.bonusImageWidths[this.bonusItems[i].type] >> 1)));
          
          this.bonusItems[i].bounds.y = (-(GameState.screenHeight + i * (GameState.screenHeight >> 1)));
          
          this.bonusItems[i].bounds.width = this.bonusImageWidths[this.bonusItems[i].type];
          this.bonusItems[i].bounds.height = this.bonusImageHeights[this.bonusItems[i].type];
        }
        if (this.bonusItems[i].type == 0) {
          this.bonusItems[i].lane = 3;
          this.bonusItems[i].bounds.x = (GameState.screenWidth - this.bonusImageWidths[0]);
          
          this.bonusItems[i].bounds.y = 0;
          this.bonusItems[i].bounds.width = this.bonusImageWidths[this.bonusItems[i].type];
          this.bonusItems[i].bounds.height = this.bonusImageHeights[this.bonusItems[i].type];
        }
        if (this.bonusItems[i].type == 1) {
          int randIndex = randomInRange(0, this.bonusSlots.size() - 1);
          this.bonusItems[i].lane = this.bonusSlots.removeAt(randIndex);
          this.bonusItems[i].bounds.x = (this.scrollRect.x + (this.bonusItems[i].lane - 1) * this.scrollRect.width + ((this.scrollRect.width >> 1) - (this.bonusImageWidths[this.bonusItems[i].type] >> 1)));
          
          this.bonusItems[i].bounds.y = (-(GameState.screenHeight + i * (GameState.screenHeight >> 1)));
          this.bonusItems[i].bounds.width = this.bonusImageWidths[this.bonusItems[i].type];
          this.bonusItems[i].bounds.height = this.bonusImageHeights[this.bonusItems[i].type];
        }
        
        assignBonusMotion(this.bonusItems[i].type, i);
      }
    }
  }
  
  /**
   * Sets drift and fall speed for item i by level band. Direction 1 drifts left, 2 drifts right
   * and 3 falls straight (speedX 0). speedY is picked inclusively from each band's range, for
   * example 2 to 5 in levels 4 to 7. Types a band does not list keep their previous motion.
   */
  public void assignBonusMotion(int value, int i)
  {
    switch (GameState.level) {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
      switch (value) {
      case 0: 
        this.bonusItems[i].direction = 1;
        this.bonusItems[i].speedY = randomInRange(2, 3);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 2: 
        this.bonusItems[i].direction = 2;
        this.bonusItems[i].speedY = randomInRange(2, 3);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed; }
      break;
    
    case 4: 
    case 5: 
    case 6: 
    case 7: 
      switch (value) {
      case 1: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(2, 5);
        this.bonusItems[i].speedX = 0;
        break;
      case 3: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(2, 5);
        this.bonusItems[i].speedX = 0; }
      break;
    
    case 8: 
    case 9: 
    case 10: 
    case 11: 
      switch (value) {
      case 0: 
        this.bonusItems[i].direction = 1;
        this.bonusItems[i].speedY = randomInRange(3, 8);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 1: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(4, 8);
        this.bonusItems[i].speedX = 0;
        break;
      case 2: 
        this.bonusItems[i].direction = 2;
        this.bonusItems[i].speedY = randomInRange(3, 8);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed; }
      break;
    
    case 12: 
    case 13: 
    case 14: 
    case 15: 
      switch (value) {
      case 0: 
        this.bonusItems[i].direction = 1;
        this.bonusItems[i].speedY = randomInRange(4, 6);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 2: 
        this.bonusItems[i].direction = 2;
        this.bonusItems[i].speedY = randomInRange(4, 6);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 3: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(6, 8);
        this.bonusItems[i].speedX = 0; }
      break;
    
    case 16: 
    case 17: 
    case 18: 
    case 19: 
      switch (value) {
      case 0: 
        this.bonusItems[i].direction = 1;
        this.bonusItems[i].speedY = randomInRange(6, 8);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 1: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(6, 8);
        this.bonusItems[i].speedX = 0;
        break;
      case 2: 
        this.bonusItems[i].direction = 2;
        this.bonusItems[i].speedY = randomInRange(6, 8);
        this.bonusItems[i].speedX = GameConfig.bonusSideSpeed;
        break;
      case 3: 
        this.bonusItems[i].direction = 3;
        this.bonusItems[i].speedY = randomInRange(6, 8);
        this.bonusItems[i].speedX = 0; }
      break;
    }
  }
  
  /**
   * Moves each active, uncollected item. It falls by speedY, plus scrollSpeed in direction 0 while
   * the world scrolls on normal levels, and drifts sideways by speedX, bouncing off the screen
   * edges. Items lower than twice the screen height are freed and respawned, and the flash
   * animation is advanced after the loop.
   */
  public void moveBonusItems() {
    for (int i = this.bonusItems.length - 1; i >= 0; i--) {
      if ((this.bonusItems[i].active) && (this.bonusItems[i].state != 2))
      {
        int gravity = 0;
        if ((GameState.gameMode == 2) || (GameState.levelType == 2)) {
          this.bonusItems[i].bounds.y += (gravity + this.bonusItems[i].speedY);
        } else if (GameState.scrolling) {
          switch (GameState.scrollDirection) {
          case 0: 
            this.bonusItems[i].bounds.y += (gravity + this.bonusItems[i].speedY + GameConfig.scrollSpeed);
            break;
          case 1: 
            this.bonusItems[i].bounds.y += (gravity + this.bonusItems[i].speedY);
          }
          
        } else {
          this.bonusItems[i].bounds.y += (gravity + this.bonusItems[i].speedY);
        }
        if (this.bonusItems[i].direction == 1) {
          this.bonusItems[i].bounds.x -= this.bonusItems[i].speedX;
          // Bounce: an item pushed past an edge is put back on it and turns around, so x stays
          // within 0 and screenWidth minus its width.
          if (this.bonusItems[i].bounds.x < 0) {
            this.bonusItems[i].bounds.x = 0;
            this.bonusItems[i].direction = 2;
          }
        }
        else if (this.bonusItems[i].direction == 2) {
          this.bonusItems[i].bounds.x += this.bonusItems[i].speedX;
          if (this.bonusItems[i].bounds.x + this.bonusItems[i].bounds.width > GameState.screenWidth) {
            this.bonusItems[i].bounds.x = (GameState.screenWidth - this.bonusItems[i].bounds.width);
            this.bonusItems[i].direction = 1;
          }
        }
        if (this.bonusItems[i].bounds.y >= GameState.screenHeight << 1) {
          if (this.bonusItems[i].takesLane()) this.bonusSlots.add(this.bonusItems[i].lane);
          this.bonusItems[i].reset();
          spawnBonusItems();
        }
      }
    }
    if (this.flashAnim.active) {
      updateClearAnim();
    }
  }
  
  /**
   * Returns a value from min to max inclusive. The span is max + 1 - min, replaced by 1 when it is
   * 0 so the remainder never divides by zero. Negative nextInt values are folded by abs of the
   * remainder: for (2, 5) the span is 4 and nextInt -7 gives -3, then 3, returning 5.
   */
  public static int randomInRange(int min, int max) {
    int toAdd = 0;
    
    if (max + 1 - min == 0) {
      toAdd = Math.abs(max + 1 - min + 1);
    } else {
      toAdd = Math.abs(max + 1 - min);
    }
    return Math.abs(rng.nextInt() % toAdd) + min;
  }
  
  /**
   * Loads the four pickup sheets and the pickup effect sprite into shared GameState fields, each
   * only if not already loaded.
   */
  public void loadHazardImages() {
    if (GameState.pickupImage0 == null) {
      GameState.pickupImage0 = ImageLoader.getImage(53248);
    }
    if (GameState.pickupImage1 == null) {
      GameState.pickupImage1 = ImageLoader.getImage(53249);
    }
    if (GameState.pickupImage2 == null) {
      GameState.pickupImage2 = ImageLoader.getImage(53250);
    }
    if (GameState.pickupImage3 == null) {
      GameState.pickupImage3 = ImageLoader.getImage(53251);
    }
    
    if (GameState.pickupEffectSprite == null) {
      GameState.pickupEffectSprite = new TileMap();
      GameState.pickupEffectSprite.loadMap(52224);
      GameState.pickupEffectSprite.init(52226);
    }
  }
  
  /**
   * Loads two shared images and the GameState tile map, each only if missing.
   */
  public void loadPauseImages() {
    if (GameState.kindImage1 == null) {
      GameState.kindImage1 = ImageLoader.getImage(52245);
    }
    
    if (GameState.kindImage2 == null) {
      GameState.kindImage2 = ImageLoader.getImage(52227);
    }
    
    if (this.state.tileMap == null) {
      this.state.tileMap = new TileMap();
      this.state.tileMap.loadMap(52225);
      this.state.tileMap.init(52244);
    }
  }
  
  /**
   * Loads the HUD backdrop, its tail and the three progress bar images, keeping any already
   * loaded.
   */
  public void loadHudImages()
  {
    if (backdropImage == null) {
      backdropImage = ImageLoader.getImage(28675);
    }
    
    if (this.backdropTail == null) {
      this.backdropTail = ImageLoader.getImage(28676);
    }
    
    if (this.wallImageLeft == null) {
      this.wallImageLeft = ImageLoader.getImage(28678);
    }
    
    if (this.wallImageTile == null) {
      this.wallImageTile = ImageLoader.getImage(28679);
    }
    
    if (this.wallImageRight == null) {
      this.wallImageRight = ImageLoader.getImage(28680);
    }
  }
  
  /**
   * Loads assets by command. Command 2 reloads menu images and 30 loads the game-over images.
   * Command 4 runs one loading step, idx being the loading counter: steps 1, 3 and 5 load their
   * groups and every other step loads nothing. Every command 4 path returns, so it never falls
   * into command 30.
   */
  public void onEventLoad(int idx, int commandID) {
    switch (commandID) {
    case 2: 
      menu.releaseImages();
      menu.loadImages();
      break;
    case 4: 
      switch (idx) {
      case 1: 
        menu.loadAllImages();
        loadHazardImages();
        loadPauseImages();
        return;
      case 3: 
        loadHudImages();
        loadFlashSprite();
        return;
      case 5: 
        // Built once per load; each faded copy shares its index with the original frame.
        if (spriteFrames == null) {
          spriteFrames = ImageLoader.loadSprites(28673);
          spriteFramesFaded = new Sprite[spriteFrames.length];
          for (int i = 0; i < spriteFrames.length; i++) {
            spriteFramesFaded[i] = spriteFrames[i].copyWithIndex(255);
          }
        }
        return;
      default: 
        return;
      }
    case 30: 
      if (this.gameOverTop == null) {
        this.gameOverTop = ImageLoader.getImage(47104);
      }
      if (this.gameOverBottom == null) {
        this.gameOverBottom = ImageLoader.getImage(49152);
      }
      if (this.gameOverMiddle == null) {
        this.gameOverMiddle = ImageLoader.getImage(47105);
      }
      break;
    }
  }
  
  /**
   * Creates the clear-banner animation states and sprites only if missing; releaseBannerSprites
   * nulls them so the next level clear loads them again.
   */
  public void loadBannerSprites() {
    if (this.bannerAnim == null) {
      this.bannerAnim = new AnimState();
    }
    
    if (this.numberAnim == null) {
      this.numberAnim = new AnimState();
    }
    if (this.bannerSprite == null) {
      this.bannerSprite = new TileMap();
      this.bannerSprite.loadMap(40960);
      this.bannerSprite.init(40961);
    }
    if (this.numberSprite == null) {
      this.numberSprite = new TileMap();
      this.numberSprite.loadMap(39936);
      this.numberSprite.init(39937);
    }
    if (this.topBanner == null) {
      this.topBanner = ImageLoader.getImage(63488);
    }
  }
  
  public void releaseBannerSprites() {
    this.bannerAnim = null;
    this.numberAnim = null;
    this.bannerSprite = null;
    this.numberSprite = null;
    this.topBanner = null;
  }
  
  /**
   * Always makes a new map; paintHud calls this only when the power effect is not already running.
   */
  public void loadHitSprite() {
    this.hitSprite = new TileMap();
    this.hitSprite.loadMap(28672);
    this.hitSprite.init(28677);
  }
  
  public void releaseHitSprite() {
    if (this.hitSprite != null) {
      this.hitSprite = null;
    }
  }
  
  /**
   * Loaded only if missing; advanceFinishAnim nulls it when the effect ends.
   */
  public void loadExitSprite() {
    if (this.finishSprite == null) {
      this.finishSprite = new TileMap();
      this.finishSprite.loadMap(34816);
      this.finishSprite.init(34817);
    }
  }
  
  public void loadFlashSprite() {
    this.flashSprite = new TileMap();
    this.flashSprite.loadMap(46080);
    this.flashSprite.init(46081);
  }
  
  /**
   * Releases assets by command: 2 drops menu images, 4 drops everything the play screen built, and
   * 30 drops the game-over images. Other command ids release nothing.
   */
  public void releaseAssets(int commandID) {
    switch (commandID) {
    case 2: 
      menu.releaseImages();
      break;
    case 4: 
      if (this.stage != null) {
        this.stage = null;
      }
      
      if (this.player != null) {
        this.player = null;
      }
      
      GameState.kindImage1 = null;
      GameState.kindImage2 = null;
      this.state.tileMap = null;
      // After this the grid is null, so a new startLevel (buildBlockGrid) must run before any
      // frame touches blocks.
      for (int i = 0; i < GameConfig.rowCount; i++) {
        for (int j = 0; j < this.blocks[i].length; j++) {
          if (this.blocks[i][j] != null) {
            this.blocks[i][j] = null;
          }
        }
      }
      this.blocks = null;
      releaseBackdropImages();
      releaseHudImages();
      releaseTitleImages();
      this.pickup.release();
      if (this.flashSprite != null) {
        this.flashSprite = null;
      }
      if (this.bannerSprite != null) {
        this.bannerSprite = null;
      }
      if (spriteFrames != null) {
        spriteFrames = null;
      }
      break;
    case 30: 
      if (this.gameOverBottom != null) {
        this.gameOverBottom = null;
      }
      if (this.gameOverTop != null) {
        this.gameOverTop = null;
      }
      if (this.gameOverMiddle != null) {
        this.gameOverMiddle = null;
      }
      break;
    }
  }
  
  /**
   * While loading, each frame draws the loading screen and then runs the load step. paintLoading
   * has already advanced loadCounter, so the steps seen are 1 to 20.
   */
  public void paint(Graphics g) {
    if (!GameState.loading) {
      GameState.frameTimer.tick();
      if (GameState.screenId == 2) {
      }
      paintGame(g);
    } else {
      paintLoading(g);
      onEventLoad(GameState.loadCounter, 4);
    }
  }
  
  /**
   * The per-frame simulation is skipped on screens 32, 27, 2 and 29, but they are still painted.
   */
  public void paintGame(Graphics g) {
    if ((GameState.screenId != 32) && (GameState.screenId != 27) && (GameState.screenId != 2) && (GameState.screenId != 29))
    {
      updateByScreen();
    }
    paintCurrentScreen(g);
  }
  
  public void paintLoading(Graphics g) {
    int colorHex = 0;
    g.setColor(colorHex);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    
    // For example, loadCounter 7 shows 35 percent; 20 reaches 100.
    this.loadProgress = (GameState.loadCounter * 100 / 20);
    if (this.loadProgress >= 100) {
      this.loadProgress = 100;
    }
    
    colorHex = 16777215;
    g.setColor(colorHex);
    int barWidth = GameState.screenWidth / 100 * 100 + 4;
    
    int barHeight = 15;
    short screenH = GameState.screenHeight;
    short screenW = GameState.screenWidth;
    
    if (this.state.loadingSprite == null) {
      this.state.loadingSprite = new TileMap();
      this.state.loadingSprite.init(2049);
      this.state.loadingSprite.loadMap(2048);
    }
    
    if (this.loadProgress < 100) {
      if (this.loadFrame < this.state.loadingSprite.layers[0].blockCount) {
        this.state.loadingSprite.drawRow(g, GameState.renderer, false, 0, this.loadFrame, GameState.screenWidth - this.state.loadingSprite.getLayerWidth(0) >> 1, GameState.screenHeight - this.state.loadingSprite.getLayerHeight(0) >> 1, 1);
      }
      else
      {
        this.state.loadingSprite.drawRow(g, GameState.renderer, false, 0, this.state.loadingSprite.layers[0].blockCount - 1, GameState.screenWidth - this.state.loadingSprite.getLayerWidth(0) >> 1, GameState.screenHeight - this.state.loadingSprite.getLayerHeight(0) >> 1, 1);
        
        this.loadFrame = 0;
      }
      
      GameState.loadCounter += 1;
      // The loading sprite's frame advances on every second step.
      if (GameState.loadCounter % 2 == 0) {
        this.loadFrame += 1;
      }
    }
    else {
      // Loading finished: play screen 4 starts and the loading sprite is unloaded.
      GameState.screenId = 4;
      GameState.loading = false;
      GameState.loadCounter = 0;
      if (this.state.loadingSprite != null) {
        this.state.loadingSprite.unload();
        this.state.loadingSprite = null;
      }
    }
  }
  
  /**
   * A fresh show (param false) builds the menu, creates the play objects, stops sound and routes
   * by mode. In mode 0: screen 4 goes to the menu, screen 12 starts play, a level above 0 starts
   * it and waits on screen 32, and level 0 starts the first title page. Modes 1 and 2 start level
   * 0 with full lives behind the loading screen. A repeat show on screen 4 reloads the menu images
   * and opens the menu.
   */
  public void onShow(boolean param)
  {
    if (!param) {
      menu = new MenuScreen2(this.state);
      menu.allocate(8, 4);
      showScreen(0, true);
      
      GameState.menuIcon = null;
      
      menuIndex = 0;
      
      GameState.loadCounter = 0;
      
      initPlayObjects();
      this.host.stopSound();
      
      switch (GameState.gameMode) {
      case 0: 
        GameState.autoScroll = true;
        if (GameState.screenId == 4) {
          GameState.screenId = 2;
        } else if (GameState.screenId == 12) {
          GameState.screenId = 4;
          startLevel();
        } else if (GameState.level > 0) {
          startLevel();
          GameState.screenId = 32;
        } else {
          GameState.level = 0;
          startLevel();
          GameState.cutsceneIndex = 0;
          GameState.screenId = 7;
          loadTitleImages();
          setLoadingText();
        }
        break;
      case 2: 
        GameState.loading = true;
        GameState.level = 0;
        startLevel();
        GameState.lives = GameConfig.startLives;
        GameState.screenId = 4;
        GameState.autoScroll = true;
        this.resumeFromCheckpoint = false;
        break;
      case 1: 
        GameState.loading = true;
        GameState.level = 0;
        startLevel();
        GameState.lives = GameConfig.startLives;
        GameState.screenId = 4;
        this.resumeFromCheckpoint = false;
        break;
      }
      
    } else if (GameState.screenId == 4) {
      menu.releaseImages();
      menu.loadImages();
      GameState.screenId = 2;
    }
  }
  
  /**
   * Loads the images for the current title page; an index outside 0 to 8 loads nothing and keeps
   * the previous images.
   */
  public void loadTitleImages()
  {
    switch (GameState.cutsceneIndex) {
    case 0: 
    case 1: 
      this.titleBackground = ImageLoader.getImage(27650);
      this.titleCloudA = ImageLoader.getImage(25601);
      this.titleCloudB = ImageLoader.getImage(25602);
      this.titleLogo = ImageLoader.getImage(25600);
      this.titleFrame = 0;
      break;
    case 2: 
      this.titleBackground = ImageLoader.getImage(63489);
      this.titleLogo = ImageLoader.getImage(26624);
      break;
    case 3: 
      this.titleBackground = ImageLoader.getImage(63489);
      this.titleLogo = ImageLoader.getImage(27648);
      break;
    case 4: 
      this.titleBackground = ImageLoader.getImage(27650);
      this.titleLogo = ImageLoader.getImage(25600);
      this.titleCloudA = ImageLoader.getImage(25601);
      break;
    case 5: 
      this.titleBackground = ImageLoader.getImage(27650);
      this.titleOverlay = ImageLoader.getImage(50176);
      this.titleLogo = ImageLoader.getImage(27649);
      break;
    case 6: 
      this.titleBackground = ImageLoader.getImage(27650);
      this.titleOverlay = ImageLoader.getImage(50176);
      this.titleLogo = ImageLoader.getImage(63488);
      break;
    case 7: 
      this.titleBackground = ImageLoader.getImage(63489);
      this.titleStar = ImageLoader.getImage(51200);
      break;
    case 8: 
      this.titleBackground = ImageLoader.getImage(63489);
      this.titleStar = ImageLoader.getImage(51200);
      this.titleLogo = ImageLoader.getImage(27649);
    }
  }
  
  /**
   * Creates the pickup, the three animation states and a default player, all of which startLevel
   * and placePlayer read.
   */
  public void initPlayObjects()
  {
    this.pickup = new Pickup(this.state);
    this.finishAnim = new AnimState();
    this.flashAnim = new AnimState();
    this.player = new Player();
    this.hitAnim = new AnimState();
  }
  
  public void onHide(boolean keep)
  {
    if ((!keep) && (menu != null)) {
      menu = null;
    }
  }
  
  /**
   * Shows menu page index, and -1 means page 0 with a reset. Page 0 lists four options with
   * targets -1, 0, 2 and 3. Page 2 puts text 51 in the scrolling HUD with as many lines as fit.
   * Page 3 wraps text 45 and centres a panel for it.
   */
  public void showScreen(int index, boolean reset)
  {
    GameScreen2.sheet.setFont(GameScreen2.smallFont);
    if (index == -1) {
      this.prevScreen = 0;
      index = 0;
      currentScreen = 0;
      reset = true;
    }
    this.prevScreen = currentScreen;
    currentScreen = index;
    menu.setVisibleSlots(4);
    menu.setLayoutMode(0);
    if (reset) {
      menu.entries[index].reset();
    }
    switch (index) {
    case 0: {
      int[] items = { 21, GameState.soundOptionId, 16, 75 };
      int[] targets = { -1, 0, 2, 3 };
      int length = items.length;
      menu.setEntry(index, items, targets, -1, -1, length, -1, -1, -1, -1);
      menu.loadSlots(index, items, length);
      break;
    }
    case 2: {
      // A line takes 1.25 font heights: a 320 high screen with a 16 pixel font fits 290 / 20 = 14
      // lines.
      int lineCount = (GameState.screenHeight - 30) / (GameState.smallFontHeight + (GameState.smallFontHeight >> 2));
      String text = GameScreen2.texts.get(51);
      this.host.hud.setText(text, lineCount, false);
      menu.setEntry(index, null, null, 16, -1, 0, -1, 0, -1, 1);
      break;
    }
    case 3: {
      GameScreen2.textBox.wrapText(GameScreen2.sheet, GameScreen2.texts.get(45), GameState.screenWidth - (MenuScreen2.titleX << 2));
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      // Panel height is twice the text height plus two margins: 3 lines of 16 with titleX 8 give
      // 112, centred at y = (320 - 112) / 2 = 104.
      MenuScreen2.titleHeight = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount() << 1) + (MenuScreen2.titleX << 1);
      MenuScreen2.titleY = GameState.screenHeight - MenuScreen2.titleHeight >> 1;
      menu.setEntry(index, null, null, -1, -1, 0, -1, 0, 2, 3);
      break;
    }
    }
  }
  
  /**
   * Turns play keys into moves; nothing happens while the transform effect plays or a transform is
   * pending. Keys 2/20 jump, 5/22 fall, 8/21 attack in both directions, 1/18 attack only in
   * direction 0 and 6/24 only in direction 1, and 19 transforms. A move starts only when no move
   * runs and the player idles in animation 0 or 1.
   */
  public void handlePlayKey(int key)
  {
    if ((!this.finishAnim.active) && (!GameState.transforming)) {
      this.actionLockA = false;
      this.actionLockB = false;
      this.actionLockC = false;
      this.actionLockD = false;
      switch (key) {
      case 1: 
      case 18: 
        if (GameState.scrollDirection == 0) {
          startAttack();
        }
        break;
      case 2: 
      case 20: 
        if ((!this.isJumping) && (!this.isAttacking) && (!this.isFalling) && ((this.player.animation == 0) || (this.player.animation == 1) || (this.player.animation == 0))) {
          this.player.lastBox.x = this.player.box.x;
          this.player.lastBox.y = this.player.box.y;
          this.player.lastBox.width = this.player.box.width;
          this.player.lastBox.height = this.player.box.height;
          this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
          this.player.box.x += this.player.position.x;
          this.player.box.y += this.player.position.y;
          this.isJumping = true;
          // Each move started advances the level by scrollStep and removes support until the
          // player lands again.
          this.scrollProgress += this.scrollStep;
          this.player.facing = 1;
          this.canScroll = false;
          this.jumpCount += 1;
          if (GameState.scrollDirection == 0) {
            if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
              this.player.mirrored = false;
              this.player.animation = 3;
            } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
              this.player.mirrored = true;
              this.player.animation = 1;
            }
          } else if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
            this.player.mirrored = false;
            this.player.animation = 3;
          } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
            this.player.mirrored = true;
            this.player.animation = 2;
          }
          this.distanceCounter += this.jumpDistance;
        }
        GameState.scrolling = false;
        this.player.frame = 0;
        break;
      case 5: 
      case 22: 
        if ((!this.isJumping) && (!this.isAttacking) && (!this.isFalling) && ((this.player.animation == 0) || (this.player.animation == 1) || (this.player.animation == 0))) {
          this.isFalling = true;
          this.scrollProgress += this.scrollStep;
          this.player.facing = 0;
          this.canScroll = false;
          this.jumpCount += 1;
          if (GameState.scrollDirection == 0) {
            if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
              this.player.mirrored = false;
              this.player.animation = 2;
            } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
              this.player.mirrored = false;
              this.player.animation = 1;
            }
          } else if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
            this.player.mirrored = false;
            this.player.animation = 4;
          } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
            this.player.mirrored = false;
            this.player.animation = 2;
          }
          this.player.box = this.player.sprite.getTileRect(this.player.animation, this.player.frame, GameConfig.bodyBoxPart, this.player.mirrored);
          this.player.box.x += this.player.position.x;
          this.player.box.y += this.player.position.y;
          GameState.scrolling = false;
          this.player.frame = 0;
          this.distanceCounter += this.jumpDistance;
        }
        break;
      case 6: 
      case 24: 
        if (GameState.scrollDirection == 1) {
          startAttack();
        }
        break;
      case 8: 
      case 21: 
        startAttack();
        break;
      case 19: 
        // Transforming needs frame 0, no fall animation, health above minTransformHealth and form
        // 1 or 5. The old size is recorded, the form toggled, and the player lifted by any extra
        // height, in that order.
        if ((!this.actionLockA) && (!this.actionLockB) && (!this.actionLockC) && (!this.actionLockD)) {
          if ((this.player.frame == 0) && (this.player.animation != 8) && (this.healthBarWidth > GameConfig.minTransformHealth) && ((this.player.form == 1) || (this.player.form == 5))) {
            loadExitSprite();
            this.finishAnim.active = true;
            setPlayerBoundsFromFrame();
            resetPlayerState();
            recomputePlayerBox();
          }
          break;
        }
        return;
      }
      // Keeps jumpCount below rowCount.
      if (this.jumpCount >= GameConfig.rowCount) {
        this.jumpCount = 0;
      }
    }
  }
  
  /**
   * Starts an attack when the player idles. The animation depends on form group, scroll direction
   * and facing: forms 1 to 3 use 6 or 7 in direction 0 and 9 or 10 in direction 1; forms 4 to 6
   * use 3 or 4 and mirror for facing 1.
   */
  public void startAttack()
  {
    if ((!this.isJumping) && (!this.isAttacking) && (!this.isFalling) && ((this.player.animation == 0) || (this.player.animation == 1) || (this.player.animation == 0))) {
      this.isAttacking = true;
      this.scrollProgress += this.scrollStep;
      this.canScroll = false;
      this.jumpCount += 1;
      if (GameState.scrollDirection == 0) {
        if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
          this.player.mirrored = false;
          if (this.player.facing == 0) {
            this.player.animation = 6;
          } else {
            this.player.animation = 7;
          }
        } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
          if (this.player.facing == 0) {
            this.player.mirrored = false;
            this.player.animation = 3;
          } else {
            this.player.mirrored = true;
            this.player.animation = 3;
          }
        }
      } else if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
        this.player.mirrored = false;
        if (this.player.facing == 0) {
          this.player.animation = 9;
        } else {
          this.player.animation = 10;
        }
      } else if ((this.player.form == 5) || (this.player.form == 4) || (this.player.form == 6)) {
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 4;
        } else {
          this.player.mirrored = true;
          this.player.animation = 4;
        }
      }
    }
  }
  
  /**
   * Drops the stage, the grid, the bonus images (via releaseBackdropImages) and the title images,
   * so a startLevel must follow before play resumes.
   */
  public void releaseStageAssets()
  {
    if (this.stage != null) {
      this.stage = null;
    }
    this.blocks = null;
    releaseBackdropImages();
    releaseTitleImages();
  }
  
  public void releaseHudImages()
  {
    backdropImage = null;
    this.backdropTail = null;
    if (this.wallImageLeft != null) {
      this.wallImageLeft = null;
    }
    if (this.wallImageTile != null) {
      this.wallImageTile = null;
    }
    if (this.wallImageRight != null) {
      this.wallImageRight = null;
    }
  }
  
  public void releaseBackdropImages()
  {
    this.bonusImage3 = null;
    this.bonusImage2 = null;
    this.bonusImage1 = null;
    this.bonusImage0 = null;
  }
  
  /**
   * Copies the last level's score, lives and coins into the saved fields and persists them; it is
   * called as each level is passed.
   */
  public void saveRunStats()
  {
    GameState.savedScore = GameState.lastLevelScore;
    GameState.savedLives = GameState.lives;
    GameState.savedCoins = GameState.coins;
    GameState.records.saveGame();
  }
  
  public void releaseTitleImages() {
    if (this.titleBackground != null)
      this.titleBackground = null;
    if (this.titleCloudA != null)
      this.titleCloudA = null;
    if (this.titleCloudB != null)
      this.titleCloudB = null;
    if (this.titleLogo != null)
      this.titleLogo = null;
    if (this.titleBackground != null)
      this.titleBackground = null;
    if (this.titleOverlay != null)
      this.titleOverlay = null;
    if (this.titleStar != null) {
      this.titleStar = null;
    }
  }
  
  /**
   * Keys are ignored while loading; screen 2 is the options menu, and every other screen goes to
   * handleGameKey.
   */
  public void handleKey(int key)
  {
    if (GameState.loading) {
      return;
    }
    switch (GameState.screenId) {
    case 2: 
      handleMenuKey(key);
      break;
    default: 
      handleGameKey(key);
    }
  }
  
  /**
   * Handles keys on every non-menu screen. Screen 18 feeds name entry. Screen 4 passes play keys
   * through, and the shared keys below then act by screen. Key 15 counts as 29.
   */
  public void handleGameKey(int keyCode) {
    if (GameState.screenId == 18) {
      switch (keyCode) {
      case 29: 
        GameScreen.currentScene = 0;
        GameState.subState = 0;
        switchScreen(1, true);
        break;
      default: 
        // map key codes to the '0'..'9' and '#' characters
        if (keyCode == 16) {
          keyCode = 48;
        }
        if (keyCode == 17) {
          keyCode = 49;
        }
        if (keyCode == 18) {
          keyCode = 50;
        }
        if (keyCode == 19) {
          keyCode = 51;
        }
        if (keyCode == 20) {
          keyCode = 52;
        }
        if (keyCode == 21) {
          keyCode = 53;
        }
        if (keyCode == 22) {
          keyCode = 54;
        }
        if (keyCode == 23) {
          keyCode = 55;
        }
        if (keyCode == 24) {
          keyCode = 56;
        }
        if (keyCode == 25) {
          keyCode = 57;
        }
        // Key 3 becomes '#' and also forces the entry to commit; key 10 becomes '*'.
        if (keyCode == 3) {
          keyCode = 35;
          GameState.records.forceCommit = true;
        }
        if (keyCode == 10) {
          keyCode = 42;
        }
        GameState.records.processKey(keyCode);
        break;
      }
      
    } else {
      switch (GameState.screenId) {
      case 4: 
        // Debug keys: 3 jumps to game-over screen 30, and 17 pushes progress past levelLength so
        // the next checkLevelEnd ends the level.
        if (GameMIDlet.debugMode) {
          switch (keyCode) {
          case 3: 
            GameState.finishState = 2;
            GameState.screenId = 30;
            onEventLoad(0, GameState.screenId);
            break;
          case 17: 
            this.scrollProgress = (this.levelLength + 2);
            break;
          }
          
        }
        // Play keys only count on frame 0, so keys pressed during a move animation are dropped.
        if (this.player.frame == 0) {
          handlePlayKey(keyCode);
        }
        break;
      }
      
      if (keyCode == 15) {
        keyCode = 29;
      }
      switch (keyCode)
      {
      case 1: 
      case 18: 
        switch (GameState.screenId) {
        case 7: 
          this.host.hud.scroll(true);
        }
        
        break;
      case 6: 
      case 24: 
        switch (GameState.screenId) {
        case 7: 
          this.host.hud.scroll(false);
        }
        
        break;
      // Keys 8 and 21 are ignored on screens 25, 27 and 32, so only key 27 confirms there.
      case 8: 
      case 21: 
      case 27: 
        switch (GameState.screenId) {
        case 25: 
          if ((keyCode == 21) || (keyCode == 8)) {
            return;
          }
          GameScreen2.resumePending = false;
          startLevel();
          this.inputLocked = false;
          GameState.loading = true;
          GameState.loadCounter = 0;
          break;
        case 4: 
          if (keyCode == 27) {
            showScreen(0, true);
            GameState.screenId = 2;
            onEventLoad(0, GameState.screenId);
            GameState.menuIcon = null;
          }
          break;
        case 31: 
          GameState.screenId = 4;
          startLevel();
          break;
        case 27: 
          if ((keyCode == 21) || (keyCode == 8)) {
            return;
          }
          // With lives left the player respawns on a nearby block; canScroll stays false until a
          // block catches the player again.
          if (GameState.lives > 0) {
            GameState.screenId = 4;
            resetPlayRound();
            
            this.canScroll = false;
            if (GameState.gameMode == 2) {
              GameState.autoScroll = true;
            }
          }
          else {
            awardFailBonus();
            
            GameState.screenId = 4;
            
            // awardFailBonus has just set resumeFromCheckpoint, so in mode 0 this restores
            // savedLives and savedCoins, unless savedLives is 1, in which case lives restart at
            // startLives with no coins.
            if (GameState.gameMode == 0) {
              if (!this.resumeFromCheckpoint) {
                if (GameState.records.hasSavedGame()) {
                  GameState.records.loadSavedGame();
                  if (GameState.totalScore > GameState.savedScore) {
                    GameState.totalScore = GameState.savedScore;
                  }
                  GameState.lives = GameState.savedLives;
                  GameState.coins = GameState.savedCoins;
                }
              } else if (GameState.savedLives != 1) {
                GameState.lives = GameState.savedLives;
                GameState.coins = GameState.savedCoins;
              } else {
                GameState.lives = GameConfig.startLives;
                GameState.coins = 0;
              }
            }
            startLevel();
            this.canScroll = false;
            if (GameState.gameMode == 2)
              GameState.autoScroll = true;
          }
          break;
        case 26: 
          GameState.nameBlocked = false;
          GameState.screenId = 18;
          break;
        case 32: 
          if ((keyCode == 21) || (keyCode == 8)) {
            return;
          }
          // Resumes a saved run: the saved lives and coins are taken back and the loading screen
          // runs before play.
          GameState.loadCounter = 0;
          GameState.loading = true;
          this.canScroll = false;
          if (GameState.records.hasSavedGame()) {
            GameState.records.loadSavedGame();
            GameState.levelScore = 0L;
            GameState.lives = GameState.savedLives;
            GameState.coins = GameState.savedCoins;
          }
          break;
        case 30: 
          // Game over moves to name entry only with a positive total score.
          if (GameState.totalScore > 0L) {
            releaseAssets(30);
            GameState.records.start(GameState.totalScore);
            
            GameState.screenId = 18;
            
            GameState.records.finishEntry();
          }
          
          break;
        case 28: 
          // After the final level's results, resultPending leads to the game-over screen and its
          // assets; otherwise the loading screen 31 runs next.
          if (this.isFinalLevel) {
            if (this.resultPending) {
              GameState.screenId = 30;
              releaseAssets(28);
              releaseAssets(4);
              onEventLoad(0, GameState.screenId);
              releaseBannerSprites();
            } else {
              releaseAssets(28);
              GameState.screenId = 31;
              GameState.loading = true;
              GameState.loadCounter = 0;
              releaseBannerSprites();
              this.isFinalLevel = false;
              this.distanceCounter = 0;
            }
          }
          
          break;
        
        case 29: 
          if (GameState.totalScore > 0L) {
            GameState.records.start(GameState.totalScore);
            afterLevelHook();
            GameState.screenId = 18;
            releaseAssets(4);
            if (GameState.gameMode == 2) {
              GameState.autoScroll = true;
            }
          }
          
          break;
        case 11: 
          // Levels 3, 7, 11, 15 and 19 show a title page before going on. Level 7 moves to level 8
          // first, so the page handler then takes its level 8 branch, while the others keep their
          // level for screen 7 to advance. Every other level saves and starts the next level
          // directly.
          if ((GameState.level == 3) || (GameState.level == 7) || (GameState.level == 11) || (GameState.level == 15) || (GameState.level == 19))
          {
            if (GameState.level == 7) {
              releaseStageAssets();
              GameState.screenId = 7;
              GameState.level += 1;
              saveRunStats();
              startLevel();
              loadTitleImages();
              setLoadingText();
            } else {
              GameState.screenId = 7;
              loadTitleImages();
              setLoadingText();
              this.scrollProgress = 0;
            }
            
          }
          else
          {
            GameState.screenId = 4;
            releaseStageAssets();
            releaseBannerSprites();
            GameState.level += 1;
            
            saveRunStats();
            startLevel();
          }
          
          break;
        case 7: 
          // Levels 0 and 8 page through title pages. After page 2 on level 0, or page 5 on level
          // 8, they go to loading screen 31. Level 19 ends on game-over screen 30 with sound 4.
          // Any other level (3, 11, 15) moves on to the next level.
          if ((GameState.level == 0) || (GameState.level == 8)) {
            if ((GameState.cutsceneIndex >= 2) && (GameState.level == 0) || ((GameState.cutsceneIndex >= 5) && (GameState.level == 8)))
            {
              GameState.screenId = 31;
              GameState.loading = true;
              GameState.loadCounter = 0;
              GameState.cutsceneIndex += 1;
              if (GameState.level == 8) { // saved before its pages: a continue goes on past them
                GameState.records.saveGame();
              }
              setLoadingText();
              releaseTitleImages();
              System.out.println(" pCommonData.iCutSceenIndex ==" + GameState.cutsceneIndex);
            }
            else {
              releaseTitleImages();
              GameState.cutsceneIndex += 1;
              loadTitleImages();
              setLoadingText();
            }
          } else if (GameState.level == 19) {
            releaseStageAssets();
            GameState.screenId = 30;
            onEventLoad(0, 30);
            GameState.finishState = 2;
            this.host.playSound((byte)4);
          } else {
            releaseStageAssets();
            GameState.cutsceneIndex += 1;
            loadTitleImages();
            setLoadingText();
            GameState.screenId = 4;
            releaseTitleImages();
            GameState.level += 1;
            saveRunStats();
            startLevel();
          }
          break;
        }
        break;
      case 29: 
        switch (GameState.screenId) {
        case 32: 
          // Key 29 on screen 32 starts a new game from level 0: it zeroes the score, rewinds the
          // stage, saves, and shows the first title page.
          GameState.totalScore = 0L;
          this.stage.position = 0;
          
          GameState.cutsceneIndex = 0;
          GameState.level = 0;
          GameState.records.saveGame();
          startLevel();
          GameState.screenId = 7;
          loadTitleImages();
          setLoadingText();
          break;
        case 29: 
          GameState.levelScore = 0L;
          startLevel();
          GameState.level = 0;
          GameState.screenId = 4;
          break;
        case 25: 
          switchScreen(1, true);
          break;
        case 27: 
          // Giving up on screen 27 scores what the level earned and moves to name entry.
          awardFailBonus();
          GameState.records.start(GameState.totalScore);
          GameState.screenId = 18;
          if (GameState.gameMode == 2) {
            GameState.autoScroll = true;
          }
          break;
        }
        
        break;
      }
    }
  }
  
  /**
   * Up and down keys move the menu selection, or scroll the text on page 2, and reset the menu
   * image states. Keys 15 and 29 follow the entry's icon target, and keys 21 and 27 select.
   */
  public void handleMenuKey(int key) {
    switch (key)
    {
    case 1: 
    case 18: 
      if (currentScreen == 2) {
        this.host.hud.scroll(true);
      } else {
        menu.moveUp(currentScreen);
      }
      menu.imageStateA = 0;
      menu.imageStateB = 0;
      break;
    
    case 6: 
    case 24: 
      if (currentScreen == 2) {
        this.host.hud.scroll(false);
      } else {
        menu.moveDown(currentScreen);
      }
      menu.imageStateA = 0;
      menu.imageStateB = 0;
      break;
    
    case 15: 
    case 29: 
      confirmMenuSelection();
      break;
    
    case 21: 
    case 27: 
      handleMenuSelect(key);
    }
  }
  
  void confirmMenuSelection() {
    if (menu.hasIcon(currentScreen)) {
      showScreen(menu.getIconId(currentScreen), false);
    }
  }
  
  /**
   * Acts on the selected option of page 0: value 11 turns sound on and plays sound 3, 10 turns it
   * off, and 21 resumes play on screen 4. Key 27 on page 3 leaves for scene 0 and releases the
   * play and menu assets. Unless play resumed, the entry's target page is shown next, reset only
   * when it is a different page.
   */
  public void handleMenuSelect(int key)
  {
    boolean changedScreen = false;
    menu.entries[currentScreen].selectedIndex = ((byte)GameScreen2.selectedIndex);
    switch (currentScreen)
    {
    case 0: 
      switch (menu.options[menu.entries[currentScreen].selectedIndex].valueId)
      {
      case 11: 
        GameState.soundOptionId = 10;
        GameScreen2.soundEnabled = true;
        this.host.stopSound();
        this.host.playSound((byte)3);
        break;
      case 10: 
        GameState.soundOptionId = 11;
        GameScreen2.soundEnabled = false;
        this.host.stopSound();
        break;
      case 21: 
        changedScreen = true;
        GameState.frameTimer.reset();
        menu.releaseImages();
        GameState.screenId = 4;
        GameState.pendingAction = -1;
      
      default: 
        break; }
      break;
    
    case 3: 
      if ((key == 21) || (key == 8)) {
        return;
      }
      GameScreen.currentScene = 0;
      GameState.subState = 0;
      switchScreen(1, true);
      releaseAssets(4);
      releaseAssets(2);
      if (GameState.level == 0) {
        GameState.cutsceneIndex = 0;
      }
      releaseStageAssets();
    }
    
    if ((!changedScreen) && 
      (menu.hasSelectable(currentScreen))) {
      int v = menu.getValue(currentScreen);
      
      boolean dimensionsChanged = v != currentScreen;
      showScreen(v, dimensionsChanged);
    }
  }
  
  public void onCommandSwitch(int operation)
  {
    switch (GameState.screenId) {
    default: 
      return;
    }
  }
  
  /**
   * Paints screen 31, centring text 55 in the space above the bottom bar. The screen is cleared to
   * black only once loadProgress reaches 100.
   */
  public void paintCutscene(Graphics g) {
    if (this.loadProgress >= 100) {
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
    
    GameScreen2.sheet.setFont(GameScreen2.smallFont);
    GameScreen2.textBox.wrapText(GameScreen2.sheet, GameScreen2.texts.get(55), GameState.screenWidth);
    
    MenuScreen2.titleHeight = GameScreen2.textBox.getHeight();
    MenuScreen2.titleY = (GameState.screenHeight - GameState.bottomBarHeight - MenuScreen2.titleHeight >> 1);
    
    GameScreen2.textBox.paint(g, GameState.screenWidth - GameScreen2.sheet.stringWidth(GameScreen2.texts.get(55)) >> 1, MenuScreen2.titleY, 20);
  }
  
  /**
   * Scores a cleared level: 1000 base, life bonus of healthBarWidth plus 100 per life, and coin
   * bonus of 100 per level coin plus bonus points. With width 40, 3 lives, 5 coins and 50 points
   * that is 1000 + 340 + 550 = 1890. A pending resume first takes off savedScore, which
   * awardFailBonus had set to the score it added.
   */
  public void awardLevelBonus()
  {
    this.baseBonus = 1000;
    if (this.bonusScore < 0) {
      this.bonusScore = 0;
    }
    if (this.resumeFromCheckpoint) {
      GameState.totalScore -= GameState.savedScore;
      this.resumeFromCheckpoint = false;
    }
    this.lifeBonus = (this.healthBarWidth + GameState.lives * 100);
    this.coinBonus = (100 * GameState.levelCoins + this.state.bonusPoints);
    
    GameState.lastLevelScore = (this.baseBonus + this.lifeBonus + this.coinBonus);
    GameState.levelScore += this.baseBonus + this.lifeBonus + this.coinBonus;
    GameState.totalScore += GameState.levelScore;
  }
  
  /**
   * Scores a failed level with only the coin part. It adds that to the level and total scores,
   * stores it in savedScore and sets resumeFromCheckpoint.
   */
  public void awardFailBonus() {
    this.baseBonus = 0;
    if (this.bonusScore < 0) {
      this.bonusScore = 0;
    }
    this.lifeBonus = 0;
    this.coinBonus = (100 * GameState.levelCoins + this.state.bonusPoints);
    
    GameState.levelScore += this.baseBonus + this.lifeBonus + this.coinBonus;
    GameState.totalScore += GameState.levelScore;
    this.resumeFromCheckpoint = true;
    GameState.savedScore = GameState.levelScore;
    this.resumeFromCheckpoint = true;
  }
  
  /**
   * Paints whatever GameState.screenId shows. Play-based screens draw a full game frame first and
   * overlay text, results or soft keys; the others clear to black and draw their own panels.
   */
  void paintCurrentScreen(Graphics g) {
    switch (GameState.screenId) {
    case 1: 
      paintGameFrame(g);
      break;
    case 2: 
      if ((currentScreen == 1) || (currentScreen == 3)) {
        paintGameFrame(g);
      }
      
      menu.paintTitled(g, currentScreen);
      break;
    
    case 7: 
      paintTitleScene(g);
      this.state.drawSoftKeys(39, -1, g, false);
      break;
    
    case 4: 
      paintGameFrame(g);
      if (GameState.menuIcon == null) {
        GameState.menuIcon = ImageLoader.getImage(29696);
      }
      // Normally the soft key bar sits at the left with the menu icon menuIconX from the left
      // edge. When GameMIDlet.upsellReset is set, the bar is drawn mirrored at the right and the
      // icon sits menuIconX from the right edge.
      if (!GameMIDlet.upsellReset) {
        g.drawImage(GameState.softKeyBar, 0, GameState.screenHeight - GameState.softKeyBar.getHeight(), 20);
        
        g.drawImage(GameState.menuIcon, GameConfig.menuIconX - (GameState.menuIcon.getWidth() >> 1), GameState.screenHeight - GameState.softKeyBar.getHeight() + ((GameState.softKeyBar.getHeight() >> 1) - (GameState.menuIcon.getHeight() >> 1)), 20);
      }
      else
      {
        GameState.drawImageRegion(g, GameState.softKeyBar, GameState.screenWidth - GameState.softKeyBar.getWidth(), GameState.screenHeight - GameState.softKeyBar.getHeight(), GameState.softKeyBar.getWidth(), GameState.softKeyBar.getHeight(), 0, 0, GameState.mirrorTransform);
        g.drawImage(GameState.menuIcon, GameState.screenWidth - (GameConfig.menuIconX << 1) + (GameConfig.menuIconX - (GameState.menuIcon.getWidth() >> 1)), GameState.screenHeight - GameState.softKeyBar.getHeight() + ((GameState.softKeyBar.getHeight() >> 1) - (GameState.menuIcon.getHeight() >> 1)), 20);
      }
      
      break;
    
    case 25: 
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      paintTextBanner(g, GameScreen2.texts.get(12));
      break;
    
    case 18: 
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      GameState.records.update();
      GameState.records.paint(g);
      break;
    
    case 11: 
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      drawClearBanner(g);
      this.state.drawSoftKeys(39, -1, g, false);
      break;
    
    case 26: {
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      GameScreen2.textBox.wrapText(GameScreen2.sheet, GameScreen2.texts.get(60), GameState.screenWidth);
      int h = GameScreen2.sheet.stringHeight("A") << 1;
      int y = (GameState.screenHeight >> 1) - (h >> 1);
      this.state.drawPanel(g, 0, y, GameState.screenWidth, h, 0);
      
      GameScreen2.textBox.paint(g, GameState.screenWidth - GameScreen2.textBox.getTextWidth() >> 1, y + (GameScreen2.sheet.charHeight('R') >> 1), 17);
      
      this.state.drawSoftKeys(62, -1, g, false);
      break;
    }
    
    case 27: 
      paintGameFrame(g);
      if (GameState.lives > 0) {
        paintTextBanner(g, GameScreen2.texts.get(76));
      } else {
        paintTextBanner(g, GameScreen2.texts.get(80));
      }
      this.state.drawSoftKeys(2, 3, g, false);
      break;
    
    case 28: 
      paintGameFrame(g);
      paintResultPanel(g);
      this.state.drawSoftKeys(39, -1, g, false);
      break;
    case 29: 
      if (GameState.totalScore > 0L) {
        paintGameFrame(g);
        paintResultPanel(g);
        this.state.drawSoftKeys(35, 48, g, false);
      } else {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        paintTextBanner(g, GameScreen2.texts.get(80));
        this.state.drawSoftKeys(48, 7, g, false);
      }
      break;
    
    case 32: 
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      paintTextBanner(g, GameScreen2.texts.get(77));
      this.state.drawSoftKeys(2, 3, g, false);
      break;
    
    case 30: {
      g.setColor(0);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      
      // The top image is drawn twice, normal to the left of centre and mirrored to the right. The
      // middle image sits two heights above centre and the bottom image two heights below.
      int x = GameState.halfWidth - this.gameOverTop.getWidth();
      int y = GameState.halfHeight - (this.gameOverTop.getHeight() >> 1);
      g.drawImage(this.gameOverTop, x, y, 20);
      
      GameState.drawImageRegion(g, this.gameOverTop, GameState.halfWidth, y, this.gameOverTop.getWidth(), this.gameOverTop.getHeight(), 0, 0, GameState.mirrorTransform);
      
      x = GameState.halfWidth - (this.gameOverMiddle.getWidth() >> 1);
      y = GameState.halfHeight - (this.gameOverMiddle.getHeight() >> 1) - (this.gameOverMiddle.getHeight() + this.gameOverMiddle.getHeight());
      g.drawImage(this.gameOverMiddle, x, y, 20);
      
      x = GameState.halfWidth - (this.gameOverBottom.getWidth() >> 1);
      y = GameState.halfHeight - (this.gameOverBottom.getHeight() >> 1) + (this.gameOverBottom.getHeight() + this.gameOverBottom.getHeight());
      
      g.drawImage(this.gameOverBottom, x, y, 20);
      
      this.state.drawSoftKeys(39, -1, g, false);
      if ((this.fadeStep < 10) && (GameState.finishState == 2)) {
        this.fadeStep += 1;
      }
      break;
    }
    case 31: 
      paintCutscene(g);
    }
  }
  
  /**
   * paintWorld runs first, so checkLevelEnd still runs under the title pages, but paintTitleLayers
   * then fills the screen black before drawing the page.
   */
  public void paintTitleScene(Graphics g)
  {
    paintWorld(g);
    paintTitleLayers(g);
  }
  
  /**
   * Draws title page cutsceneIndex from its loaded images, then the message box holding text 82
   * plus the page index; each page expects the images loadTitleImages loaded for the same index.
   */
  public void paintTitleLayers(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    
    switch (GameState.cutsceneIndex) {
    case 0: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - GameConfig.titleLogoOffset, this.titleBackground.getHeight() - this.titleLogo.getHeight() - 10, 20);
      
      g.drawImage(this.titleCloudB, GameState.screenWidth / 3 - this.titleLogo.getWidth() - 2, this.titleBackground.getHeight() - this.titleLogo.getHeight() - this.titleCloudA.getHeight() - 10, 20);
      
      break;
    
    case 1: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - GameConfig.titleLogoOffset, this.titleBackground.getHeight() - this.titleLogo.getHeight() - 10, 20);
      
      g.drawImage(this.titleCloudA, GameState.screenWidth / 3 - this.titleLogo.getWidth() - 2, this.titleBackground.getHeight() - this.titleLogo.getHeight() - this.titleCloudB.getHeight() - 10, 20);
      
      break;
    case 4: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - GameConfig.titleLogoOffset, this.titleBackground.getHeight() - this.titleLogo.getHeight() - 10, 20);
      
      g.drawImage(this.titleCloudA, GameState.screenWidth / 3 - this.titleLogo.getWidth() - 2, this.titleBackground.getHeight() - this.titleLogo.getHeight() - this.titleCloudA.getHeight() - 10, 20);
      
      break;
    case 2: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - this.titleLogo.getWidth() / 2, this.titleBackground.getHeight() - this.titleLogo.getHeight(), 20);
      
      break;
    case 3: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - this.titleLogo.getWidth() / 2, this.titleBackground.getHeight() - this.titleLogo.getHeight(), 20);
      
      break;
    case 5: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleOverlay, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2, this.titleBackground.getHeight() - this.titleLogo.getHeight() / 2 - this.titleLogo.getHeight(), 20);
      
      break;
    case 6: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleOverlay, 0, 0, 20);
      g.drawImage(this.titleLogo, GameState.screenWidth / 2 - this.titleLogo.getWidth(), this.titleBackground.getHeight() - this.titleLogo.getHeight() - this.titleLogo.getHeight() / 4, 20);
      
      break;
    case 7: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleStar, this.titleBackground.getWidth() - this.titleStar.getWidth(), 0, 20);
      
      break;
    case 8: 
      g.drawImage(this.titleBackground, 0, 0, 20);
      g.drawImage(this.titleStar, this.titleBackground.getWidth() - this.titleStar.getWidth(), 0, 20);
      g.drawImage(this.titleLogo, this.titleBackground.getWidth() - this.titleStar.getWidth() + 20, this.titleBackground.getHeight() - this.titleLogo.getHeight() - this.titleLogo.getHeight() / 2, 20);
      
      break;
    }
    
    paintMessageBox(g, GameScreen2.texts.get(82 + GameState.cutsceneIndex));
  }
  
  /**
   * Wraps s to the screen width minus two margins and centres a panel twice the text height plus
   * two margins. A 3-line text with 16 pixel lines and titleX 8 gives a 112 high panel at y 104 on
   * a 320 high screen.
   */
  public void paintTextBanner(Graphics g, String s)
  {
    GameScreen2.textBox.wrapText(GameScreen2.sheet, s, GameState.screenWidth - (MenuScreen2.titleX << 1));
    GameScreen2.sheet.setFont(GameScreen2.smallFont);
    
    MenuScreen2.titleHeight = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount() << 1) + (MenuScreen2.titleX << 1);
    MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight >> 1);
    
    this.state.drawPanel(g, 0, MenuScreen2.titleY - MenuScreen2.titleX, GameState.screenWidth, MenuScreen2.titleHeight, 0);
    
    GameScreen2.textBox.paint(g, MenuScreen2.titleX, MenuScreen2.titleY + (MenuScreen2.titleHeight - GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount() >> 2), 17);
  }
  
  /**
   * Fits the page text into the space under the title background and above the soft key bar, minus
   * two lines. With 320 - 200 - 20 = 100 and 20 pixel lines that is 3 lines, so titleBackground
   * must be loaded first.
   */
  public void setLoadingText()
  {
    MenuScreen2.titleHeight = GameState.screenHeight - this.titleBackground.getHeight() - GameState.softKeyBar.getHeight();
    int lineCount = MenuScreen2.titleHeight / (GameState.smallFontHeight + (GameState.smallFontHeight >> 2)) - 2;
    
    this.host.hud.setText(GameScreen2.texts.get(82 + GameState.cutsceneIndex), lineCount, false);
  }
  
  public void paintMessageBox(Graphics g, String s) {
    GameScreen2.sheet.setFont(GameScreen2.smallFont);
    MenuScreen2.titleHeight = GameState.screenHeight - this.titleBackground.getHeight() - GameState.softKeyBar.getHeight();
    
    MenuScreen2.titleY = this.titleBackground.getHeight();
    this.state.drawPanel(g, 0, MenuScreen2.titleY - MenuScreen2.titleX, GameState.screenWidth, MenuScreen2.titleHeight, 0);
    
    this.host.hud.paint(g, MenuScreen2.titleY + 14, true);
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    this.state.drawSoftKeys(39, -1, g, false);
  }
  
  public void paintResultPanel(Graphics g) {
    GameScreen2.sheet.setFont(GameScreen2.smallFont);
    int panelInset = 64;
    int panelTop = GameConfig.resultPanelY + this.bannerSprite.getLayerHeight(0);
    int lineStep = GameScreen2.sheet.stringHeight("A") + (GameScreen2.sheet.stringHeight("A") >> 2);
    int panelWidth = GameState.screenWidth - panelInset;
    int panelX = GameState.screenWidth - panelWidth >> 1;
    int padding = 5;
    int lineInset = 4;
    int textX = panelX + padding;
    int textY = panelTop + padding;
    int textWidth = panelWidth - (padding << 1);
    
    GameScreen2.sheet.drawString(g, 
      new StringBuffer(String.valueOf(GameScreen2.texts.get(91))).append(" ").append(GameState.level + 1).append(" ").append(GameScreen2.texts.get(92)).toString(), GameState.screenWidth - GameScreen2.sheet.stringWidth(
      new StringBuffer(String.valueOf(GameScreen2.texts.get(91))).append(" ").append(GameState.level + 1).append(" ").append(GameScreen2.texts.get(92)).toString()) >> 1, textY - (GameScreen2.sheet.stringHeight(GameScreen2.texts.get(50)) << 1), 20);
    
    textY += lineStep;
    GameScreen2.sheet.drawString(g, GameScreen2.texts.get(78), textX, textY, 20);
    String valueText = Integer.toString(this.baseBonus);
    GameScreen2.sheet.drawString(g, valueText, textX + textWidth, textY, 24);
    textY += lineStep;
    GameScreen2.sheet.drawString(g, GameScreen2.texts.get(79), textX, textY, 20);
    valueText = Integer.toString(this.lifeBonus);
    GameScreen2.sheet.drawString(g, valueText, textX + textWidth, textY, 24);
    textY += lineStep;
    GameScreen2.sheet.drawString(g, GameScreen2.texts.get(93), textX, textY, 20);
    valueText = Integer.toString(this.coinBonus);
    GameScreen2.sheet.drawString(g, valueText, textX + textWidth, textY, 24);
    textY += GameScreen2.sheet.stringHeight("A") + GameScreen2.sheet.stringHeight("A");
    g.setColor(3394146);
    
    BaseCanvas.drawLine(g, textX - padding + lineInset, textY - (GameScreen2.sheet.stringHeight("A") >> 1), GameState.screenWidth - (panelInset >> 1) - lineInset, textY - (GameScreen2.sheet.stringHeight("A") >> 1));
    
    GameScreen2.sheet.drawString(g, GameScreen2.texts.get(58), textX, textY, 20);
    valueText = Long.toString(GameState.levelScore);
    GameScreen2.sheet.drawString(g, valueText, textX + textWidth, textY, 24);
    textY += GameScreen2.sheet.stringHeight("A") + GameScreen2.sheet.stringHeight("A");
    g.setColor(7156248);
    BaseCanvas.drawLine(g, textX - padding + lineInset, textY - (GameScreen2.sheet.stringHeight("A") >> 1), GameState.screenWidth - (panelInset >> 1) - lineInset, textY - (GameScreen2.sheet.stringHeight("A") >> 1));
    
    GameScreen2.sheet.drawString(g, GameScreen2.texts.get(61), textX, textY, 20);
    valueText = Long.toString(GameState.totalScore);
    GameScreen2.sheet.drawString(g, valueText, textX + textWidth, textY, 24);
  }
  
  /**
   * Screen 4 steps motion, then animation, then bonus items each frame. The transform effect only
   * advances while the player idles, and the power timer and its effect only while power is
   * active. Screen 28 only loops the banner.
   */
  void updateByScreen()
  {
    switch (GameState.screenId) {
    case 4: 
      applyPlayerMotion();
      advancePlayerAnim();
      moveBonusItems();
      if ((this.finishAnim.active) && 
        ((this.player.animation == 1) || (this.player.animation == 0))) {
        advanceFinishAnim();
      }
      
      if (GameState.powerActive) {
        updateTimerBar();
        advanceHitAnim();
      }
      break;
    case 28: 
      advanceBannerAnim();
    }
  }
  
  /**
   * Tests each falling item against the player's hit box. On levelType 2 the hit box is rebuilt
   * and pushed hitBoxShift - 2 pixels in the scroll direction first. A hit removes the item,
   * starts the flash, hurts forms 1, 2, 3 and 5, frees its lane and respawns.
   */
  public void handleBonusCollect(Graphics g) {
    for (int i = this.bonusItems.length - 1; i >= 0; i--)
      if ((this.bonusItems[i].active) && (this.bonusItems[i].state == 0)) {
        if (GameState.levelType == 2) {
          updatePlayerRect();
          switch (GameState.scrollDirection) {
          case 0: 
            this.player.hitBox.y += GameConfig.hitBoxShift - 2;
            break;
          case 1: 
            this.player.hitBox.y -= GameConfig.hitBoxShift - 2;
          }
          
        }
        if (this.state.intersects(this.player.hitBox, this.bonusItems[i].bounds)) {
          this.bonusItems[i].state = 2;
          this.bonusItems[i].speedX = 0;
          this.bonusItems[i].speedY = 0;
          this.bonusItems[i].active = false;
          this.flashAnim.active = true;
          if ((this.player.form == 3) || (this.player.form == 5) || (this.player.form == 2) || (this.player.form == 1)) {
            this.state.damage += GameConfig.bonusDamage;
            GameState.damaged = true;
          }
          if (this.bonusItems[i].takesLane()) this.bonusSlots.add(this.bonusItems[i].lane);
          this.bonusItems[i].reset();
          spawnBonusItems();
        }
      }
  }
  
  /**
   * Plays the flash once; at its end, forms 1, 2, 3 and 5 are marked damaged.
   */
  public void updateClearAnim()
  {
    if (this.flashAnim.active) {
      switch (this.flashAnim.animation) {
      case 0: 
        this.flashAnim.frame += 1;
        if (this.flashAnim.frame >= this.flashSprite.layers[this.flashAnim.animation].blockCount) {
          this.flashAnim.frame = 0;
          this.flashAnim.active = false;
          if ((this.player.form == 5) || (this.player.form == 3) || (this.player.form == 2) || (this.player.form == 1))
            GameState.damaged = true;
        }
        break;
      }
    }
  }
  
  /**
   * Drops the power timer by powerTickStep every powerTickInterval frames; with max 100, step 5,
   * interval 10 and min 0, power lasts 200 frames. At or below the minimum it reverts the form,
   * which retries each frame until no move runs.
   */
  public void updateTimerBar()
  {
    if (GameState.powerActive) {
      this.messageTicks += 1;
      // The equality test needs messageTicks to start below powerTickInterval.
      if (this.messageTicks == GameConfig.powerTickInterval) {
        this.messageTicks = 0;
        this.state.powerTimer -= GameConfig.powerTickStep;
      }
      if (this.state.powerTimer <= GameConfig.powerTimerMin) {
        setPlayerBoundsFromFrame();
        advancePlayerState();
        recomputePlayerBox();
      }
    }
  }
  
  /**
   * Reverts a powered form once no move runs: 5 becomes 2, 6 becomes 1 and 4 becomes 3. Any other
   * form is reloaded unchanged. Either way the old sprite is unloaded first, power ends and the
   * position size is refreshed.
   */
  public void advancePlayerState()
  {
    if ((!this.isFalling) && (!this.isAttacking) && (!this.isJumping)) {
      releaseStageSprite();
      loadExitSprite();
      this.finishAnim.active = true;
      switch (this.player.form)
      {
      case 5: 
        this.player.form = 2;
        
        this.player.frame = 0;
        this.player.mirrored = false;
        
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 0;
        } else {
          this.player.mirrored = false;
          this.player.animation = 1;
        }
        
        this.flagDescending = false;
        break;
      case 6: 
        this.player.form = 1;
        this.player.frame = 0;
        this.player.mirrored = false;
        
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 0;
        } else {
          this.player.mirrored = false;
          this.player.animation = 1;
        }
        break;
      case 4: 
        if (GameState.powerActive) {
          this.player.form = 3;
        } else {
          this.player.form = 3;
        }
        this.player.frame = 0;
        this.player.mirrored = false;
        
        if (this.player.facing == 0) {
          this.player.animation = 0;
        } else {
          this.player.animation = 1;
        }
        break;
      }
      
      GameState.scrolling = false;
      this.player.loadForm(this.player.form);
      GameState.powerActive = false;
      this.player.position.width = this.player.sprite.layers[this.player.animation].width;
      this.player.position.height = this.player.sprite.layers[this.player.animation].height;
    }
  }
  
  /**
   * Powered transform: 3 becomes 4, 1 becomes 6, 2 becomes 5 (setting flagDescending), and 5
   * becomes 6 only when that flag is clear. It then reloads the form, refreshes the position size
   * and clears the transform and move flags.
   */
  public void resetPlayerAfterLand()
  {
    loadExitSprite();
    this.finishAnim.active = true;
    releaseStageSprite();
    switch (this.player.form) {
    case 5: 
      if (!this.flagDescending) {
        this.player.form = 6;
        this.player.frame = 0;
        this.player.mirrored = false;
        
        if (this.player.facing == 0) {
          this.player.mirrored = false;
          this.player.animation = 0;
        } else {
          this.player.mirrored = true;
          this.player.animation = 0;
        }
      }
      break;
    case 3: 
      this.player.form = 4;
      this.player.frame = 0;
      this.player.mirrored = false;
      
      if (this.player.facing == 0) {
        this.player.mirrored = false;
        this.player.animation = 0;
      } else {
        this.player.mirrored = true;
        this.player.animation = 0;
      }
      
      break;
    case 2: 
      this.flagDescending = true;
      this.player.form = 5;
      this.player.frame = 0;
      this.player.mirrored = false;
      
      if (this.player.facing == 0) {
        this.player.mirrored = false;
        this.player.animation = 0;
      } else {
        this.player.mirrored = true;
        this.player.animation = 0;
      }
      break;
    case 1: 
      this.player.form = 6;
      this.player.frame = 0;
      this.player.mirrored = false;
      
      if (this.player.facing == 0) {
        this.player.mirrored = false;
        this.player.animation = 0;
      } else {
        this.player.mirrored = true;
        this.player.animation = 0;
      }
      
      break;
    }
    
    GameState.scrolling = false;
    GameState.transforming = false;
    this.player.loadForm(this.player.form);
    this.player.position.width = this.player.sprite.layers[this.player.animation].width;
    this.player.position.height = this.player.sprite.layers[this.player.animation].height;
    this.isFalling = (this.isAttacking = this.isJumping = false);
  }
  
  /**
   * Draws the HUD. The health bar width is healthBarMaxWidth times the health left over maxDamage:
   * a 60 pixel bar with damage 25 of 100 gives 45. The power bar is scaled the same way from
   * powerTimer and is not drawn below the minimum. The backdrop, tail and lives and coins counters
   * follow, then the power effect.
   */
  void paintHud(Graphics g)
  {
    this.backdropLeftWidth = 0;
    Rect r = new Rect();
    
    this.backdropWidth = (backdropImage.getWidth() + this.backdropTail.getWidth());
    
    int hx = GameConfig.healthBarX;
    int hy = GameConfig.healthBarY;
    int hw = GameConfig.healthBarMaxWidth;
    int hh = GameConfig.healthBarHeight;
    this.healthBarWidth = (hw * (GameConfig.maxDamage - this.state.damage) / GameConfig.maxDamage);
    
    g.setColor(16711680);
    g.fillRect(hx + 1, hy + 1, this.healthBarWidth, hh - 2);
    
    if (this.state.powerTimer >= GameConfig.powerTimerMin) {
      r.setBounds(GameConfig.powerBarX, GameConfig.powerBarY, GameConfig.powerBarWidth * this.state.powerTimer / GameConfig.powerTimerMax, GameConfig.powerBarHeight);
      g.setColor(16711680);
      g.fillRect(r.x, r.y, r.width, r.height);
    }
    else {
      // A timer that fell below the minimum is clamped back to it.
      this.state.powerTimer = GameConfig.powerTimerMin;
    }
    
    g.setColor(2925278);
    g.fillRect(r.x, r.y, r.width, r.height);
    
    // When backdrop plus tail are wider than the screen, the tail is pulled left by the overflow:
    // 200 + 80 on a 240 wide screen gives overflow 40 and tail x 160, with the counters placed
    // from the screen's right edge.
    if (backdropImage.getWidth() + this.backdropTail.getWidth() > GameState.screenWidth) {
      this.backdropLeftWidth = backdropImage.getWidth();
      this.backdropOverflow = (this.backdropWidth - GameState.screenWidth);
      g.drawImage(this.backdropTail, backdropImage.getWidth() - this.backdropOverflow, this.backdropOffsetY, 20);
      
      GameScreen2.sheet.drawString(g, new StringBuffer().append(GameState.lives).toString(), GameState.screenWidth - GameConfig.counterTextInset, (backdropImage.getHeight() >> 2) - (GameScreen2.sheet.charHeight('A') >> 1), 20);
      
      GameScreen2.sheet.drawString(g, new StringBuffer().append(GameState.coins).toString(), GameState.screenWidth - GameConfig.counterTextInset, (backdropImage.getHeight() >> 2) - (GameScreen2.sheet.charHeight('A') >> 1) + (backdropImage.getHeight() >> 1), 20);
    }
    else {
      this.backdropLeftWidth = backdropImage.getWidth();
      
      g.drawImage(this.backdropTail, backdropImage.getWidth(), this.backdropOffsetY, 20);
      
      GameScreen2.sheet.drawString(g, new StringBuffer().append(GameState.lives).toString(), this.backdropWidth - GameConfig.counterTextInset, (backdropImage.getHeight() >> 2) - (GameScreen2.sheet.charHeight('A') >> 1), 20);
      
      GameScreen2.sheet.drawString(g, new StringBuffer().append(GameState.coins).toString(), this.backdropWidth - GameConfig.counterTextInset, (backdropImage.getHeight() >> 2) - (GameScreen2.sheet.charHeight('A') >> 1) + (backdropImage.getHeight() >> 1), 20);
    }
    
    // The backdrop is drawn after the tail and counters, so it covers them where they overlap.
    g.drawImage(backdropImage, this.backdropX, this.backdropY, 20);
    
    // The power effect starts when the timer is full, plays while the timer is above the minimum,
    // and is released as soon as it is not.
    if ((this.state.powerTimer == GameConfig.powerTimerMax) && (!this.hitAnim.active)) {
      loadHitSprite();
      this.hitAnim.active = true;
    }
    if (this.state.powerTimer > GameConfig.powerTimerMin) {
      if (this.hitAnim.active) {
        this.hitSprite.drawRow(g, GameState.renderer, false, this.hitAnim.animation, this.hitAnim.frame, 0, 0, 0);
      }
    }
    else
    {
      this.hitAnim.active = false;
      releaseHitSprite();
    }
  }
  
  /**
   * Draws the mode-0 progress bar. The fill is scrollProgress pixels, growing up from the bottom
   * in direction 0 and down from the top in direction 1: length 280 and progress 70 fill from 210
   * to 280 below the bar's top in direction 0. Tile images are then repeated down the bar and
   * capped at both ends.
   */
  void paintWallSides(Graphics g)
  {
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    g.setColor(3394146);
    
    if (GameState.scrollDirection == 0) {
      g.fillRect(GameConfig.progressBarX, GameConfig.progressBarY + this.levelLength - this.scrollProgress, this.wallImageLeft.getWidth(), this.scrollProgress);
    }
    else
    {
      g.fillRect(GameConfig.progressBarX, GameConfig.progressBarY, this.wallImageLeft.getWidth(), this.scrollProgress);
    }
    
    for (int i = 0; i < this.levelLength; i += this.wallImageTile.getHeight()) {
      g.drawImage(this.wallImageTile, GameConfig.progressBarX, GameConfig.progressBarY + i, 20);
    }
    
    g.drawImage(this.wallImageLeft, GameConfig.progressBarX, GameConfig.progressBarY, 20);
    g.drawImage(this.wallImageRight, GameConfig.progressBarX, GameConfig.progressBarY + (this.levelLength - this.wallImageRight.getHeight()), 20);
  }
  
  /**
   * Derives scrollStep so that progress reaches levelLength over the stage. On auto-scroll levels
   * it is one step per recycled row: stage 3200, screen 320 and spacing 48 give a range of 1920,
   * 40 rows, and a step of 280 / 40 = 7. Otherwise it is one step per move: 280 * 24 / 1920 gives
   * 3 with scrollSpeed 6. The stage must be longer than four screens plus a row, or the divisions
   * throw or the step goes wrong in sign.
   */
  public void computeScrollSpeed()
  {
    if ((GameState.gameMode == 2) || (GameState.levelType == 2)) {
      int effectiveRange = this.stage.getLength() - 4 * GameState.screenHeight;
      int productScale = effectiveRange / GameConfig.rowSpacing;
      this.scrollStep = (this.levelLength / productScale);
    }
    else {
      int effectiveRange = this.stage.getLength() - 4 * GameState.screenHeight;
      this.scrollStep = (this.levelLength * (GameConfig.scrollSpeed * 4) / effectiveRange);
    }
  }
  
  /**
   * Draws each active item as one third of its image, clipped to one frame. animFrame 0, 1, 6 and
   * 7 show the first frame, 2, 3, 8 and 9 the second, and 4, 5 and 10 to 12 the third; it only
   * advances during play. The clip is reset to the full screen after each item.
   */
  void paintBonusItems(Graphics g)
  {
    if (GameState.screenId == 4) {
      if (this.animFrame >= 12) {
        this.animFrame = 0;
      } else {
        this.animFrame += 1;
      }
    }
    for (int i = this.bonusItems.length - 1; i >= 0; i--) {
      if (this.bonusItems[i].active) {
        // each bonus image holds three frames side by side
        switch (this.bonusItems[i].type) {
        case 0: 
          switch (this.animFrame) {
          case 0: 
          case 1: 
          case 6: 
          case 7: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage0.getWidth() / 3, this.bonusImage0.getHeight());
            g.drawImage(this.bonusImage0, this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 2: 
          case 3: 
          case 8: 
          case 9: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage0.getWidth() / 3, this.bonusImage0.getHeight());
            g.drawImage(this.bonusImage0, this.bonusItems[i].bounds.x - this.bonusImage0.getWidth() / 3, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 4: 
          case 5: 
          case 10: 
          case 11: 
          case 12: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage0.getWidth() / 3, this.bonusImage0.getHeight());
            g.drawImage(this.bonusImage0, this.bonusItems[i].bounds.x - (this.bonusImage0.getWidth() / 3 << 1), this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
          }
          break;
        
        case 1: 
          switch (this.animFrame) {
          case 0: 
          case 1: 
          case 6: 
          case 7: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage1.getWidth() / 3, this.bonusImage1.getHeight());
            g.drawImage(this.bonusImage1, this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 2: 
          case 3: 
          case 8: 
          case 9: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage1.getWidth() / 3, this.bonusImage1.getHeight());
            g.drawImage(this.bonusImage1, this.bonusItems[i].bounds.x - this.bonusImage1.getWidth() / 3, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 4: 
          case 5: 
          case 10: 
          case 11: 
          case 12: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage1.getWidth() / 3, this.bonusImage1.getHeight());
            g.drawImage(this.bonusImage1, this.bonusItems[i].bounds.x - (this.bonusImage1.getWidth() / 3 << 1), this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
          }
          break;
        
        case 2: 
          switch (this.animFrame) {
          case 0: 
          case 1: 
          case 6: 
          case 7: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage2.getWidth() / 3, this.bonusImage2.getHeight());
            g.drawImage(this.bonusImage2, this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 2: 
          case 3: 
          case 8: 
          case 9: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage2.getWidth() / 3, this.bonusImage2.getHeight());
            g.drawImage(this.bonusImage2, this.bonusItems[i].bounds.x - this.bonusImage2.getWidth() / 3, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 4: 
          case 5: 
          case 10: 
          case 11: 
          case 12: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage2.getWidth() / 3, this.bonusImage2.getHeight());
            g.drawImage(this.bonusImage2, this.bonusItems[i].bounds.x - (this.bonusImage2.getWidth() / 3 << 1), this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
          }
          break;
        
        case 3: 
          switch (this.animFrame) {
          case 0: 
          case 1: 
          case 6: 
          case 7: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage3.getWidth() / 3, this.bonusImage3.getHeight());
            g.drawImage(this.bonusImage3, this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 2: 
          case 3: 
          case 8: 
          case 9: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage3.getWidth() / 3, this.bonusImage3.getHeight());
            g.drawImage(this.bonusImage3, this.bonusItems[i].bounds.x - this.bonusImage3.getWidth() / 3, this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            break;
          case 4: 
          case 5: 
          case 10: 
          case 11: 
          case 12: 
            g.setClip(this.bonusItems[i].bounds.x, this.bonusItems[i].bounds.y, this.bonusImage3.getWidth() / 3, this.bonusImage3.getHeight());
            g.drawImage(this.bonusImage3, this.bonusItems[i].bounds.x - (this.bonusImage3.getWidth() / 3 << 1), this.bonusItems[i].bounds.y, 20);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
          }
          
          break;
        }
      }
    }
  }
  
  /**
   * Draws one game frame in a fixed order. Blocks are painted inside updatePlayer, after the
   * pickup and before the player. Effects, bonus items and collection follow, then the HUD, the
   * mode-0 progress bar and the fall-off check.
   */
  void paintGameFrame(Graphics g)
  {
    int colorHex = 0;
    g.setColor(colorHex);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    paintWorld(g);
    drawHazard(g);
    updatePlayer(g);
    paintPlayer(g);
    if (GameState.pickupEffectActive) {
      paintIntroAnim(g);
    }
    paintPlayerFrame(g);
    paintBonusItems(g);
    drawFlash(g);
    
    // Items are not collected while animation 5 plays.
    if (this.player.animation != 5) {
      handleBonusCollect(g);
    }
    paintHud(g);
    if (GameState.gameMode == 0) {
      paintWallSides(g);
    }
    if (GameMIDlet.debugMode) {
      g.setColor(0);
      g.fillRect(GameState.screenWidth / 2, GameState.screenHeight - 30, 30, 30);
    }
    
    if (this.player.animation != 8) {
      if (this.squashTicks > 0) {
        this.squashTicks -= 1;
      }
      else
        this.squashTicks = 0;
    }
    if (GameState.screenId != 32) {
      checkFallOff();
    }
    refreshRegions(g);
  }
  
  /**
   * Draws the pickup effect centred on the player's body box and bottom-aligned with it, one frame
   * per paint. After the last frame it ends and deactivates the pickup.
   */
  void paintIntroAnim(Graphics g) {
    int lX = this.player.box.x + (this.player.box.width - GameState.pickupEffectSprite.layers[0].width) / 2;
    int rX = this.player.box.y + this.player.box.height - GameState.pickupEffectSprite.layers[0].height;
    
    GameState.pickupEffectSprite.drawRow(g, GameState.renderer, false, 0, GameState.pickupEffectFrame, lX, rX, 0);
    
    if (GameState.pickupEffectFrame < GameState.pickupEffectSprite.layers[0].blockCount - 1) {
      GameState.pickupEffectFrame += 1;
    } else {
      GameState.pickupEffectActive = false;
      this.pickup.active = false;
    }
  }
  
  /**
   * Runs the fall-off sequence whenever the player stands still without support. That includes
   * rising more than half a sprite above the top, passing 10 pixels beyond the left edge or
   * crossing the right edge, or having canScroll cleared elsewhere. It does nothing on screens 27
   * and 29 or during a move.
   */
  public void checkFallOff()
  {
    if ((GameState.screenId != 27) && (GameState.screenId != 29) && (!this.isFalling) && (!this.isAttacking) && (!this.isJumping)) {
      if (this.player.position.y < 0 - this.player.sprite.layers[this.player.animation].height / 2) {
        this.canScroll = false;
      }
      
      if ((this.player.position.x < -10) || (this.player.position.x + this.player.sprite.layers[this.player.animation].width > GameState.screenWidth)) {
        this.canScroll = false;
      }
      if (!this.canScroll) {
        // idleTicks grows by 1 per frame on levelType 2 and by 5 otherwise, so the 30-tick limit
        // takes 30 or 6 frames.
        if (GameState.levelType == 2) {
          this.idleTicks += 1;
        } else {
          this.idleTicks += 5;
        }
        GameState.autoScroll = false;
        if (this.finishAnim != null) {
          this.finishAnim.active = false;
        }
        for (int i = this.firstRow; i < GameConfig.rowCount; i++) {
          for (int j = 0; j < this.blocks[i].length; j++)
          {
            if (i == this.firstRow)
            {
              this.deathLineY = (this.player.position.y + this.player.position.height);
            }
            if ((this.blocks[i][j] != null) && (this.blocks[i][j].active) && (this.blocks[i][j].y > this.deathLineY))
            {
              this.blocks[i][j].visible = false;
            }
          }
        }
        if ((this.player.form == 1) || (this.player.form == 3) || (this.player.form == 2)) {
          this.player.animation = 8;
        } else {
          this.player.animation = 5;
        }
        // Once the fall animation reaches its last frame the player drops 12 pixels per frame and
        // the hit box follows.
        if (this.player.frame >= this.player.sprite.layers[this.player.animation].blockCount - 1) {
          this.player.position.y += 12;
          this.player.hitBox.y = (this.player.position.y + this.player.hitOffset.y);
        }
        // After the tick limit, and once the player's middle is below the screen bottom, a life is
        // lost. With none left, sound 1 plays, screen 27 shows and the round is reset; otherwise
        // play resumes with the player on a nearby block.
        if ((this.idleTicks >= 30) && (this.player.position.y > GameState.screenHeight - (this.player.position.height >> 1))) {
          this.idleTicks = 0;
          if (GameState.gameMode == 2) {
            GameState.autoScroll = false;
          }
          GameState.lives -= 1;
          GameState.autoScroll = false;
          if (GameState.lives <= 0) {
            GameState.screenId = 27;
            this.host.stopSound();
            this.host.playSound((byte)1);
            resetPlayRound();
          } else {
            GameState.screenId = 4;
            resetPlayRound();
            this.canScroll = false;
            if (GameState.gameMode == 2) {
              GameState.autoScroll = true;
            }
          }
        }
      }
    }
  }
  
  /**
   * Fills region slots 2 to 5 from the screen size and backdrop height; backdropImage must already
   * be loaded, because its height is read here.
   */
  public static void initRegions()
  {
    regionX[2] = 0;
    regionHeight[2] = backdropImage.getHeight();
    regionX[3] = (GameState.screenWidth - GameState.screenWidth / 3);
    regionHeight[3] = backdropImage.getHeight();
    regionX[4] = (GameState.screenWidth / 3);
    regionHeight[4] = backdropImage.getHeight();
    regionX[5] = 0;
    regionHeight[5] = (GameState.screenHeight - backdropImage.getHeight());
  }
  
  /**
   * Recomputes the regions on every game frame.
   */
  public static void refreshRegions(Graphics g)
  {
    initRegions();
  }
  
  /**
   * Stores a key with a timer of 4 ticks.
   */
  public static void setPendingKey(int vcode)
  {
    pendingKey = vcode;
    pendingKeyTimer = 4;
  }
}
