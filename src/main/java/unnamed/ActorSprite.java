/*
 * Grid-placed actor in a scrolling level. reset or init picks a random kind from per-level tables,
 * loads its image and any shared resources into GameState, and places it in a column and row cell.
 * Each paint call first moves it along the scroll direction, then draws it by kind, tests kind 0
 * against the player rectangle and plays a tile-map effect on contact, and bounces scrolling
 * actors sideways. The static GameState fields (level, gameMode, levelType, scrollDirection,
 * screenId) steer every branch, and the owning GameState is reached through getOwner as world.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActorSprite extends BaseSprite {
  short kind;
  public Image image;
  short x;
  short y;
  short column;
  short row;
  short spawnOffset;
  short frame;
  /**
   * When true, the bounce in paint moves x left by 2 per frame; when false it moves x right.
   */
  boolean movingRight;
  /**
   * Counts frames after contact. paint and drawEffect both increment it, and drawEffect paces its
   * frames by it.
   */
  short timer;
  short hitCount = 0;
  boolean scrolling;
  boolean active;
  boolean collided;
  boolean effectPlaying;
  /**
   * Set by drawEffect to 2 for scroll direction 0 and to 1 otherwise; it is 0 until the first
   * drawEffect.
   */
  int frameDelay;
  /**
   * reset clears it. While it is false, kind 0 runs the contact check in paint; once it is true,
   * kind 0 is only drawn.
   */
  boolean visible;
  short animTick = 0;
  GameState world;
  boolean finished;
  /**
   * moveDown clears it when the actor passes the bottom edge; every kind draws only while it is
   * set.
   */
  boolean showing;
  int animStep = 0;

  public ActorSprite() {
    // world must be set before init, because chooseKind reads world.platformCounter.
    this.world = ((GameState)getOwner());
    init();
  }

  public ActorSprite(short column, short row, short spawnOffset, short y, boolean scrolling, boolean showing) {
    // reset also sets world, so this path reaches init with world ready.
    reset(column, row, spawnOffset, y, scrolling, showing);
  }

  public void init() {
    if (GameState.level == 19)
      System.out.println(" level no = 20 **********");
    // The kind has to be chosen first because it loads the image that updatePosition measures.
    chooseKind();

    setActive(true);
    updatePosition();
  }

  public void updatePosition() {
    // Centres the image in its column cell. For example, screen width 240 with 4 cells gives a
    // cell width of 60, so column 2 with a 40-pixel image gives x = 120 + 10 = 130.
    this.x = ((short)(getX() + (getCellWidth() - this.image.getWidth()) / 2));
    // Direction 0 stacks rows upward from the bottom edge and direction 1 stacks them downward
    // from the top. Rows at or beyond rowLimit keep the y that reset stored.
    switch (GameState.scrollDirection) {
      case 0:
        if (this.row < GameConfig.rowLimit)
          this.y = ((short)(GameState.screenHeight - this.image.getHeight() - this.row * getCellHeight() + 20 + GameConfig.offsetY));
        else {
          this.y = this.y;
        }
        break;
      case 1:
        if (this.row < GameConfig.rowLimit)
          this.y = ((short)(0 + this.image.getHeight() + this.row * getCellHeight() - GameConfig.offsetY));
        else {
          this.y = this.y;
        }
        break;
      default:
        break;
    }
  }

  public void chooseKind() {
    // Duplicate entries give a kind more slots to be drawn from.
    short[] allKinds = {
        1, 2, 3, 4, 
        0, 1, 2, 4, 
        5, 1, 2, 6, 
        7, 8, 9, 1, 
        2, 10, 11, 1, 
        2, 12, 13, 14 };

    short[] allFirstRowKinds = {3, 4, 5, 6, 
      7, 8, 9, 10, 
      11, 12, 13, 14, 
      15 };

    // Mode 2 and level type 2 share one pair of tables. A spawnCount of 0 or 1 draws from the
    // first-row table instead.
    if ((GameState.gameMode == 2) || (GameState.levelType == 2)) {
      if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
        this.kind = allFirstRowKinds[PlayScreen.randomInRange(0, allFirstRowKinds.length - 1)];
      } else {
        this.kind = allKinds[PlayScreen.randomInRange(0, allKinds.length - 1)];
      }
    } else {
      // Levels come in groups of four, each with its own pair of tables. A level outside 0–19
      // matches no case and keeps the previous kind.
      switch (GameState.level) {
        case 0:
        case 1:
        case 2:
        case 3: {
          short[] kinds = {3, 1, 2, 3, 
            0, 4, 1, 7, 3 };

          short[] firstRowKinds = {3, 4, 7 };

          boolean pastFirstRows = true;
          if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
            pastFirstRows = false;
          }
          if (pastFirstRows)
            this.kind = kinds[PlayScreen.randomInRange(0, kinds.length - 1)];
          else
            this.kind = firstRowKinds[PlayScreen.randomInRange(0, firstRowKinds.length - 1)];
          break;
        }
        case 4:
        case 5:
        case 6:
        case 7: {
          short[] kinds = {2, 3, 1, 4, 
            0, 2, 5, 1, 
            6, 5, 2, 8, 
            1, 9 };

          short[] firstRowKinds = {3, 4, 5, 6, 
            8, 9 };

          boolean pastFirstRows = true;
          if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
            pastFirstRows = false;
          }
          if (pastFirstRows)
            this.kind = kinds[PlayScreen.randomInRange(0, kinds.length - 1)];
          else
            this.kind = firstRowKinds[PlayScreen.randomInRange(0, firstRowKinds.length - 1)];
          break;
        }
        case 8:
        case 9:
        case 10:
        case 11: {
          short[] kinds = {2, 1, 5, 1, 
            11, 0, 2, 1, 
            12, 13, 1 };

          short[] firstRowKinds = {5, 9, 11, 12, 
            13, 15 };

          boolean pastFirstRows = true;
          if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
            pastFirstRows = false;
          }
          if (pastFirstRows)
            this.kind = kinds[PlayScreen.randomInRange(0, kinds.length - 1)];
          else
            this.kind = firstRowKinds[PlayScreen.randomInRange(0, firstRowKinds.length - 1)];
          break;
        }
        case 12:
        case 13:
        case 14:
        case 15: {
          short[] kinds = {2, 1, 5, 6, 
            0, 4, 2, 7, 
            1, 3, 8, 1, 
            2, 11, 1, 2, 
            12, 1, 2, 0, 13 };

          short[] firstRowKinds = {5, 6, 4, 7, 
            3, 8, 11, 15, 
            12, 13 };

          boolean pastFirstRows = true;
          if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
            pastFirstRows = false;
          }
          if (pastFirstRows)
            this.kind = kinds[PlayScreen.randomInRange(0, kinds.length - 1)];
          else
            this.kind = firstRowKinds[PlayScreen.randomInRange(0, firstRowKinds.length - 1)];
          break;
        }
        case 16:
        case 17:
        case 18:
        case 19: {
          short[] kinds = {2, 1, 4, 0, 
            2, 1, 7, 9, 
            3, 2, 1, 8, 
            2, 1, 12, 11, 
            0, 2, 1, 13 };

          short[] firstRowKinds = {4, 10, 7, 9, 
            3, 8, 15, 12, 
            11, 13 };

          boolean pastFirstRows = true;
          if ((GameState.spawnCount >= 0) && (GameState.spawnCount < 2)) {
            pastFirstRows = false;
          }
          if (pastFirstRows)
            this.kind = kinds[PlayScreen.randomInRange(0, kinds.length - 1)];
          else
            this.kind = firstRowKinds[PlayScreen.randomInRange(0, firstRowKinds.length - 1)];
          break;
        }
      }

      // On level type 1, a platformCounter that is a multiple of platformInterval() forces kind 3;
      // for example, with interval 5 that happens at 0, 5 and 10. Scrolling actors are always
      // forced to kind 3.
      if ((GameState.levelType == 1) && (this.world.platformCounter % this.world.platformInterval() == 0))
      {
        this.kind = 3;
      }
      if (this.scrolling) this.kind = 3;
    }
    // Each comparison adds 0 or 1, so the sum reaches 2 only when the counter exceeds the interval
    // and the level type is 2. This check runs in every mode and overrides the table choice.
    if ((this.world.platformCounter > this.world.platformInterval() ? 1 : 0) + (GameState.levelType != 2 ? 0 : 1) == 2) {
      this.kind = 3;
    }

    // Kind 0 needs the tile map that drawEffect plays. It is built once and kept on world, so
    // later kind 0 actors reuse it.
    if (this.kind == 0) {
      if (this.world.tileMap == null) {
        this.world.tileMap = new TileMap();
        this.world.tileMap.loadMap(52225);
        this.world.tileMap.init(52244);
      }
    }
    else if (this.kind == 1) {
      // The overlay strips for kinds 1 and 2 are loaded once into GameState statics and shared by
      // all actors.
      if (GameState.kindImage1 == null)
        GameState.kindImage1 = ImageLoader.getImage(52245);
    }
    else if ((this.kind == 2) && (GameState.kindImage2 == null)) {
      GameState.kindImage2 = ImageLoader.getImage(52227);
    }

    // Levels 0–3 take the image at a base id plus the kind; the later groups swap in other images
    // for kinds 1 and 2 only.
    switch (GameState.level) {
      case 0:
      case 1:
      case 2:
      case 3:
        this.image = ImageLoader.getImage(52228 + this.kind);
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        if (this.kind == 2) {
          this.image = ImageLoader.getImage(52232);
        } else if (this.kind == 1) {
          this.image = ImageLoader.getImage(52232);
        } else this.image = ImageLoader.getImage(52228 + this.kind);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
        if (this.kind == 2) {
          this.image = ImageLoader.getImage(52237);
        } else if (this.kind == 1)
          this.image = ImageLoader.getImage(52243);
        else this.image = ImageLoader.getImage(52228 + this.kind);
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        if (this.kind == 2) {
          this.image = ImageLoader.getImage(52232);
        } else if (this.kind == 1) {
          this.image = ImageLoader.getImage(52243);
        } else this.image = ImageLoader.getImage(52228 + this.kind);
        break;
      case 16:
      case 17:
      case 18:
      case 19:
        if (this.kind == 2) {
          this.image = ImageLoader.getImage(52238);
        } else if (this.kind == 1) {
          this.image = ImageLoader.getImage(52243);
        } else this.image = ImageLoader.getImage(52228 + this.kind);
        break;
      default:
        break;
    }
  }

  public void reset(short column, short row, short spawnOffset, short y, boolean scrolling, boolean showing) {
    this.world = ((GameState)getOwner());
    this.scrolling = scrolling;
    this.column = column;
    this.row = row;
    this.movingRight = false;

    this.finished = false;
    this.effectPlaying = false;
    this.collided = false;

    this.frame = 0;
    this.timer = 0;
    // y is stored before init because updatePosition keeps it for rows at or beyond rowLimit.
    this.y = y;
    this.spawnOffset = spawnOffset;
    this.showing = showing;

    init();
    // Cleared after init, so every reset actor of kind 0 starts in the contact-checking state.
    this.visible = false;
  }

  public void paint(Graphics g) {
    // Movement is skipped on screens 32, 27, 2 and 29; the actor is still drawn there but does not
    // move.
    if ((GameState.screenId != 32) && (GameState.screenId != 27) && 
      (GameState.screenId != 2) && (GameState.screenId != 29)) {
      // Modes 0 and 1 move with autoScroll on level type 2 and with GameState.scrolling otherwise,
      // while mode 2 moves with autoScroll. Direction 2 and other modes leave y unchanged.
      switch (GameState.gameMode) {
        case 0:
        case 1:
          if (GameState.levelType == 2) {
            if (GameState.autoScroll)
              switch (GameState.scrollDirection) {
                case 0:
                  moveDown();
                  break;
                case 1:
                  moveUp();
                  break;
                case 2:
              }
          }
          else if (GameState.scrolling)
            switch (GameState.scrollDirection) {
              case 0:
                moveDown();
                break;
              case 1:
                moveUp();
                break;
              case 2:
            }
          break;
        case 2:
          if (GameState.autoScroll)
            switch (GameState.scrollDirection) {
              case 0:
                moveDown();
                break;
              case 1:
                moveUp();
            }
            break;
      }
    }

    switch (this.kind) {
      case 0:
        if ((this.active) && (this.showing)) {
          // Contact is tested only while visible is false, and never while cheatEnabled is set.
          if (!this.visible) {
            if (!this.effectPlaying) {
              g.drawImage(this.image, this.x, this.y, 16 | 0x4);
            }
            // Level type 2 and mode 2 test contact only while autoScroll is on; all other cases
            // test on every frame.
            if (((GameState.levelType == 2) && (GameState.autoScroll)) || 
              ((GameState.gameMode == 2) && (GameState.autoScroll))) {
              if ((!GameState.cheatEnabled) && 
                (this.world.intersects(this.world.getPlayerRect(), getBounds()))) {
                this.collided = true;
                this.timer = ((short)(this.timer + 1));
              }
            }
            else if ((GameState.levelType != 2) && (GameState.gameMode != 2) && (!GameState.cheatEnabled) && 
              (this.world.intersects(this.world.getPlayerRect(), getBounds())))
            {
              this.collided = true;
              this.timer = ((short)(this.timer + 1));
            }
            // Scrolling actors record contact but never play the effect. Because frameDelay is
            // still 0, the first contact frame (timer 1) already starts drawEffect, and collided
            // stays set so the effect keeps playing.
            if ((!this.scrolling) && (this.collided)) {
              if (this.timer > this.frameDelay) drawEffect(g);
              this.timer = ((short)(this.timer + 1));
            }
            break;
          }
          // Once visible is set, kind 0 is drawn plainly, with no contact test and no effect.
          g.drawImage(this.image, this.x, this.y, 16 | 0x4);
        }
        break;
      case 1:
        if (this.active) {
          if (GameState.kindImage1 == null) {
            GameState.kindImage1 = ImageLoader.getImage(52245);
          }

          // Kinds 1 and 2 draw the base image with an animated overlay from the shared strip; kind
          // 2 also hides while effectPlaying is set.
          if (this.showing) {
            g.drawImage(this.image, this.x, this.y, 16 | 0x4);
            drawAnimation(g, GameState.kindImage1);
          }
        }

        break;
      case 2:
        if ((this.active) && (!this.effectPlaying)) {
          if (GameState.kindImage2 == null) {
            GameState.kindImage2 = ImageLoader.getImage(52227);
          }

          if (this.showing) {
            g.drawImage(this.image, this.x, this.y, 16 | 0x4);
            drawAnimation(g, GameState.kindImage2);
          }
        }

        break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
        if ((!this.active) || (this.effectPlaying) || (!this.showing)) {
          break;
        }

        // Anchored top-left, matching the other kinds.
        g.drawImage(this.image, this.x, this.y, 16 | 0x4);
    }

    if ((GameState.screenId != 32) && (GameState.screenId != 27) && 
      (GameState.screenId != 2) && (GameState.screenId != 29) && 
      (this.scrolling) && (GameState.autoScroll)) {
      // bounce horizontally between the screen edges
      if ((this.x > 0) && (this.movingRight)) {
        this.x = ((short)(this.x - 2));
      } else if (this.movingRight) {
        this.movingRight = false;
      }

      if ((this.x < GameState.screenWidth - this.image.getWidth()) && (!this.movingRight)) {
        this.x = ((short)(this.x + 2));
      } else if (!this.movingRight) {
        this.movingRight = true;
      }
    }

    if (this.collided) {
      int effectMode = GameConfig.effectMode;
    }
  }

  /**
   * The overlay strip holds three equal frames side by side. A clip one frame wide, centred over
   * the actor and 20 pixels above its top, shows a single frame while the strip is shifted left by
   * 0, 1 or 2 frame widths.
   */
  public void drawAnimation(Graphics g, Image image)
  {
    // Steps advance only on screen 4; on any other screen the current frame stays put. Step 0
    // advances at once, and step 1 waits while animTick counts past animHold. Later steps advance
    // on every call until animLimit resets both counters. For example, with animHold 3, step 1
    // holds for four calls.
    if (GameState.screenId == 4) {
      if (this.animStep >= GameConfig.animLimit) {
        this.animStep = 0;
        this.animTick = 0;
      }
      else if ((this.animTick <= GameConfig.animHold) && (this.animStep != 0)) {
        this.animTick = ((short)(this.animTick + 1));
      }
      else
      {
        this.animStep += 1;
      }
    }

    int yOffset = 20;
    // Steps 0–3 show the first frame, 4–7 the second and 8–12 the third; higher steps draw
    // nothing. For example, a 40-pixel actor with a 60-pixel strip gets a 20-pixel frame clipped
    // at x + 10.
    switch (this.animStep) {
      case 0:
      case 1:
      case 2:
      case 3:
        g.setClip(this.x + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, image.getWidth() / 3, image.getHeight());
        g.drawImage(image, this.x + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, 16 | 0x4);
        // Restores a full-screen clip so later drawing is not cut to the frame.
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        g.setClip(this.x + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, image.getWidth() / 3, image.getHeight());
        g.drawImage(image, this.x - image.getWidth() / 3 + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, 16 | 0x4);

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        g.setClip(this.x + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, image.getWidth() / 3, image.getHeight());
        g.drawImage(image, this.x - (image.getWidth() / 3 << 1) + (this.image.getWidth() - image.getWidth() / 3) / 2, this.y - yOffset, 16 | 0x4);

        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
  }

  public void setActive(boolean act)
  {
    this.active = act;
  }

  public int getCellHeight() { return GameConfig.cellHeight; }

  public int getCellCount()
  {
    return GameConfig.cellCount;
  }

  public int getCellWidth()
  {
    // Integer division drops the remainder. For example, 240 / 7 = 34 leaves 2 unused pixels at
    // the right edge.
    return GameState.screenWidth / getCellCount();
  }

  public int getX() {
    return getCellWidth() * this.column;
  }

  public int getCenterX() {
    return getCellWidth() * this.column + getCellWidth() / 2;
  }

  public Rect getBounds()
  {
    Rect rProjectile = null;
    rProjectile = new Rect();
    // Kinds 0, 3–8 and 11 get a box narrowed by 2 pixels on each side; the others use the full
    // image. A new Rect is built on each call.
    if ((this.kind == 0) || (this.kind == 3) || 
      (this.kind == 4) || (this.kind == 5) || 
      (this.kind == 6) || (this.kind == 7) || 
      (this.kind == 8) || (this.kind == 11)) {
      rProjectile.x = (this.x + 2);
      rProjectile.y = this.y;
      rProjectile.width = (this.image.getWidth() - 4);
      rProjectile.height = this.image.getHeight(); } else {
      rProjectile.x = this.x;
      rProjectile.y = this.y;
      rProjectile.width = this.image.getWidth();
      rProjectile.height = this.image.getHeight();
    }return rProjectile;
  }

  public void drawEffect(Graphics g) {
    // Plays successive rows of layer 0 of world.tileMap as effect frames at the actor's position,
    // so it needs the tile map that chooseKind builds for kind 0. Once frame reaches blockCount it
    // stops drawing and sets finished.
    if (this.frame < this.world.tileMap.layers[0].blockCount) {
      this.effectPlaying = true;
      this.timer = ((short)(this.timer + 1));
      this.world.tileMap.drawRow(g, GameState.renderer, false, 0, this.frame, this.x, this.y, 0);

      if (GameState.scrollDirection == 0)
        this.frameDelay = 2;
      else {
        this.frameDelay = 1;
      }
      // With frameDelay 2, frames advance only on even timer values, so direction 0 plays the
      // effect at half rate.
      if (this.timer % this.frameDelay == 0)
        this.frame = ((short)(this.frame + 1));
    }
    else
    {
      this.finished = true;
    }
  }

  public void moveDown()
  {
    // Once y passes the screen height, or the actor is already inactive, it is deactivated and
    // hidden and stops moving.
    if ((this.y > GameState.screenHeight) || (!this.active)) {
      this.active = false;
      this.showing = false;
      return;
    }
    // Level type 2 and mode 2 use fastStep, the other level types in modes 0 and 1 use slowStep,
    // and other modes do not move.
    switch (GameState.gameMode)
    {
    case 0:
    case 1:
      if (GameState.levelType == 2) this.y = ((short)(this.y + GameConfig.fastStep));
      else {
        this.y = ((short)(this.y + GameConfig.slowStep));
      }break;
    case 2:
      this.y = ((short)(this.y + GameConfig.fastStep));
    }
  }

  public void moveUp()
  {
    // Leaves the top once y drops below -20. Unlike moveDown it clears only active; showing stays
    // set, but paint draws no inactive actor.
    if ((this.y + 20 < 0) || (!this.active)) {
      this.active = false;
      return;
    }
    switch (GameState.gameMode)
    {
    case 0:
    case 1:
      if (GameState.levelType == 2) this.y = ((short)(this.y - GameConfig.fastStep));
      else {
        this.y = ((short)(this.y - GameConfig.slowStep));
      }break;
    case 2:
      this.y = ((short)(this.y - GameConfig.fastStep));
    }
  }
}
