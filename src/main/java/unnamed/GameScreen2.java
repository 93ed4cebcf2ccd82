/*
 * Runs the game canvas: it reacts to platform events, loads assets in stages over successive
 * frames, paints a loading picture, the active screen, a suspended notice or a rotate prompt, and
 * turns touches into key codes for ScreenManager. While firstRun is true, drawFrame calls
 * initialize each frame and advances GameState.loadStep, drawing one block of a small tile map as
 * progress until stage 10 clears firstRun. After that, updateLayout polls keys and one pointer
 * event per call and hands presses and releases to onPress and onRelease, whose hit tests read the
 * static button tables that initButtons fills.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class GameScreen2 extends BaseCanvas
{
	/**
	 * Created lazily by initSounds, so it stays null until load stage 8 or the first playSound,
	 * and every use checks it.
	 */
	private SoundPlayer audio;
	public static byte lastSoundId;
	public static SpriteSheet sheet;	
	public ScreenManager screenManager;
	public GameState gameData;
	
	public boolean running;
	private boolean paused;
	private boolean wasPaused;
	/**
	 * suspended makes drawFrame show the resume notice and blocks onPress dispatch until a tap
	 * clears it; resumePending records a pause event that arrived while still loading.
	 */
	public static boolean suspended, resumePending;
	public static Sprite[] bigFont;
	public static Sprite[] smallFont;
	public static TextTable texts;	
	public static TextBox textBox;
	boolean firstRun;
	public static GameScreen2 instance;
	
	public static boolean soundEnabled;
	public HudOverlay hud;
	/**
	 * Remembers whether the last updateLayout saw a width other than 240, so the pause and resume
	 * events are posted only when the width changes.
	 */
	public static boolean wrongSize;
	public static boolean showRotateHint;
	
	
	public TitleScreen mainScreen;
	TileMap map;
	Timer timer;
	
	public static byte state;
	public static Image image;
	public static int INTERVAL = 0;
	
	int frameTime;
	int frameCount = 0;
	long lastTick = 0;
	long startTick = 0;
	int frameRate = 5;
	int lastSound;
	
	public static int bigButtonSize = 110;
	public static int smallButtonSize = 50;
	public static int buttonMargin = 32;
	public static int originX = 0;
	public static int[] itemY;
	/**
	 * These initializers read GameState when the class loads, before the screen and font are
	 * measured, so initButtons assigns both again.
	 */
	public static int itemWidth = GameState.screenWidth;
	public static int itemHeight = GameState.bigFontHeight;
	public static int[] buttonX;
	public static int[] buttonY;
	public static boolean actionDone;
	
	public static int buttonCount = 25;
		
	public static byte leftSoftButton = 0;
	public static byte rightSoftButton = 1;
	public static byte upButton = 2;
	public static byte downButton = 3;
	public static byte leftButton = 4;
	public static byte rightButton = 5;
	public static byte key1Button = 6;
	public static byte key2Button = 7;
	public static byte key3Button = 8;
	public static byte key4Button = 9;
	public static byte key5Button = 10;
	public static byte key6Button = 11;
	public static byte key7Button = 12;
	public static byte key8Button = 13;
	public static byte key9Button = 14;
	public static byte key0Button = 15;
	public static byte keyHashButton = 16;
	public static byte slot17 = 17;
	public static byte slot18 = 18;
	public static byte scoreLeftButton = 19;
	public static byte scoreRightButton = 20;
	public static byte transformButton = 21;
	public static byte starButton = 22;
	public static byte hashButton = 23;
	public static byte skipLevelButton = 24;
	
	public static int btnWidth = 50;
	public static int btnHeight = 50;
	public static byte btnSize = 12;

	public static byte selectedBtn;
	public static boolean btnPressed;
	
	public static int touchX, touchY, touchAction;
	byte touchType;
	public static int selectedIndex;
	
	/**
	 * Registers the shared instance and sets loadStep to 0 so the following drawFrame calls start
	 * the staged load.
	 */
	public GameScreen2(MIDlet midlet)
	{
		super(midlet);
		
		instance = this;
		firstRun = true;
		resumePending = false;
		
		GameState.loadStep = 0;
		state = 1;
	}
	
	/**
	 * Event 1 silences audio and then either pauses the screen manager or, when
	 * GameState.suspendOnPause is set, marks the game suspended unless screen 2 is showing; during
	 * loading it only sets resumePending. Event 2 resumes the canvas and, once loaded and not
	 * suspended, the screen manager except on screen 21. Event 5 reactivates audio. Every event
	 * then reaches the superclass.
	 */
	public void handleEvent(int event) {
		switch (event) {
		case 1:
			wasPaused = true;
			if (audio != null) {
				audio.stop(-1);
				audio.setActive(false);
			}
			if (!firstRun && !GameState.suspendOnPause) {
				screenManager.pause();
			}
			if (wasPaused && !firstRun && GameState.suspendOnPause) {
				suspended = true;
				int currentScreen = screenManager.getCurrentScreen();
				switch (currentScreen) {
				case 2:
					suspended = false;
					break;
				default:
					break;
				}
			}
			
			if (firstRun) {
				resumePending = true;
			}
			
			break;
		case 2:
			resumeCanvas();
			
			if (!suspended && !firstRun) {
				if (GameState.screenId != 21) {
					screenManager.resume();
				}
			}
			break;
		case 5:
			if (audio != null) {
				audio.setActive(true);
			}
			break;
		}
		super.handleEvent(event);
	}
	
	/**
	 * Only a 240-pixel-wide canvas counts as the right orientation. Moving to another width posts
	 * event 1 once and raises the rotate hint; coming back to 240 posts event 2 and clears held
	 * keys. Input is read only while running at the right width.
	 */
	public void updateLayout() {
		int w = GameScreen2.this.getWidth();

		if (240 != w) {
			if (!wrongSize) {
				showRotateHint = true;
				postEvent(1);
			}
			wrongSize = true;
			showRotateHint = true;
		} else {
			if (wrongSize) {
				postEvent(2);
				resetKeys();
			}
			
			wrongSize = false;
			
			showRotateHint = false;
		}

		if (running && 240 == w) {
			if (GameState.screenId != 21) {
				updateKeys();
				if (isKeyPressed((byte) 15)) {
					screenManager.pressKey(15);
				}

				// At most one queued pointer event is handled per call; types other than 1 (press)
				// and 3 (release) are dropped.
				if (PointerQueue.pollEvent()) {
					touchType = PointerQueue.getEventId();
					switch (PointerQueue.getEventType()) {
					case 1:
						touchX = PointerQueue.getEventX();
						touchY = PointerQueue.getEventY();
						onPress(touchX, touchY);
						touchAction = 0;
						break;
					case 3:
						touchX = PointerQueue.getEventX();
						touchY = PointerQueue.getEventY();
						onRelease(touchX, touchY);
						touchAction = 0;
						break;
					}
				}
			} else {
				resetKeys();
			}
		}
	}
	
	/**
	 * Runs only the stage that matches GameState.loadStep, so each loading frame does one slice of
	 * setup. Order matters: 4 creates gameData used at 7, 5 loads the fonts that 6 measures, 6
	 * sets bigFontHeight before initButtons copies it, and 8 builds the timer that 9 gives to
	 * screen 0. Stages 0 to 3 do nothing; stage 10 shows screen 0 and clears firstRun.
	 */
	public void initialize()  {
		
		// Measured on every call so initButtons at stage 6 sees current sizes; the halves use
		// shifts, e.g. 320 gives 160.
		GameState.screenWidth = (short) getScreenWidth();
		GameState.screenHeight = (short) getScreenHeight();
		GameState.halfWidth = (short) (GameState.screenWidth >> 1);
		GameState.halfHeight = (short) (GameState.screenHeight >> 1);

		if (GameState.loadStep == 4) {
			wasPaused = false;
			suspended = false;
			gameData = new GameState();
			screenManager = new ScreenManager();
			screenManager.init(5, gameData);
		}

		if (GameState.loadStep == 5) {
			smallFont = ImageLoader.loadSprites(7168);
			bigFont = ImageLoader.loadSprites(6144);
		}

		if (GameState.loadStep == 6) {
			sheet = new SpriteSheet();
			sheet.setFont(smallFont);
			GameState.smallFontHeight = (byte)sheet.getHeight();
			sheet.setFont(bigFont);
			GameState.bigFontHeight = (byte)sheet.getHeight();
			PointerQueue.setEnabled(true);
			PointerQueue.not(false);
			initButtons();
		}

		if (GameState.loadStep == 7) {
			textBox = new TextBox(this);
			gameData.setup();
			hud = new HudOverlay(this);
			GameState.assets.prepare();
		}

		if (GameState.loadStep == 8) {
			initSounds();
			timer = new Timer();
			timer.active = true;
			timer.repeating = true;
			timer.interval = 70;
		}
		if (GameState.loadStep == 9) {
			mainScreen = new TitleScreen();
			screenManager.setScreen(0, mainScreen, timer);
			screenManager.setScreen(1, new GameScreen(), null);
			screenManager.setScreen(2, new PlayScreen(), null);
		}

		if (GameState.loadStep == 10) {
			screenManager.showScreen(0, true);
			GameState.mode = 0;
			paused = false;
			running = true;
			firstRun = false;
		}
	}
	
	public void unloadMap() {
		if (map != null) {
			map.unload();
			map = null;
		}
	}
	
	/**
	 * At width 240: while loading, paints the progress frame; when suspended, a white screen with
	 * text 8; otherwise the current screen when running and not paused. Any other width gets only
	 * the two-line rotate prompt.
	 */
	public void drawFrame(Graphics g) {
		if (!wrongSize && 240 == GameScreen2.this.getWidth()) {
			if (!firstRun) {
				if (suspended) {
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
					sheet.setFont(smallFont);
					sheet.drawString(g, texts.get(8), GameState.screenWidth >> 1, GameState.screenHeight - GameState.bigFontHeight >> 1, Graphics.HCENTER | Graphics.TOP);
				} else if (running && !paused) {
					screenManager.paint(g);
					// Pads each painted frame toward 80 ms: if elapsed reports 30, the thread
					// sleeps 50 ms; a result of 0, or of 80 or more, gets no sleep.
					frameTime = GameState.frameTimer.elapsed();
					if (frameTime > 0) {
						if (frameTime < 80) {
							INTERVAL = 80 - frameTime;
							try {
								Thread.sleep(INTERVAL);
							} catch (Exception e) {
							}

						}
					}
				}

			} else {
				g.setColor(0);
				g.fillRect(0, 0, GameScreen2.this.getWidth(),
						GameScreen2.this.getHeight());
				initialize();

				// The frame that builds the progress map keeps loadStep at 0 and every later frame
				// adds one, so stage 4 runs on the fifth frame after the map is built.
				if (map == null) {
					map = new TileMap();
					map.init(2049);
					map.loadMap(2048);
					GameState.loadStep = 0;
				} else {
					GameState.loadStep++;
				}

				if (GameState.renderer == null) {
					GameState.renderer = new TileRenderer(GameScreen2.this.getWidth(),
							GameScreen2.this.getHeight());
				}
				// Centres layer 0, e.g. a 200-wide layer on a 240-wide screen starts at x 20; the
				// block drawn follows the load step and holds on the last block once steps
				// outnumber blocks.
				int mapX = (GameState.screenWidth - map.getLayerWidth(0)) >> 1;
				int mapY = (GameState.screenHeight - map.getLayerHeight(0)) >> 1;
				if (GameState.loadStep < map.layers[0].blockCount) {
					map.drawRow(g, GameState.renderer, false, 0, GameState.loadStep, mapX,
							mapY, 1);
				} else {
					map.drawRow(g, GameState.renderer, false, 0,
							map.layers[0].blockCount - 1, mapX, mapY, 1);
				}

				// Becomes true only in the frame where stage 10 ran; the progress map is then
				// released and loadStep returns to 0.
				if (!firstRun) {
					GameState.loadStep = 0;
					unloadMap();
				}
			}
		} else {
			final int SCR_WIDTH = this.getWidth();
			final int SCR_HEIGHT = this.getHeight();
			g.setClip(0, 0, SCR_WIDTH, SCR_HEIGHT);
			g.setColor(0);
			g.fillRect(0, 0, SCR_WIDTH, SCR_HEIGHT);
			
			g.setColor(16777215);
			g.setColor(255,255,255);
			
			g.drawString("Please rotate the screen",
					SCR_WIDTH >> 1,
					(SCR_HEIGHT >> 1) + -10,
				            Graphics.HCENTER | Graphics.TOP);
			
			g.drawString("to view this application",
				            SCR_WIDTH >> 1,
				            (SCR_HEIGHT >> 1) + 15,
				            Graphics.HCENTER | Graphics.TOP);
		}
	}
	
	public static void destroy() {
		GameMIDlet.getInstance().destroyApp(false);
	}
	
	
	/**
	 * Loads sound slots 0 to 4 from fixed resource ids, skipping any slot already loaded, and
	 * finishes with ImageLoader.finishLoading.
	 */
	public void initSounds() {
		if (audio == null) {
			audio = new GameSoundPlayer(this, 5);
		}

		if (!audio.isLoaded(0)) {
			audio.load(0, 9216, 1, 1);
		}

		if (!audio.isLoaded(1)) {
			audio.load(1, 11264, 1, 1);
		}
		
		if (!audio.isLoaded(2)) {
			audio.load(2, 8192, 1, 1);
		}
		
		if (!audio.isLoaded(3)) {
			audio.load(3, 10240, 1, 1);
		}
		
		if (!audio.isLoaded(4)) {
			audio.load(4, 13312, 1, 1);
		}
		
		if (!audio.isLoaded(1)) {
			audio.load(1, 11264, 1, 1);
		}

		ImageLoader.finishLoading();
	}

	/**
	 * Does nothing with sound disabled; otherwise starts the sound on index 0 only when nothing is
	 * playing there, so a request made during playback is dropped rather than queued.
	 */
	public void playSound(byte sound) {
		if (soundEnabled) {

			if (audio == null) {
				initSounds();
			}

			if (!audio.isPlaying(0)) {
				audio.setActive(true);
				audio.play(0, sound);
				lastSound = sound;
			}
		}
	}

	public void stopSound() {
		if (audio != null) {
			audio.stop(-1);
			audio.setActive(false);
		}
	}

	/**
	 * Called when a tap ends suspension; restarts sound 0 on the title screen in phase 3 or on
	 * screen 1 in scene 0.
	 */
	private void checkSound() {

		if (soundEnabled) {
			if (!suspended) {
				if (screenManager.getCurrentScreen() == 0) {
					if (TitleScreen.phase == 3) {
						playSound((byte) 0);
					}
				}

				if (screenManager.getCurrentScreen() == 1) {
					if (GameScreen.currentScene == 0) {
						playSound((byte) 0);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the shared position tables for the touch hit tests and needs the screen size and
	 * bigFontHeight set first. Unassigned entries, indices 6 to 18, stay 0. On a 240 by 320 screen
	 * the soft keys sit at y 288 with the right one at x 190, the left and right buttons at
	 * (50,210) and (130,210), hash at x 160 and skip at (120,290).
	 */
	public static void initButtons() {
		buttonX = new int[buttonCount];
		buttonY = new int[buttonCount];

		buttonX[upButton] = 0;
		buttonY[upButton] = 0;

		buttonX[downButton] = 0;
		buttonY[downButton] = 0;

		buttonX[leftSoftButton] = 0;
		buttonY[leftSoftButton] = GameState.screenHeight - buttonMargin;

		buttonX[rightSoftButton] = GameState.screenWidth - smallButtonSize;
		buttonY[rightSoftButton] = GameState.screenHeight - buttonMargin;

		buttonX[leftButton] = btnWidth;
		buttonY[leftButton] = GameState.screenHeight - bigButtonSize;

		buttonX[rightButton] = GameState.screenWidth - bigButtonSize;
		buttonY[rightButton] = GameState.screenHeight - bigButtonSize;

		buttonX[scoreLeftButton] = 0;
		buttonY[scoreLeftButton] = 0;

		buttonX[scoreRightButton] = 0;
		buttonY[scoreRightButton] = 0;

		buttonX[transformButton] = 0;
		buttonY[transformButton] = 0;

		buttonX[starButton] = 0;
		buttonY[starButton] = 0;

		buttonX[hashButton] = GameState.screenWidth - 80;
		buttonY[hashButton] = 0;

		buttonX[skipLevelButton] = GameState.screenWidth / 2;
		buttonY[skipLevelButton] = GameState.screenHeight - 30;

		itemWidth = GameState.screenWidth;
		itemHeight = GameState.bigFontHeight;
	}

	/**
	 * Tests the full-width row at itemY[buttonIndex], one big-font line tall; itemY must be set
	 * before any row test.
	 */
	private boolean hitButton(int x, int y, int buttonIndex) {
		if (inRect(x, y, originX, itemY[buttonIndex], itemWidth,
				itemHeight)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both edges are inclusive, so width 50 at x 10 accepts x 10 through 60, one pixel more than
	 * the width.
	 */
	public static boolean inRect(int x, int y, int rectX, int rectY,
			int width, int height) {
		if (x >= rectX && x <= rectX + width && y >= rectY
				&& y <= rectY + height) {
			return true;
		}
		return false;
	}

	/**
	 * Column whose left is regionX[tile] and whose top is regionHeight[tile], a third of the
	 * screen wide (80 on 240) and as tall as the screen less two icon heights.
	 */
	private boolean hitSlot(int x, int y, int tile) {
		if (inRect(x, y, PlayScreen.regionX[tile],
				PlayScreen.regionHeight[tile], GameState.screenWidth / 3, GameState.screenHeight
						- GameState.iconImage.getHeight() - GameState.iconImage.getHeight())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hitIcon(int x, int y, int tile) {
		if (inRect(x, y, PlayScreen.regionX[tile],
				PlayScreen.regionHeight[tile], GameState.iconImage.getWidth(),
				GameState.iconImage.getHeight())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hitWide(int x, int y, int tile) {
		if (inRect(x, y, buttonX[tile], buttonY[tile], GameState.screenWidth,
				PlayScreen.backdropImage.getHeight())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean hitSmall(int x, int y, int tile) {
		if (inRect(x, y, buttonX[tile], buttonY[tile], 30, 30)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Grows the btnWidth by btnHeight box by padding on every side; padding 90 turns the 50 by 50
	 * box into 230 by 230 starting 90 up and left.
	 */
	private boolean hitPadded(int x, int y, int tile, int padding) {
		int sx = buttonX[tile] - padding;
		int sy = buttonY[tile] - padding;
		int w = btnWidth + (padding << 1);
		int h = btnHeight + (padding << 1);
		if (inRect(x, y, sx, sy, w, h)) {
			return true;
		}
		return false;
	}

	/**
	 * Tests a fixed 90 by 90 square whose corner moves up and left by padding; padding never
	 * changes its size.
	 */
	private boolean hitCircle(int x, int y, int tile, int padding) {
		int sx = buttonX[tile] - padding;
		int sy = buttonY[tile] - padding;
		int w = 90;
		int h = 90;
		if (inRect(x, y, sx, sy, w, h)) {
			return true;
		}
		return false;
	}

	// padding is not applied here
	private boolean hitBox(int x, int y, int tile, int padding) {
		int w = 100;
		int h = 100;
		if (inRect(x, y, buttonX[tile], buttonY[tile], w, h)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Checks run in priority order and return on the first match: the title tap in phase 3, soft
	 * keys whose labels are set, mode 1 scene buttons, mode 2 play and menu controls, then the
	 * keypad on screen 18. Nothing is dispatched while loading, suspended or showing the rotate
	 * hint.
	 */
	public void onPress(int x, int y) {
		int action = 0;
		if (!firstRun && !suspended && !showRotateHint) {
			// Any tap in title phase 3 sends key 21 and moves the phase to 10, so later taps reach
			// the checks below.
			if (TitleScreen.phase == 3) {
				screenManager.pressKey(21);
				TitleScreen.phase = 10;
				return;
			}

			if (GameState.leftSoftKey != -1) {
				if (hitPadded(x, y, GameScreen2.leftSoftButton,
						0)) {
					screenManager.pressKey(27);
					return;
				}
			}

			if (GameState.rightSoftKey != -1) {
				if (hitPadded(x, y, GameScreen2.rightSoftButton,
						0)) {
					screenManager.pressKey(29);
					return;
				}
			}

			if (GameState.mode == 1) {

				if (GameState.lastScene == 0
						|| GameState.lastScene == 5
						|| GameState.lastScene == 8
						|| GameState.lastScene == 1
						|| GameState.lastScene == 10) {
					if (hitButton(x, y, 0)) {
						GameScreen2.selectedIndex = lastSoundId;
						screenManager.pressKey(27);
						return;
					} else if (hitCircle(x, y, GameScreen2.leftButton,
							GameState.bigFontHeight >> 1)) {
						screenManager.pressKey(2);
						return;
					} else if (hitCircle(x, y, GameScreen2.rightButton,
							GameState.bigFontHeight >> 1)) {
						screenManager.pressKey(5);
						return;
					}
				} else if (GameState.lastScene == 2
						|| GameState.lastScene == 3) {
					if (hitBox(x, y, GameScreen2.starButton, 0)) {
						screenManager.pressKey(10);
						return;
					} else if (hitBox(x, y, GameScreen2.hashButton, 0)) {
						screenManager.pressKey(3);
						return;
					} else if (hitPadded(x, y, GameScreen2.upButton,
							180 >> 1)) {
						screenManager.pressKey(1);
						return;
					} else if (hitPadded(x, y, GameScreen2.downButton,
							180 >> 1)) {
						screenManager.pressKey(6);
						return;
					}
				} else if (GameState.lastScene == 6) {
					if (hitPadded(x, y, GameScreen2.scoreLeftButton,
							20 >> 1)) {
						screenManager.pressKey(2);
						return;
					} else if (hitPadded(x, y, GameScreen2.scoreRightButton,
							20 >> 1)) {
						screenManager.pressKey(5);
						return;
					}
				}
			}
			
			if(GameState.mode == 2)
			{
				if(GameState.screenId == 4)
				{
					if (hitSmall(x, y, GameScreen2.skipLevelButton)){ 
						screenManager.pressKey(17);
						return;
					} else if(hitIcon(x, y, 5)) {
						screenManager.pressKey(27);
						PlayScreen.setPendingKey(5);
						actionDone = true;
						return;
					} else if(hitWide(x, y, GameScreen2.transformButton)) {
						screenManager.pressKey(19);
						return;
					} else if(hitSlot(x, y, 2)) {
						screenManager.pressKey(2);
						PlayScreen.setPendingKey(2);
						actionDone = true;
						return;
					} else if(hitSlot(x, y, 3)) {
						screenManager.pressKey(5);
						PlayScreen.setPendingKey(3);
						actionDone = true;
						return;
					} else if(hitSlot(x, y, 4)) {
						screenManager.pressKey(21);
						PlayScreen.setPendingKey(4);
						actionDone = true;
						return;
					}
				}
				
				if (GameState.screenId == 2) {
					// Picks the first row containing the touch and reports it through
					// selectedIndex before sending key 27.
					for(int i = 0; i < itemY.length; i++) 
					{
						if (hitButton(x, y, i)) {
							GameScreen2.selectedIndex = i;
							screenManager.pressKey(27);
							return;
						}
					}
					
					if (PlayScreen.currentScreen == 2) 
					{
			             if (hitPadded(x, y, GameScreen2.upButton, 180 >> 1)) {   
			            	 screenManager.pressKey(1);
			            	 return;
			             } else if(hitPadded(x, y, GameScreen2.downButton, 180 >> 1)) {
			            	 screenManager.pressKey(6);
			            	 return;
			             }
					}
				}
			}

			if (GameState.screenId == 18) {
				// These keypad checks do not return, so every matching key is pressed in turn and
				// selectedBtn keeps the last match.
				if (hitPadded(x, y, GameScreen2.key0Button, 0)) {
					screenManager.pressKey(16);
					GameScreen2.selectedBtn = GameScreen2.key0Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key1Button, 0)) {
					screenManager.pressKey(17);
					GameScreen2.selectedBtn = GameScreen2.key1Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key2Button, 0)) {
					screenManager.pressKey(18);
					GameScreen2.selectedBtn = GameScreen2.key2Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key3Button, 0)) {
					screenManager.pressKey(19);
					GameScreen2.selectedBtn = GameScreen2.key3Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key4Button, 0)) {
					screenManager.pressKey(20);
					GameScreen2.selectedBtn = GameScreen2.key4Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key5Button, 0)) {
					screenManager.pressKey(21);
					GameScreen2.selectedBtn = GameScreen2.key5Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key6Button, 0)) {
					screenManager.pressKey(22);
					GameScreen2.selectedBtn = GameScreen2.key6Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key7Button, 0)) {
					screenManager.pressKey(23);
					GameScreen2.selectedBtn = GameScreen2.key7Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key8Button, 0)) {
					screenManager.pressKey(24);
					GameScreen2.selectedBtn = GameScreen2.key8Button;
					GameScreen2.btnPressed = true;
				}

				if (hitPadded(x, y, GameScreen2.key9Button, 0)) {
					screenManager.pressKey(25);
					GameScreen2.selectedBtn = GameScreen2.key9Button;
					GameScreen2.btnPressed = true;
				}
                 
				if (hitPadded(x, y, GameScreen2.keyHashButton, 0)) {
					screenManager.pressKey(3);
					GameScreen2.selectedBtn = GameScreen2.keyHashButton;
					GameScreen2.btnPressed = true;
				}
			}
		}

		// Reached after the dispatch above, which is skipped while suspended, so a tap while
		// suspended only resumes the game.
		if (suspended) {
			suspended = false;
			screenManager.resume();
			checkSound();
		}
	}

	/**
	 * Clears the press flags, then sends soft-key releases, with codes 27 and 29 swapped when
	 * GameMIDlet.upsellReset is set. In mode 1 the last action is released again, which is 0 when
	 * neither soft key was hit. In mode 2 on screen 4 the four slot columns release 1, 6, 2 and 5;
	 * slots 2 and 3 match the keys sent on press.
	 */
	public void onRelease(int x, int y) {
		int action = 0;
		actionDone = false;
		GameScreen2.btnPressed = false;

		if (hitPadded(x, y, GameScreen2.leftSoftButton, 0)) {
			action = 27;
			if (GameMIDlet.upsellReset) {
				action = 29;
			}
			screenManager.releaseKey(action);
		}

		if (hitPadded(x, y, GameScreen2.rightSoftButton, 0)) {
			action = 29;
			if (GameMIDlet.upsellReset) {
				action = 27;
			}
			screenManager.releaseKey(action);
		}


		if (GameState.mode == 1) {
			screenManager.releaseKey(action);
		}

		if (GameState.mode == 2) {
			if (GameState.screenId == 4) {
				if (hitSlot(x, y, 0)) {
					screenManager.releaseKey(1);
					return;
				} else if (hitSlot(x, y, 1)) {
					screenManager.releaseKey(6);
					return;
				} else if (hitSlot(x, y, 2)) {
					screenManager.releaseKey(2);
					return;
				} else if (hitSlot(x, y, 3)) {
					screenManager.releaseKey(5);
					return;
				}
			}
		}
	}

}
