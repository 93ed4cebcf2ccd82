/*
 * Collects a player's name after a game, keeps three per-mode tables of top scores, draws the name
 * entry and results pages, and stores both the score tables and a saved-game record. The
 * constructor sizes every table from screen height and loads record 1 at once. start() then begins
 * a name edit, update() drives typing and the cursor blink, and a committed name goes through
 * addScore, which sorts its table and calls save(). Record 1 holds GameState counters followed by
 * the name/score pairs, written by save() and read back by load() in the same order. Record 2
 * holds the current run, written through writeSavedGame and read by loadSavedGame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreScreen extends TextInput {
   GameState state;
   /**
    * Rows per table. The constructor overwrites it with 10 on screens taller than 160 pixels and 5
    * otherwise, so it is shared by every instance and must be set before scores is allocated.
    */
   public static int maxEntries = 1;
   int slotCount = 2;
   /**
    * Indexed by [game mode][rank] for three modes. Null slots are empty ranks and are stored as an
    * empty name with score 0.
    */
   private ScoreEntry[][] scores;
   public long score = 0L;
   private GameScreen2 game;
   public String playerName = "";
   /**
    * Start of the current cursor blink cycle; update() uses it to toggle changed.
    */
   private long startTime;
   /**
    * Length the name reached while it was over maxNameLength. When the text later becomes shorter
    * than this, editing restarts from the shorter text.
    */
   int lastNameLength = 0;
   public static int maxNameLength = 5;
   public Image backgroundImage;
   public Image cursorImage;
   private Image arrowLeftImage;
   private Image arrowLeftSelectedImage;
   private Image arrowRightImage;
   private Image arrowRightSelectedImage;
   EffectPlayer sound;
   /**
    * Set by addScore whenever a score is entered. drawResults reads it to choose the soft keys for
    * the local table and for the empty-table message.
    */
   public static boolean newRecord;
   /**
    * Counts arrow draws made while a cheat flag is set; after more than 5 both flags are cleared.
    */
   int blinkCount = 0;

   public HighScoreScreen(GameScreen2 gm, GameState state) {
      super(gm);
      if (GameState.screenHeight > 160) {
         maxEntries = 10;
      } else {
         maxEntries = 5;
      }

      this.game = gm;
      // Allocated after maxEntries is set, so each of the three tables has the row count that
      // load() and save() iterate over.
      this.scores = new ScoreEntry[3][maxEntries];
      this.state = state;
      // Fills scores and the GameState counters from record 1, or resets entries already in memory
      // when there is no record.
      this.load();
   }

   /**
    * Resets the blink clock, shows the cursor and starts an empty edit for the given score. A new
    * EffectPlayer is created on each start, and addScore needs it in order to play its sound.
    */
   public void start(long score) {
      this.startTime = System.currentTimeMillis();
      this.changed = true;
      this.score = score;
      this.beginEdit("");
      this.sound = new EffectPlayer();
   }

   public void update() {
      // Nothing below runs unless handleTyping reports true, and that includes the blink.
      if (this.handleTyping()) {
         this.playerName = this.getBuffer();
         // While the text exceeds maxNameLength, its length is remembered. Once the text shrinks
         // below that length, lastNameLength is cleared and the edit restarts from the current
         // text.
         if (this.playerName.length() > maxNameLength) {
            this.lastNameLength = this.playerName.length();
         } else if (this.lastNameLength > this.playerName.length()) {
            this.lastNameLength = 0;
            this.beginEdit(this.playerName);
         }

         // When editing is no longer active, the committed text is taken. An empty name, or one
         // starting with a space, reopens an empty edit instead of being stored.
         if (!this.isActive()) {
            this.playerName = this.getCommitted();
            if (this.playerName.equals("") || " ".equals(this.playerName.charAt(0) + "")) {
               this.beginEdit("");
            } else {
               this.addScore(this.playerName.trim(), this.score, GameState.gameMode);
            }
         }

         // Drives the cursor blink. changed goes false once more than 500 ms have passed since
         // startTime, and after 1000 ms the cycle restarts with changed true. For example, at 600
         // ms the cursor turns off, and at 1001 ms startTime resets and the cursor turns back on.
         if (System.currentTimeMillis() - this.startTime <= 500L || !this.changed) {
            if (System.currentTimeMillis() - this.startTime > 1000L) {
               this.startTime = System.currentTimeMillis();
               this.changed = true;
            }
         } else {
            this.changed = false;
         }
      }

   }

   public void paint(Graphics g) {
      this.drawMain(g);
   }

   /**
    * Puts the entry in the first empty slot of table idx and stops there. If every slot is filled,
    * the last slot is overwritten only when the new score is higher. Either way the scene is set
    * to 6, GameState.flag is cleared, sound 1 plays and newRecord is set. The table is then sorted
    * highest first and written to record 1.
    */
   public void addScore(String name, long score, int idx) {
      boolean scoreAdded = false;

      for(int n = 0; n < this.scores[idx].length; ++n) {
         if (this.scores[idx][n] == null) {
            this.scores[idx][n] = new ScoreEntry();
            this.scores[idx][n].name = name;
            this.scores[idx][n].score = score;
            GameScreen.currentScene = 6;
            GameState.flag = 0;
            this.sound.play(1, true);
            newRecord = true;
            scoreAdded = true;
            break;
         }

         // Reached only when every earlier slot is filled. The last slot holds the lowest score
         // because each add ends with a descending sort.
         if (n == this.scores[idx].length - 1) {
            if (this.scores[idx][n].score < score) {
               this.scores[idx][n].name = name;
               this.scores[idx][n].score = score;
            }

            GameScreen.currentScene = 6;
            GameState.flag = 0;
            this.sound.play(1, true);
            newRecord = true;
            scoreAdded = true;
         }
      }

      this.sortScores(false, idx);
      if (scoreAdded) {
         this.save();
      }

   }

   /**
    * Maps gameMode 0, 1 and 2 to text keys 65, 66 and 67 for the results title; any other mode
    * gives 46.
    */
   public int getDifficultyKey() {
      int diff = 46;
      switch(GameState.gameMode) {
      case 0:
         diff = 65;
         break;
      case 1:
         diff = 66;
         break;
      case 2:
         diff = 67;
      }

      return diff;
   }

   /**
    * Chooses the page from flag together with the current screen. Flag 6 on screen 1, or 19 on
    * screen 2, shows the local table for the current game mode. Flag 7 on screen 1, or 20 on
    * screen 2, shows state.scoreTable. Anchors are MIDP Graphics constants: 17 is TOP|HCENTER, 20
    * is TOP|LEFT and 24 is TOP|RIGHT.
    */
   public void drawResults(Graphics g, int flag) {
      int cx = GameState.screenWidth >> 1;
      int cy = GameState.screenHeight >> 1;
      int pad = 0;
      int extra = 0;
      // The big font is loaded on first use and kept in GameScreen2 for later calls.
      if (GameScreen2.bigFont == null) {
         GameScreen2.bigFont = ImageLoader.loadSprites(6144);
      }

      GameScreen2.sheet.setFont(GameScreen2.bigFont);
      int blockA = GameScreen2.sheet.getHeight();
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      int blockB = GameScreen2.sheet.getHeight();
      // Column widths come from sample strings: 15 spaces for the gap, a five-character sample for
      // the name column and 99999 for the score column. originX centres the three widths together.
      int rankW = GameScreen2.sheet.stringWidth("               ");
      int nameW = GameScreen2.sheet.stringWidth("mirel");
      int scoreW = GameScreen2.sheet.stringWidth("99999");
      int totalW = rankW + nameW + scoreW;
      int rectY = 15;
      // The column headers sit one small-font line below the title, and the rows start one
      // small-font line below the headers.
      int entryY = rectY + blockA + (blockB << 1);
      int originX = GameState.screenWidth - totalW >> 1;
      int idx = 46;
      String title = null;
      // The local-table case takes its title from the mode's text key, and the state.scoreTable
      // case uses text 49. Any other flag and screen pair leaves title null.
      if ((flag != 6 || game.screenManager.getCurrentScreen() != 1) && (flag != 19 || game.screenManager.getCurrentScreen() != 2)) {
         if ((flag == 7 && game.screenManager.getCurrentScreen() == 1) || (flag == 20 && game.screenManager.getCurrentScreen() == 2)) {
            title = GameScreen2.texts.get(49);
         }
      } else {
         idx = this.getDifficultyKey();
         if (flag == 6 && game.screenManager.getCurrentScreen() == 1) {
            title = GameScreen2.texts.get(idx);
         } else {
            title = GameScreen2.texts.get(idx);
         }
      }

      GameScreen2.sheet.setFont(GameScreen2.bigFont);
      GameScreen2.sheet.drawString(g, title, GameState.screenWidth >> 1, rectY, 17);
      // Mode arrows are drawn only for titles other than text 49, compared ignoring case, so the
      // state.scoreTable page has none.
      if (!title.toUpperCase().equals(GameScreen2.texts.get(49).toUpperCase())) {
         int midPoint = GameScreen2.sheet.stringWidth(title) >> 1;
         if (this.arrowLeftImage == null) {
            this.arrowLeftImage = ImageLoader.getImage(15360);
         }

         if (this.arrowRightImage == null) {
            this.arrowRightImage = ImageLoader.getImage(14336);
         }

         if (this.arrowLeftSelectedImage == null) {
            this.arrowLeftSelectedImage = ImageLoader.getImage(15361);
         }

         if (this.arrowRightSelectedImage == null) {
            this.arrowRightSelectedImage = ImageLoader.getImage(14337);
         }

         // The arrows sit half the title width plus two arrow widths from the centre. The left
         // arrow is anchored by its left edge and the right arrow by its right edge. For example,
         // a 60 px title with 8 px arrows puts them 46 px either side.
         int arrowLimit = midPoint + (this.arrowRightSelectedImage.getWidth() << 1);
         // Centres the arrow vertically in a band GameState.margin high that starts at rectY.
         int arrowY = rectY + (GameState.margin - this.arrowLeftSelectedImage.getHeight() >> 1);
         // While a cheat flag is set, the other arrow image is shown and blinkCount rises once for
         // each such arrow on each paint.
         if (GameScreen.cheatActivated) {
            g.drawImage(this.arrowLeftImage, (GameState.screenWidth >> 1) - arrowLimit, arrowY, 20);
            ++this.blinkCount;
         } else {
            g.drawImage(this.arrowLeftSelectedImage, (GameState.screenWidth >> 1) - arrowLimit, arrowY, 20);
         }

         if (GameScreen.cheatArmed) {
            g.drawImage(this.arrowRightImage, (GameState.screenWidth >> 1) + arrowLimit, arrowY, 24);
            ++this.blinkCount;
         } else {
            g.drawImage(this.arrowRightSelectedImage, (GameState.screenWidth >> 1) + arrowLimit, arrowY, 24);
         }

         g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
         // Touch targets for the arrows are written on every paint, so they follow the current
         // title width.
         GameScreen2.buttonX[GameScreen2.scoreLeftButton] = (GameState.screenWidth >> 1) - arrowLimit;
         GameScreen2.buttonY[GameScreen2.scoreLeftButton] = rectY + this.arrowLeftImage.getHeight() / 2;
         GameScreen2.buttonX[GameScreen2.scoreRightButton] = (GameState.screenWidth >> 1) + arrowLimit;
         GameScreen2.buttonY[GameScreen2.scoreRightButton] = rectY + this.arrowLeftImage.getHeight() / 2;
         // After more than five counted arrow draws, both cheat flags are dropped, which ends the
         // alternate arrow images.
         if (this.blinkCount > 5) {
            GameScreen.cheatActivated = false;
            GameScreen.cheatArmed = false;
            this.blinkCount = 0;
         }
      }

      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      String rank = GameScreen2.texts.get(36);
      int rankW2 = GameScreen2.sheet.stringWidth(rank);
      String score = GameScreen2.texts.get(43);
      int scoreW2 = GameScreen2.sheet.stringWidth(score);
      // The rank header is centred over the first, nameW-wide column. The score header is centred
      // over the last, scoreW-wide column, which starts after the name column and the 15-space
      // gap.
      int rankX = originX + (nameW - rankW2 >> 1);
      int scoreX = originX + nameW + rankW + (scoreW - scoreW2 >> 1);
      GameScreen2.sheet.drawString(g, rank, rankX, rectY + blockA + blockB, 20);
      GameScreen2.sheet.drawString(g, score, scoreX, rectY + blockA + blockB, 20);
      // The table branch is skipped when the page's source is empty: for flags 6 and 19, the
      // current mode's local table has no first entry; for flags 7 and 20, entryCount is 0.
      if ((flag != 6 && flag != 19 || this.scores[GameState.gameMode][0] != null) && (flag != 7 && flag != 20 || this.state.scoreTable.entryCount != 0)) {
         int offsetY = entryY;
         int offsetX;
         ScoreEntry entry2;
         if ((flag != 6 || game.screenManager.getCurrentScreen() != 1) && (flag != 19 || game.screenManager.getCurrentScreen() != 2)) {
            if ((flag == 7 && game.screenManager.getCurrentScreen() == 1) || (flag == 20 && game.screenManager.getCurrentScreen() == 2)) {
               // Rows from state.scoreTable are drawn only when Status.value is YES. Otherwise the
               // screen is blanked and Status.value is shown in the middle.
               if (Status.value.equals("YES")) {
                  for(int n = 0; n < this.state.scoreTable.entries.length; ++n) {
                     // Only non-null slots below entryCount are drawn. Each row is one small-font
                     // line below the previous one, and slot n always lands on row n.
                     if (this.state.scoreTable.entries[n] != null && n < this.state.scoreTable.entryCount) {
                        entry2 = this.state.scoreTable.entries[n];
                        GameScreen2.sheet.setFont(GameScreen2.smallFont);
                        GameScreen2.sheet.drawString(g, entry2.name, originX, offsetY + blockB * n, 20);
                        offsetX = 0;
                        // Right-aligns the score: its left x is the table's right edge minus the
                        // width of the score text.
                        offsetX = originX + totalW - GameScreen2.sheet.stringWidth(entry2.score + "");
                        GameScreen2.sheet.drawString(g, entry2.score + "", offsetX, offsetY + blockB * n, 20);
                     }
                  }

                  if (flag == 20) {
                     this.state.drawSoftKeys(-1, 7, g, false);
                  } else if (flag == 7) {
                     this.state.drawSoftKeys(-1, 1, g, false);
                  }
               } else {
                  g.setColor(0);
                  g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                  GameScreen2.sheet.setFont(GameScreen2.smallFont);
                  GameScreen2.sheet.drawString(g, Status.value, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                  if (flag == 20) {
                     this.state.drawSoftKeys(-1, 7, g, false);
                  } else if (flag == 7) {
                     this.state.drawSoftKeys(-1, 1, g, false);
                  }
               }
            }
         } else {
            // Local rows centre the name under the rank header and right-align the score. A null
            // slot leaves its row blank, and later rows stay at their own index.
            for(int n = 0; n < this.scores[GameState.gameMode].length; ++n) {
               if (this.scores[GameState.gameMode][n] != null) {
                  GameScreen2.sheet.setFont(GameScreen2.smallFont);
                  GameScreen2.sheet.drawString(g, this.scores[GameState.gameMode][n].name, rankX + (rankW2 >> 1), offsetY + blockB * n, Graphics.HCENTER | Graphics.TOP);
                  offsetX = 0;
                  offsetX = originX + totalW - GameScreen2.sheet.stringWidth(this.scores[GameState.gameMode][n].score + "");
                  GameScreen2.sheet.drawString(g, this.scores[GameState.gameMode][n].score + "", offsetX, offsetY + blockB * n, Graphics.TOP | Graphics.LEFT);
               }
            }

            if (flag == 19) {
               this.state.drawSoftKeys(-1, 7, g, false);
            } else if (flag == 6) {
               // After a score has been entered, flag 6 shows the same soft keys as flag 19.
               if (newRecord) {
                  this.state.drawSoftKeys(-1, 7, g, false);
               } else {
                  this.state.drawSoftKeys(-1, 1, g, false);
               }
            }
         }
      } else if ((!Status.value.equals("YES") || flag != 7 && flag != 20) && flag != 6 && flag != 19) {
         g.setColor(0);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         GameScreen2.sheet.setFont(GameScreen2.smallFont);
         GameScreen2.textBox.wrapText(GameScreen2.sheet, Status.value, GameState.screenWidth);
         GameScreen2.textBox.paint(g, GameState.screenWidth - GameScreen2.textBox.getTextWidth() >> 1, GameState.screenHeight - GameScreen2.textBox.getLayoutHeight() * GameScreen2.textBox.getLineCount() >> 1, Graphics.HCENTER | Graphics.TOP);
         // Within this branch flag is 7 or 20, so 7 gets soft keys (-1, 1) and 20 gets (-1, 7).
         if (flag == 6 || flag == 7) {
            this.state.drawSoftKeys(-1, 1, g, false);
         } else {
            this.state.drawSoftKeys(-1, 7, g, false);
         }
      } else {
         GameScreen2.sheet.setFont(GameScreen2.smallFont);
         int nobH = GameScreen2.sheet.getHeight();
         GameScreen2.sheet.drawString(g, GameScreen2.texts.get(41), cx, cy - nobH, Graphics.HCENTER | Graphics.TOP);
         // Flags 19 and 20 pass 7 as the first soft-key argument. For flags 6 and 7 the soft keys
         // depend on newRecord.
         if (flag != 6 && flag != 7) {
            this.state.drawSoftKeys(7, -1, g, false);
         } else {
            if (newRecord) {
               this.state.drawSoftKeys(-1, 7, g, false);
            } else {
               this.state.drawSoftKeys(-1, 1, g, false);
            }

         }
      }
   }

   /**
    * Places twelve keypad buttons, starting at GameScreen2.key1Button, in three rows of four
    * spaced 55 px apart, beginning at (x, y) with an odd y raised by one. The third row is shifted
    * right by an eleventh of the background width plus 7; for example, a 220 px image shifts it by
    * 27 px. backgroundImage must already be loaded.
    */
   public void layoutButtons(int x, int y) {
      int xPos = x;
      int yPos = y += y % 2;
      int n = 0;

      for(int i = 0; i < 3; ++i) {
         if (i == 2) {
            xPos += this.backgroundImage.getWidth() / 11 + 7;
         }

         for(int m = 0; m < 4; ++m) {
            GameScreen2.buttonX[GameScreen2.key1Button + n] = xPos;
            GameScreen2.buttonY[GameScreen2.key1Button + n] = yPos;
            xPos += 55;
            ++n;
         }

         xPos = x;
         yPos += 55;
      }

   }

   public void drawMain(Graphics g) {
      int padBottom = 0;
      int boxHeight = (GameState.margin << 1) + GameState.gap + GameState.gap + (GameState.gap << 1) + MenuScreen2.titleX * 6;
      int boxTop = GameState.screenHeight - boxHeight >> 1;
      int pad = 15;
      String line1 = GameScreen2.texts.get(37);
      String line2 = this.score + "";
      String line3 = GameScreen2.texts.get(38);
      String line4 = this.playerName;
      String line5 = GameScreen2.texts.get(33);
      // Five lines stack down from 15 px, using MenuScreen2.titleX as the line step: text 37, the
      // score, text 38, the name and text 33. They are separated by gap plus extra titleX steps.
      int y1 = pad;
      y1 += MenuScreen2.titleX;
      int y2 = y1 + GameState.gap;
      int y3 = y2 + GameState.gap + (MenuScreen2.titleX << 1);
      int y4 = y3 + GameState.gap + (MenuScreen2.titleX << 1);
      int y5 = y4 + GameState.gap + MenuScreen2.titleX;
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      int nameW = GameScreen2.sheet.stringWidth(line4);
      // The name is drawn from a centred left edge, so the cursor can be placed right after its
      // last character.
      int nameX = GameState.screenWidth - nameW >> 1;
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      GameScreen2.sheet.drawString(g, line1, GameState.screenWidth >> 1, y1, 17);
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      GameScreen2.sheet.drawString(g, line2, GameState.screenWidth >> 1, y2, 17);
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      GameScreen2.sheet.drawString(g, line3, GameState.screenWidth >> 1, y3, 17);
      GameScreen2.sheet.setFont(GameScreen2.smallFont);
      GameScreen2.sheet.drawString(g, line4, nameX, y4, 20);
      GameScreen2.sheet.drawString(g, line5, GameState.screenWidth >> 1, y5, 17);
      // changed holds the blink phase kept by update().
      if (this.changed) {
         g.setColor(16777215);
         BaseCanvas.drawCursor(g, nameX + GameScreen2.sheet.stringWidth(this.playerName), y4, 2, GameState.gap);
      }

      // The first soft-key argument 5 appears only once a name has been typed.
      if (this.playerName.length() > 0) {
         this.state.drawSoftKeys(5, 7, g, false);
      } else {
         this.state.drawSoftKeys(-1, 7, g, false);
      }

      // The keypad images load on the first paint, and the button grid is laid out only then, so
      // button positions are computed once.
      if (this.backgroundImage == null) {
         this.backgroundImage = ImageLoader.getImage(27651);
         this.cursorImage = ImageLoader.getImage(27652);
         int x = GameState.screenWidth - this.backgroundImage.getWidth() >> 1;
         // Puts the keypad's top edge margin plus the image height above the screen bottom; y5 + y
         // is that top edge.
         int y = GameState.screenHeight - y5 - GameState.margin - this.backgroundImage.getHeight();
         this.layoutButtons(x += x % 2, y5 + y);
      }

      int tmpX = GameState.screenWidth - this.backgroundImage.getWidth() >> 1;
      // With anchor 6 (VCENTER|LEFT), the image centre is placed margin plus half its height above
      // the bottom. That puts its top at the same y the grid was laid out from.
      int tmpY = y5 + (GameState.screenHeight - y5 - GameState.margin - (this.backgroundImage.getHeight() >> 1));
      g.drawImage(this.backgroundImage, tmpX, tmpY, 6);
      // The highlight image is centred over the selected button's 45 px cell.
      if (GameScreen2.btnPressed) {
         g.drawImage(this.cursorImage, GameScreen2.buttonX[GameScreen2.selectedBtn] - (this.cursorImage.getWidth() - 45 >> 1), GameScreen2.buttonY[GameScreen2.selectedBtn] - (this.cursorImage.getHeight() - 45 >> 1), 20);
      }

   }

   /**
    * Exchange sort of one table, done in place: each slot n is swapped with any later slot that
    * should come first, so asc false gives highest first. Pairs involving a null are skipped,
    * which leaves empty slots where they are. For example, 3, 9, 5 becomes 9, 3, 5 and then 9, 5,
    * 3.
    */
   public void sortScores(boolean asc, int idx) {
      int n;
      int m;
      ScoreEntry s;
      if (!asc) {
         for(n = 0; n < this.scores[idx].length; ++n) {
            for(m = n + 1; m < this.scores[idx].length; ++m) {
               if (this.scores[idx][n] != null && this.scores[idx][m] != null && this.scores[idx][n].score < this.scores[idx][m].score) {
                  s = this.scores[idx][n];
                  this.scores[idx][n] = this.scores[idx][m];
                  this.scores[idx][m] = s;
               }
            }
         }
      } else {
         for(n = 0; n < this.scores[idx].length; ++n) {
            for(m = n + 1; m < this.scores[idx].length; ++m) {
               if (this.scores[idx][n] != null && this.scores[idx][m] != null && this.scores[idx][n].score > this.scores[idx][m].score) {
                  s = this.scores[idx][n];
                  this.scores[idx][n] = this.scores[idx][m];
                  this.scores[idx][m] = s;
               }
            }
         }
      }

   }

   /**
    * Reads record 1 in exactly the order save() writes it: the GameState counters, then maxEntries
    * name/score pairs for each of the three modes.
    */
   public void load() {
      BaseCanvas.readPos = 0;
      BaseCanvas.readBuffer = ((BaseCanvas)game).loadRecord(1);
      if (BaseCanvas.readBuffer != null) {
         GameState.playCount = BaseCanvas.readInt();
         GameState.totalTime = BaseCanvas.readLong();
         GameState.bestTime = BaseCanvas.readLong();
         GameState.roundCount = BaseCanvas.readInt();
         GameState.valueA = BaseCanvas.readInt();
         GameState.countA = BaseCanvas.readInt();
         GameState.elapsed = BaseCanvas.readLong();
         GameState.valueB = BaseCanvas.readInt();
         GameState.countB = BaseCanvas.readInt();
         GameState.extraA = BaseCanvas.readInt();
         GameState.extraB = BaseCanvas.readInt();

         for(int m = 0; m < 3; ++m) {
            for(int n = 0; n < this.scores[m].length; ++n) {
               String namex = BaseCanvas.readString();
               long scorex = BaseCanvas.readLong();
               // An empty name marks an unused slot, which stays null. A slot already filled in
               // memory is kept rather than overwritten.
               if (!namex.equals("") && this.scores[m][n] == null) {
                  this.scores[m][n] = new ScoreEntry();
                  this.scores[m][n].name = namex;
                  this.scores[m][n].score = scorex;
               }
            }
         }
      } else {
         // Without a record, any entries already in memory are reset.
         for(int m = 0; m < 3; ++m) {
            for(int n = 0; n < this.scores[GameState.gameMode].length; ++n) {
               if (this.scores[m][n] != null) {
                  this.scores[m][n].reset();
               }
            }
         }
      }

   }

   /**
    * True once playCount counts a game or any mode has a first-place entry.
    */
   public boolean hasScores() {
      boolean status = false;
      if (GameState.playCount >= 1) {
         status = true;
      }

      for(int i = 0; i < 3; ++i) {
         if (this.scores[i][0] != null) {
            status = true;
         }
      }

      return status;
   }

   /**
    * Zeroes the counters but leaves roundCount and the score tables alone. Storage is not written
    * here, so save() must follow to keep the change.
    */
   public void resetStats() {
      GameState.playCount = 0;
      GameState.totalTime = 0L;
      GameState.bestTime = 0L;
      GameState.valueA = GameConfig.defaultValue;
      GameState.countA = 0;
      GameState.elapsed = 0L;
      GameState.valueB = GameConfig.defaultValue;
      GameState.countB = 0;
      GameState.extraA = 0;
      GameState.extraB = 0;
   }

   /**
    * Resets the same counters as resetStats plus roundCount and lastScore, resets each entry, and
    * then empties every slot.
    */
   public void clearScores() {
      GameState.playCount = 0;
      GameState.totalTime = 0L;
      GameState.bestTime = 0L;
      GameState.roundCount = 0;
      GameState.valueA = GameConfig.defaultValue;
      GameState.countA = 0;
      GameState.elapsed = 0L;
      GameState.valueB = GameConfig.defaultValue;
      GameState.countB = 0;
      GameState.extraA = 0;
      GameState.extraB = 0;
      GameState.lastScore = 0L;

      int m;
      for(m = 0; m < 3; ++m) {
         for(int n = 0; n < this.scores[GameState.gameMode].length; ++n) {
            if (this.scores[m][n] != null) {
               this.scores[m][n].reset();
            }
         }
      }

      for(m = 0; m < 3; ++m) {
         for(int n = 0; n < this.scores[m].length; ++n) {
            if (this.scores[m][n] != null) {
               this.scores[m][n] = null;
            }
         }
      }

   }

   /**
    * Writes the counters, then every slot of all three tables, with empty slots stored as an empty
    * name and 0. That way load() reads a fixed number of pairs back into the same positions.
    */
   public void save() {
      BaseCanvas.writePos = 0;
      BaseCanvas.writeBuffer = new byte[512];
      BaseCanvas.writeInt(GameState.playCount);
      BaseCanvas.writeLong(GameState.totalTime);
      BaseCanvas.writeLong(GameState.bestTime);
      BaseCanvas.writeInt(GameState.roundCount);
      BaseCanvas.writeInt(GameState.valueA);
      BaseCanvas.writeInt(GameState.countA);
      BaseCanvas.writeLong(GameState.elapsed);
      BaseCanvas.writeInt(GameState.valueB);
      BaseCanvas.writeInt(GameState.countB);
      BaseCanvas.writeInt(GameState.extraA);
      BaseCanvas.writeInt(GameState.extraB);

      for(int m = 0; m < 3; ++m) {
         for(int n = 0; n < this.scores[m].length; ++n) {
            if (this.scores[m][n] != null) {
               BaseCanvas.writeString(this.scores[m][n].name);
               BaseCanvas.writeLong(this.scores[m][n].score);
            } else {
               BaseCanvas.writeString("");
               BaseCanvas.writeLong(0L);
            }
         }
      }

      ((BaseCanvas)game).saveRecord(1, BaseCanvas.writeBuffer);
   }

   /**
    * A saved game counts only if record 2 exists and its leading level int is nonzero. finishEntry
    * writes level 0, so this returns false after it.
    */
   public boolean hasSavedGame() {
      byte[] data = ((BaseCanvas)game).loadRecord(2);
      return data != null && (data[0] | data[1] | data[2] | data[3]) != 0;
   }

   /**
    * Reads record 2 in the field order that writeSavedGame uses.
    */
   public void loadSavedGame() {
      BaseCanvas.readPos = 0;
      BaseCanvas.readBuffer = ((BaseCanvas)game).loadRecord(2);
      if (BaseCanvas.readBuffer != null) {
         GameState.level = BaseCanvas.readInt();
         GameState.savedScore = BaseCanvas.readLong();
         GameState.savedLives = BaseCanvas.readInt();
         GameState.savedCoins = BaseCanvas.readInt();
         GameState.savedProgress = BaseCanvas.readInt();
         GameState.totalScore = BaseCanvas.readLong();
         GameState.cutsceneIndex = BaseCanvas.readInt();
      }
   }

   // the run as it stands; clearing level 7 unlocks the endless modes
   public void saveGame() {
      // savedProgress is only ever raised here, so a value of 2 set by finishEntry is kept.
      if (GameState.level > 7 && GameState.savedProgress < 1) {
         GameState.savedProgress = 1;
      }
      this.writeSavedGame(GameState.level, GameState.savedScore, GameState.totalScore);
   }

   // the last level is cleared: everything is unlocked and the run is over
   public void finishEntry() {
      // Lives, coins and the cutscene index keep their current values in the written record; only
      // the level and both scores are zeroed.
      GameState.savedProgress = 2;
      GameState.level = 0;
      this.writeSavedGame(0, 0L, 0L);
   }

   /**
    * Five ints and two longs fill the 36-byte buffer exactly at 4 and 8 bytes each. The level
    * comes first so that hasSavedGame can test it.
    */
   void writeSavedGame(int level, long savedScore, long totalScore) {
      BaseCanvas.writePos = 0;
      BaseCanvas.writeBuffer = new byte[36];
      BaseCanvas.writeInt(level);
      BaseCanvas.writeLong(savedScore);
      BaseCanvas.writeInt(GameState.savedLives);
      BaseCanvas.writeInt(GameState.savedCoins);
      BaseCanvas.writeInt(GameState.savedProgress);
      BaseCanvas.writeLong(totalScore);
      BaseCanvas.writeInt(GameState.cutsceneIndex);
      ((BaseCanvas)game).saveRecord(2, BaseCanvas.writeBuffer);
   }
}
