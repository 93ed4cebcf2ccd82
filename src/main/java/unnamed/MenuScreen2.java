/*
 * Keeps a menu's data and draws it. The data is a pool of option items, a set of entries that each
 * keep their own selection and scroll offset, and a small window of visible option indices tied to
 * slot positions on screen. allocate builds the arrays and setEntry fills the options for one
 * entry. loadSlots then sets the window and the slot coordinates, and moveUp and moveDown change
 * the selection and the window. paint and paintTitled draw the screen by entry index; paintPage
 * draws the two banner pages. Drawing also writes layout values into static GameScreen2 fields for
 * other code to read, and the images must be loaded with loadAllImages and loadImages before the
 * drawing methods use them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen2 
{
	/**
	 * Static text-panel layout shared by every instance: the panel is drawn from y titleY - titleX
	 * with height titleHeight, and titleX is also the text box's left x.
	 */
	public static int titleY;
	public static int titleHeight;
	public static int titleX;
	/**
	 * allocate sizes visibleIndices, slotItems and GameScreen2.itemY to this value, and loops
	 * elsewhere index those arrays by it, so after allocation it must not exceed their length.
	 */
	public int visibleSlots;
	/**
	 * Maps window position to option index; -1 marks an empty position.
	 */
	public int[] visibleIndices;
	
	/**
	 * Only mode 0 moves the selection and lays out the slots; setLayoutMode accepts 0 or 1.
	 */
	public int layoutMode;
	
	public int optionCount;
	public int entryCount;
	/**
	 * Number of window positions that loadSlots filled; clearVisible sets it back to 0.
	 */
	public int visibleCount;
	
	/**
	 * Shift that sets slot spacing from the gap: 1 (half the gap) on screens taller than 220, else
	 * 2 (a quarter).
	 */
	public int slotShift;
	/**
	 * While either lock flag is nonzero, paintOptions draws neither the selected label nor the '#'
	 * markers.
	 */
	public byte lockFlagA;
	public byte lockFlagB;
	
	public byte pendingFlagA;
	public byte pendingFlagB;
	
	/**
	 * Both flags are set by updateScrollWindow when an entry has more than 4 options; loadSlots
	 * then places the up and down buttons.
	 */
	boolean scrollingUp;
	boolean scrollingDown;
	
	/**
	 * When true, moving past either end of the list wraps to the other end.
	 */
	public boolean wrapSelection;
	
	public Image backImage;
	public Image softKeyLeftImage;
	public Image softKeyRightImage;
	public Image cursorImage;
	public byte imageStateA;
	public byte imageStateB;
	public Image arrowImage;
	/**
	 * Cycles 0, 1, 2 each time paintTitled draws the selected item, and picks which third of
	 * arrowImage is shown.
	 */
	public int arrowFrame;
	
	public SlotItem[] slotItems;
	public Rect scrollArea;
	public Rect titleArea;
	public OptionItem[] options;
	public Entry[] entries;
	
	/**
	 * Label box: the constructor measures it from "MORE GAMES", and paintOptions overwrites it
	 * with the selected label each frame.
	 */
	int labelWidth = 0;
	int labelX = 0;
	int labelY = 0;
	int unusedA = 0; 
	int unusedB = 0; 
	int unusedC = 0;
	
	public Rect hintArea;
	
	public Image dotOnImage;
	public Image dotOffImage;
	
	/**
	 * Cycles 0..14 to blink one label in paintOptions.
	 */
	int blinkCounter = 0;
	public int selectedPage = 0;
	public int pageCount = 1;
	/**
	 * Set by paintPage to the banner page last drawn with its banner.
	 */
	int currentPage = 0;
	int cursorY = GameConfig.cursorStartY;
	/**
	 * Animation phase 7..0 and frame counter for the two cursor sprites in drawBackground.
	 */
	int cursorPhase = 0;
	int cursorTick = 0;
	public final int maxSlots = 20;
	/**
	 * paint adds 1 each frame and clamps at maxSlots (20); starting at 20 keeps the cheat message
	 * hidden until fadeStep is set lower.
	 */
	public int fadeStep = maxSlots;
	
	GameState parent;
	GameScreen2 theme;
	
	
	
	public MenuScreen2(GameState parent)
	{
		this.theme = GameScreen2.instance;
		this.parent = parent;
		this.options = null;
		this.entries = null;
		this.visibleIndices = null;
		this.slotItems = null;
		this.layoutMode = 0;
		this.visibleSlots = 4;
		this.wrapSelection = true;
		if (GameState.screenHeight > 220)
		{
			this.slotShift = 1;
		}
		else
		{
			this.slotShift = 2;
		}
		// The arrays are still null here, so reset only zeroes visibleCount.
		reset();
		titleX = 4;
		this.titleArea = new Rect();
		// The big font must be set before measuring, since stringWidth and stringHeight measure
		// with the sheet's current font.
		GameScreen2.sheet.setFont(GameScreen2.bigFont);
		labelWidth = GameScreen2.sheet.stringWidth("MORE GAMES");
		labelX = (GameState.screenWidth >> 1) - (labelWidth >> 1);
		// The label starts two text heights from the top; its width and height stay 0 until
		// paintOptions sets the real label box.
		labelY = GameScreen2.sheet.stringHeight("P") << 1;
		this.titleArea.setBounds(labelX, labelY, 0, 0);
		this.hintArea = new Rect();
	}
	
	/**
	 * Drops every item and array reference; allocate calls it before building new arrays. The
	 * slotItems loop runs by visibleSlots, so that count must match the array.
	 */
	public void destroy() 
	{
		if (this.visibleIndices != null) 
		{
			this.visibleIndices = null;
		}
		if (this.slotItems != null) 
		{
			for (int i = this.visibleSlots -1; i >= 0; i--) 
			{
				this.slotItems[i] = null;
			}
			this.slotItems = null;
		}
		if (this.options != null) 
		{
			for (int i = this.optionCount -1; i >= 0; i--) 
			{
				if (this.options[i] != null) 
				{
					this.options[i] = null;
				}
			}
			this.options = null;
		}
		if (this.entries != null) 
		{
			for (int i = this.entryCount -1; i >= 0; i--) 
			{
				if (this.entries[i] != null) 
				{
					this.entries[i] = null;
				}
			}
			this.entries = null;
		}
	}
	
	/**
	 * Clears the window when it exists and resets each option and entry. It assumes every array
	 * element is non-null, which allocate ensures.
	 */
	public void reset() 
	{
		if (this.visibleIndices != null) 
		{
			clearVisible();
		}
		this.visibleCount = 0;
		if (this.options != null) 
		{
			for (int i = this.optionCount -1; i >= 0; i--) 
			{
				this.options[i].reset();
			}
		}
		if (this.entries != null) 
		{
			for (int i = this.entryCount -1; i >= 0; i--) 
			{
				this.entries[i].reset();
			}
		}
	}
	
	/**
	 * Needs visibleIndices and slotItems to be allocated; each slot's position is set to (-1, -1).
	 */
	void clearVisible() 
	{
		for (int i = this.visibleSlots -1; i >= 0; i--) 
		{
			this.visibleIndices[i] = -1;
			this.slotItems[i].set(-1, -1);
		}
		this.visibleCount = 0;
	}
	
	/**
	 * A scroll offset of 0 is treated as unset and recomputed as selectedIndex - 3, which puts the
	 * selection on the last of four rows. For example, selection 6 gives offset 3 and window
	 * 3,4,5,6, while selection 2 gives -1, which is clamped to 0.
	 */
	void updateScrollWindow(int i) 
	{
		this.scrollingUp = false;
		this.scrollingDown = false;
		if (this.entries[i].scrollOffset == 0) 
		{
			this.entries[i].scrollOffset = this.entries[i].selectedIndex - 3;
		}
		if (this.entries[i].scrollOffset < 0) 
		{
			this.entries[i].scrollOffset = 0;
		}
		if (this.entries[i].optionTotal > 4) 
		{
			this.scrollingUp = true;
			this.scrollingDown = true;
		}
		// The loop is bounded by both the window size and the option count, so a short option pool
		// leaves the later positions unchanged.
		for (int j = 0; j < this.visibleSlots
				&& j < this.optionCount; j++) 
		{
			this.visibleIndices[j] = j + this.entries[i].scrollOffset;
		}
	}
	
	/**
	 * Sizes and centers scrollArea for count rows, with count capped at the window size.
	 * scrollArea must already exist (allocate creates it).
	 */
	public void layoutSlots(int count) 
	{
		this.scrollArea.reset();
		if (count > this.visibleSlots) 
		{
			count = this.visibleSlots;
		}
		// The row height is the gap rounded up to even, and the spacing between rows is that
		// height shifted by slotShift.
		int g = GameState.gap;
		if ((g % 2) != 0) 
		{
			g++;
		}
		int s = g >> this.slotShift;
		int g2 = GameState.gap;
		if ((g2 % 2) != 0) 
		{
			g2--;
		}
		// The bottom margin is twice the gap rounded down to even.
		int e = g2 * 2;
		if ((e % 2) != 0) 
		{
			e--;
		}
		this.scrollArea.x = 0;
		this.scrollArea.width = GameState.screenWidth;
		// Example: gap 15 gives g 16, slotShift 1 gives s 8, and e is 28. For 4 rows the height is
		// 16 + 64 + 24 = 104, and on a 208-high screen y = (208 - 104) >> 1 = 52.
		this.scrollArea.height = g + count * g + (count - 1) * s;
		if (this.scrollArea.height > GameState.screenHeight - e) 
		{
			this.scrollArea.height = GameState.screenHeight - e;
		}
		if ((this.scrollArea.height % 2) != 0) 
		{
			this.scrollArea.height--;
		}
		// Subtraction binds tighter than >>, so this is (screenHeight - height) / 2, which centers
		// the area vertically.
		this.scrollArea.y = GameState.screenHeight - this.scrollArea.height >> 1;
	}
	
	/**
	 * In mode 0 this advances the selection and scrolls so the new item is on the last visible
	 * row. It needs visibleCount of at least 1, because it reads visibleIndices[visibleCount - 1].
	 */
	public void moveDown(int entry) 
	{
		if (this.layoutMode == 0) 
		{
			if (this.entries[entry].selectedIndex < this.entries[entry].optionTotal - 1) 
			{
				this.entries[entry].selectedIndex++;
				if (this.entries[entry].selectedIndex > this.visibleIndices[this.visibleCount - 1]) 
				{
					// Example: visibleCount 4, optionTotal 6, selection moving from 3 to 4 while
					// the last visible index is 3 gives shift 1 and window 1,2,3,4. Positions that
					// pass optionTotal become -1.
					int shift = this.entries[entry].selectedIndex - (this.visibleCount - 1);
					this.entries[entry].scrollOffset = shift;
					for (int i = 0; i < this.visibleSlots; i++) 
					{
						if (shift + i < this.entries[entry].optionTotal) 
						{
							this.visibleIndices[i] = shift + i;
						}
						else 
						{
							this.visibleIndices[i] = -1;
						}
					}
				}
			}
			else if (this.wrapSelection) 
			{
				// Wrapping puts the selection and the window back at the start of the list.
				this.entries[entry].selectedIndex = 0;
				this.entries[entry].scrollOffset = 0;
				for (int i = 0; i < this.visibleSlots
						&& i < this.optionCount; i++) 
				{
					this.visibleIndices[i] = i;
				}
			}
		}
	}
	
	/**
	 * In mode 0 this moves the selection back and scrolls so the new item is on the first visible
	 * row.
	 */
	public void moveUp(int entry) 
	{
		if (this.layoutMode == 0) 
		{
			if (this.entries[entry].selectedIndex > 0) 
			{
				this.entries[entry].selectedIndex--;
				if (this.entries[entry].selectedIndex < this.visibleIndices[0]) 
				{
					// selectedIndex is a byte, so the new window start is kept as a byte.
					byte shift = this.entries[entry].selectedIndex;
					this.entries[entry].scrollOffset = shift;
					for (int i = 0; i < this.visibleSlots; i++) 
					{
						if (shift + i < this.entries[entry].optionTotal) 
						{
							this.visibleIndices[i] = shift + i;
						}
						else 
						{
							this.visibleIndices[i] = -1;
						}
					}
				}
			}
			else if (this.entries[entry].optionTotal > 1
					&& this.wrapSelection) 
			{
				// Wraps to the last option only when there is more than one option; the window is
				// then filled backward so it ends on that option.
				this.entries[entry].selectedIndex = (byte)(this.entries[entry].optionTotal - 1);
				if (this.entries[entry].selectedIndex > this.visibleCount - 1) 
				{
					// Example: optionTotal 6 with 4 slots gives selection 5, offset 2 and window
					// 2,3,4,5. If the last option is already within visibleCount, the window is
					// left as it is.
					int d = this.entries[entry].selectedIndex;
					this.entries[entry].scrollOffset = this.entries[entry].selectedIndex - 3;
					if (this.entries[entry].scrollOffset < 0) 
					{
						this.entries[entry].scrollOffset = 0;
					}
					for (int i = this.visibleSlots -1; i >= 0; i--) 
					{
						this.visibleIndices[i] = d--;
					}
				}
			}
		}
	}
	
	/**
	 * Returns false only when the selected option's extraValue and the entry's defaultValue are
	 * both -1, which is exactly the case where getValue returns -1.
	 */
	public boolean hasSelectable(int entry)
	{
		if(this.options[this.entries[entry].selectedIndex].extraValue == -1
				&& this.entries[entry].defaultValue == -1)
		{
				return false;
		}
		else
		{
			return true;
		}
	}
	
	public boolean hasIcon(int entry)
	{
		if(this.entries[entry].iconId == -1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
	/**
	 * The selected option's extraValue takes priority over the entry's defaultValue; -1 from both
	 * means no value.
	 */
	public int getValue(int entry)
	{
		if(this.options[this.entries[entry].selectedIndex].extraValue != -1)
		{
			return this.options[this.entries[entry].selectedIndex].extraValue;
		}
		else if(this.entries[entry].defaultValue != -1)
		{
			return this.entries[entry].defaultValue;
		}
		else
		{
			return -1;
		}
	}
	
	public int getIconId(int entry)
	{
		if(this.entries[entry].iconId != -1)
		{
			return this.entries[entry].iconId;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Each image is loaded only while its field is null, so repeated calls do not reload it.
	 * bigFont is a static shared with GameScreen2, so this also loads it for other users.
	 */
	public void loadImages()
	{
		if (arrowImage == null)
		{
			arrowImage = ImageLoader.getImage(23552);
		}
		if (GameScreen2.bigFont == null)
		{
			GameScreen2.bigFont = ImageLoader.loadSprites(6144);
		}
	}
	
	/**
	 * Clearing the static bigFont affects every user of that font; it must be loaded again before
	 * the next text drawn with it.
	 */
	public void freeImages()
	{
		if (GameScreen2.bigFont != null)
		{
			GameScreen2.bigFont = null;
		}
		if (arrowImage != null)
		{
			arrowImage = null;
		}
	}
	
	/**
	 * Loads everything drawBackground, paintPageDots and paintOptions use. Those methods use these
	 * images without null checks, so this call must come before them.
	 */
	public void loadAllImages()
	{
		if (backImage == null) 
		{
		      backImage = ImageLoader.getImage(18432);
		}
		if (cursorImage == null) 
		{
		      cursorImage = ImageLoader.getImage(1024);
		}
		if (dotOnImage == null) 
		{
		      dotOnImage = ImageLoader.getImage(19456);
		}
		if (dotOffImage == null) 
		{
		     dotOffImage = ImageLoader.getImage(19457);
		}
		if (softKeyLeftImage == null) 
		{
		     softKeyLeftImage = ImageLoader.getImage(17408);
		}
		if (softKeyRightImage == null) 
		{
		     softKeyRightImage = ImageLoader.getImage(17409);
		}
		if(GameScreen2.bigFont == null)
		{
			GameScreen2.bigFont = ImageLoader.loadSprites(6144);
		}
	}
	
	public void releaseImages()
	{
		if (backImage != null) 
		{
			backImage = null;
		}
		if (cursorImage != null) 
		{
			cursorImage = null;
		}
		if (softKeyLeftImage != null) 
		{
			softKeyLeftImage = null;
		}
		if (softKeyRightImage != null) 
		{
			softKeyRightImage = null;
		}
		if (dotOnImage != null) 
		{
			dotOnImage = null;
		}
		if (dotOffImage != null) 
		{
			dotOffImage = null;
		}
		if (GameScreen2.bigFont != null)
		{
			GameScreen2.bigFont = null;
		}
	}
	
	public void onShow() 
	{
		
	}
	
	/**
	 * Draws the full-screen variant for entry i: a title with HUD for entry 2, a text panel for
	 * entry 3, and for other entries the option list with an animated arrow beside the selection.
	 * scrollArea.y is set to 60 before the -1 check, so it changes even when nothing is drawn.
	 */
	public void paintTitled(Graphics g, int i)
	{
		this.scrollArea.y = 60;
		
		if (i == -1)
        {
        	return;
        }
		
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
						
		if (i == 2)
		{
			if(entries[i].titleId != -1)
			{
				GameScreen2.sheet.setFont(GameScreen2.bigFont);
				GameScreen2.sheet.drawString(g, GameScreen2.texts.get(entries[i].titleId), GameState.screenWidth >> 1, 8, 0x11);
			}
			// The HUD is drawn at scrollArea.y, which was just set to 60.
			theme.hud.paint(g, this.scrollArea.y, true);
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
		else if(i == 3)
		{
			GameScreen2.sheet.setFont(GameScreen2.smallFont);
			// The text box y adds (titleHeight - lineHeight * lines) >> 2 because the subtraction
			// happens before the shift. For example, height 100 with four 10-pixel lines gives
			// titleY + 15.
			GameState.drawPanel(g, 0, titleY - titleX, GameState.screenWidth, titleHeight, 0);
			GameScreen2.textBox.paint(g, titleX, titleY
					+ (titleHeight - GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount() >> 2), 0x11);
		}
		else
		{
			GameScreen2.sheet.setFont(GameScreen2.smallFont);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameScreen2.selectedIndex = this.entries[i].selectedIndex;
			
			int f = this.visibleCount;
	        // An entry filled by setEntry with no id array has option 0 at valueId -2; together
	        // with a null label this lists nothing.
	        if ((this.options[0].valueId == -2) && (this.options[0].label == null)) 
	        {
	           f = 0;
	        }
			
			int vp = 0;
			
			// The loop stops at visibleCount, at an empty window position, or at an option whose
			// valueId is -1.
			for (int j = 0; (j < f) && (this.visibleIndices[j] != -1)
		            && (this.options[this.visibleIndices[j]].valueId != -1); j++) 
			{
					int ent = this.visibleIndices[j];
					int anc = 0x11;
					
					GameScreen2.sheet.setFont(GameScreen2.bigFont);
							
					
					if (vp != 0)
					{
						//Nothing
					}
					else if ((this.options[ent].valueId == -2) && (this.options[ent].label == null)) 
					{
			                //Nothing
			        } 
					else if (this.options[ent].valueId == -1 || this.options[ent].valueId == -2) 
					{
			                //Nothing
			        }
					else 
					{
						if(this.entries[i].selectedIndex == ent)
						{
							int rx;
							String str = GameScreen2.texts.get(22).toUpperCase().toString();
							GameScreen2.sheet.stringWidth(str);
							
							// The frame advances once per painted frame and cycles 0, 1, 2.
							if(arrowFrame < 2)
							{
								arrowFrame++;
							}
							else
							{
								arrowFrame = 0;
							}
							
							int rf = GameScreen2.sheet.stringWidth(GameScreen2.texts.get(11).toUpperCase().toString());
							// The arrow sits left of GameState.rightX by half the width of text 11
							// and one frame width.
							rx =  GameState.rightX -(rf >> 1) -(arrowImage.getWidth() / 3);
							int ry =  GameScreen2.sheet.charHeight('A');
							
							// the arrow image holds three frames side by side
							switch(arrowFrame)
							{
								case 0: 
									// The clip is one frame wide at rx, and the image is shifted
									// left by frame * width / 3 so only that frame shows.
									g.setClip(rx, slotItems[j].slotY
											- (ry >> 1), arrowImage.getWidth() / 3, arrowImage.getHeight());
									g.drawImage(arrowImage, rx, slotItems[j].slotY
											- (ry >> 1), 0x14);//20
									g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
									break;
								case 1:
									g.setClip(rx, slotItems[j].slotY
											- (ry >> 1), arrowImage.getWidth() / 3, arrowImage.getHeight());
									g.drawImage(arrowImage, rx
											- arrowImage.getWidth() / 3, slotItems[j].slotY
											- (ry >> 1), 0x14);//20
									g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
									break;
								case 2:
									g.setClip(rx, slotItems[j].slotY
											- (ry >> 1), arrowImage.getWidth() / 3, arrowImage.getHeight());
									g.drawImage(arrowImage, rx
											- (arrowImage.getWidth() / 3 << 1), slotItems[j].slotY
											- (ry >> 1), 0x14);//20
									g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
									break;
								default: break;
							}
						}
						
						// Every listed option with a real valueId is drawn as centered text at its
						// slot's y.
						String s2 = GameScreen2.texts.get(this.options[ent].valueId);
						int cx = GameState.screenWidth >> 1;
						GameScreen2.sheet.drawString(g, s2, cx, slotItems[j].slotY, anc);
					}
			}
		}
		if (i == 2)
        {
			// The soft keys use the entry's hint id and argument and are drawn after the content
			// so they sit on top.
			GameState.drawSoftKeys(this.entries[i].hintId, this.entries[i].hintArg, g, true);
        }
        else
        {
        	GameState.drawSoftKeys(this.entries[i].hintId, this.entries[i].hintArg, g, true);
        }
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}
	
	/**
	 * Draws banner page 0 or 1 when savedProgress has reached 1 or 2 respectively, and the default
	 * image otherwise. It then draws the soft keys and two page dots with pagenum marked.
	 */
	public void paintPage(Graphics g, int pagenum)
	{
		GameState.paintBackground(g);
		drawBackground(g);
		
		switch(pagenum)
		{
		case 0:
			{
				if(GameState.savedProgress >= 1)
				{
					// Banners are loaded lazily into GameState statics and kept there for later
					// frames.
					if(GameState.bannerImageA == null)
					{
						GameState.bannerImageA = ImageLoader.getImage(20480);
					}
					
					Image bannerImage = GameState.bannerImageA;
					
					if(bannerImage != null)
					{
						int baseX = (GameState.screenWidth >> 1) - (bannerImage.getWidth() >> 1);
						int baseY = (GameState.screenHeight >> 1) - (bannerImage.getHeight() >> 1);
						String adTitle = GameScreen2.texts.get(68);
						int strWidth = GameScreen2.sheet.stringWidth(adTitle.toUpperCase());
						// These locals shadow the static titleX and titleY, so the statics are not
						// changed here.
						int titleX = (GameState.screenWidth >> 1) - (strWidth >> 1);
						// The title sits two font heights above the centered banner.
						int titleY = baseY - (GameScreen2.sheet.getHeight() << 1);
						
						g.drawImage(bannerImage, baseX, baseY, 0x14);
						
	                    GameScreen2.sheet.drawString(g, adTitle.toUpperCase(), titleX, titleY, 0x14);
					}
					// Only pages drawn with a banner record screenType and currentPage.
					GameState.screenType = 1;
					currentPage = 0;
				}
				else
				{
					if(GameState.defaultImage == null)
					{
						GameState.defaultImage = ImageLoader.getImage(22528);
					}
					
					int baseX = (GameState.screenWidth >> 1) - (GameState.defaultImage.getWidth() >> 1);
					int baseY = (GameState.screenHeight >> 1) - (GameState.defaultImage.getHeight() >> 1);
					
					if(GameState.defaultImage != null)
					{
						g.drawImage(GameState.defaultImage, baseX, baseY, 0x14);
					}
				}
				
				break;
			}
		case 1:
			{
				if(GameState.savedProgress >= 2)
				{
					if(GameState.bannerImageB == null)
					{
						GameState.bannerImageB = ImageLoader.getImage(21504);
					}
					
					Image bannerImage = GameState.bannerImageB;
					
					if(bannerImage != null)
					{
						int baseX = (GameState.screenWidth >> 1) - (bannerImage.getWidth() >> 1);
						int baseY = (GameState.screenHeight >> 1) - (bannerImage.getHeight() >> 1);
						String adTitle = GameScreen2.texts.get(69);
						int strWidth = GameScreen2.sheet.stringWidth(adTitle.toUpperCase());
						int titleX = (GameState.screenWidth >> 1) - (strWidth >> 1);
						int titleY = baseY - (GameScreen2.sheet.getHeight() << 1);
						
						g.drawImage(bannerImage, baseX, baseY, 0x14);
						
						GameScreen2.sheet.drawString(g, adTitle.toUpperCase(), titleX, titleY, 0x14);
					}
					GameState.screenType = 2;
					currentPage = 1;
				}
				else
				{
					if(GameState.defaultImage == null)
					{
						GameState.defaultImage = ImageLoader.getImage(22528);
					}
					
					int baseX = (GameState.screenWidth >> 1) - (GameState.defaultImage.getWidth() >> 1);
					int baseY = (GameState.screenHeight >> 1) - (GameState.defaultImage.getHeight() >> 1);
					
					if(GameState.defaultImage != null)
					{
						g.drawImage(GameState.defaultImage, baseX, baseY, 0x14);
					}
				}
				
				break;
			}	
		default: break;
		}
		
		// The left soft key is hidden (-1) only when there is no saved progress and no recorded
		// scores.
		if(GameState.savedProgress == 0)
		{
			if(!GameState.records.hasScores())
			{
				GameState.drawSoftKeys(-1, 1, g, false);
			}
			else
			{
				GameState.drawSoftKeys(0, 1, g, false);
			}
		}
		else
		{
			GameState.drawSoftKeys(0, 1, g, false);
		}
		
		paintPageDots(g, 2, pagenum);
	}
	
	/**
	 * Draws the back image at the bottom center, the two soft-key images and the two animated
	 * cursor sprites. It assumes loadAllImages has loaded these images.
	 */
	public void drawBackground(Graphics g)
	{
		g.drawImage(backImage, (GameState.screenWidth >> 1)
				- (backImage.getWidth() >> 1), GameState.screenHeight
				- backImage.getHeight(), 0x14);
		// A pressed left key swaps in softKeyRightImage, so the press shows as a different image.
		if ((Rect.leftKeyPressed)) 
		{
			g.drawImage(softKeyRightImage, (GameState.screenWidth >> 1)
					- GameConfig.softKeyOffsetX, GameState.screenHeight - GameConfig.softKeyOffsetY,
					0x14);
		}
		else 
		{
			g.drawImage(softKeyLeftImage, (GameState.screenWidth >> 1)
					- GameConfig.softKeyOffsetX, GameState.screenHeight - GameConfig.softKeyOffsetY, 0x14);
		}
		if ((Rect.rightKeyPressed)) 
		{
			// The right soft key is drawn mirrored with GameState.mirrorTransform and sized by
			// softKeyLeftImage.
			GameState.drawImageRegion(g, softKeyRightImage, (GameState.screenWidth >> 1)
					+ GameConfig.softKeyOffsetX - softKeyLeftImage.getWidth(), GameState.screenHeight - GameConfig.softKeyOffsetY,
					softKeyLeftImage.getWidth(), softKeyLeftImage.getHeight(), 0, 0, GameState.mirrorTransform);
		}
		else 
		{
			GameState.drawImageRegion(g, softKeyLeftImage, (GameState.screenWidth >> 1)
					+ GameConfig.softKeyOffsetX - softKeyLeftImage.getWidth(), GameState.screenHeight - GameConfig.softKeyOffsetY,
					softKeyLeftImage.getWidth(), softKeyLeftImage.getHeight(), 0, 0, GameState.mirrorTransform);
		}
	      
		// step the cursor animation phase down every cursorStepFrames ticks, restarting at 7
		if ((this.cursorPhase > 0)) 
		{
			if(this.cursorTick >= GameConfig.cursorStepFrames)
			{
				this.cursorPhase--;
				this.cursorTick = 0;
			}
			if(this.cursorTick < GameConfig.cursorStepFrames)
			{
				this.cursorTick++;
			}
		}
		else 
		{
			// Phase 0 lasts a single call before the cycle restarts at 7.
			this.cursorPhase = 7;
		}
	    // Phases are paired (0-1, 2-3, 4-5, 6-7); each pair draws two cursor copies at its own
	    // offsets from cursorY.
	    switch (this.cursorPhase)
	    {
	    case 0: 
	    case 1: 
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), this.cursorY, 0x14);
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), this.cursorY
	    			- (this.cursorImage.getWidth() >> 1), 0x14);
	    	break;
	    case 2: 
	    case 3: 
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), (this.cursorY >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), 0x14);
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1) + 6, this.cursorY, 0x14);
	    	break;
	    case 4: 
	    case 5: 
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), this.cursorY 
	    			- (this.cursorY >> 2), 0x14);
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), this.cursorY 
	    			+ (this.cursorY >> 1), 0x14);
	    	break;
	    case 6: 
	    case 7: 
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1) 
	    			- 6, this.cursorY, 0x14);
	    	g.drawImage(this.cursorImage, (GameState.screenWidth >> 1) 
	    			- (this.cursorImage.getWidth() >> 1), this.cursorY
	    			- (this.cursorImage.getWidth() >> 1), 0x14);
	    }
		// Scene 10 keeps whatever font is already set.
		if(GameScreen.currentScene != 10)
		{
			GameScreen2.sheet.setFont(GameScreen2.bigFont);
		}
	      int tY = this.titleArea.y;
	}
	
	/**
	 * Draws only the selected option's label, near the top and centered, plus one page dot per
	 * option. It also publishes the label's layout to GameScreen2 (selectedIndex, lastSoundId,
	 * itemWidth, originX, itemY[0]) and to titleArea.
	 */
	public void paintOptions(Graphics g, int i)
	{
		GameScreen2.selectedIndex = this.entries[i].selectedIndex;
		
		int f = this.visibleCount;
        if ((this.options[0].valueId == -2) && (this.options[0].label == null)) 
        {
           f = 0;
        }
        
        for (int j = 0; (j < f) && (this.visibleIndices[j] != -1)
	            && (this.options[this.visibleIndices[j]].valueId != -1); j++) 
        {
    		int ent = this.visibleIndices[j];
    		int anc = 0x14;
    		
    		GameScreen2.sheet.setFont(GameScreen2.bigFont);
    		
    		if((this.options[ent].valueId != -1) && (this.options[ent].valueId != -2))
    		{
    			if(this.entries[i].selectedIndex == ent)
    			{
    				GameScreen2.texts.get(this.options[ent].valueId);
    				GameScreen2.lastSoundId = (byte)ent;
    				
    				String s2 = GameScreen2.texts.get(this.options[ent].valueId);
    	            int w2 = GameScreen2.sheet.stringWidth(s2.toUpperCase());
    	            // Example: a label 80 wide on a 240-wide screen gives labelX 80, itemWidth 120
    	            // and originX 60.
    	            GameScreen2.itemWidth = w2 + (w2 >> 1);
    	            
    	            this.labelWidth = w2;
    	            this.labelX = (GameState.screenWidth >> 1) - (this.labelWidth >> 1);
    	            this.labelY = GameConfig.labelTopY;
    	            this.titleArea.setBounds(this.labelX, this.labelY, w2, GameScreen2.sheet.stringHeight("P"));
    	            // the touch box of the shown item (GameScreen2.hitButton(0)): the label with a quarter of its width each side
    	            GameScreen2.originX = this.labelX - (w2 >> 2);
    	            GameScreen2.itemY[0] = this.labelY;
    	            
    	            int e2 = this.labelX;
    	            int f2 = this.labelY;
    	            
    	            if((this.lockFlagA == 0) && (this.lockFlagB == 0))
    	             {
    	               // text 19 blinks: drawn for 8 of every 15 frames
    	               if (s2.equals(GameScreen2.texts.get(19))) 
    	               {
    	                  if (this.blinkCounter < 14)
    	                  {
    	                     this.blinkCounter++;
    	                  }
    	                  else 
    	                  {
    	                     this.blinkCounter = 0;
    	                  }
    	                  if ((this.blinkCounter >= 0) && (this.blinkCounter <= 7)) 
    	                  {
    	                	  GameScreen2.sheet.drawString(g, s2.toUpperCase(), e2, f2, anc);
    	                  }
    	               }
    	               else 
    	               {
    	            	   GameScreen2.sheet.drawString(g, s2.toUpperCase(), e2, f2, anc);
    	               }
    	             }
    	           // Each '#' marker is drawn half a character width after the label's right edge.
    	           int xWidth = GameScreen2.sheet.charWidth('A');
    	           // Entry 5 marks texts 66 and 67, and entry 1 marks text 73 when there are no
    	           // scores. Each needs no saved progress and no lock flags, and each marking
    	           // clears the entry's hintId to -1, so paint then draws no hint for it.
    	           if(i == 5)
    	           {
    	        	   String sEnable = GameScreen2.texts.get(66);
    	        	   String sDisable = GameScreen2.texts.get(67);
    	        	   
    	        	   if(sEnable.equals(s2))
    	        	   {
    	        		   if((GameState.savedProgress == 0) 
    	        				   && (this.lockFlagA == 0) && (this.lockFlagB == 0)) 
    	        		   {
    	        			   GameScreen2.sheet.drawChar(g, '#', e2 + w2 + (xWidth >> 1), f2, anc);
    	        			   this.entries[i].hintId = -1;
    	        		   }
    	        	   }
    	        	   else if(sDisable.equals(s2)) 
    	        	   {
	        			   if((GameState.savedProgress == 0) 
	        					   && (this.lockFlagA == 0) && (this.lockFlagB == 0)) 
	        			   {
	        				   GameScreen2.sheet.drawChar(g, '#', e2 + w2 + (xWidth >> 1), f2, anc);
	        				   this.entries[i].hintId = -1;
	        			   }
	        		   }
    	           }
    	           
    	           if(i == 1)
    	           {
    	        	   
    	        	   String sStartGame = GameScreen2.texts.get(73);
    	        	   
    	        	   if(sStartGame.equals(s2))
    	        	   {
    	        		   if(!GameState.records.hasScores()) 
    	        		   {
    	        			   
    	        			   if((GameState.savedProgress == 0) 
    	        					   && (this.lockFlagA == 0) && (this.lockFlagB == 0)) 
    	        			   {
    	        				   GameScreen2.sheet.drawChar(g, '#', e2 + w2 + (xWidth >> 1), f2, anc);
    	        				   this.entries[i].hintId = -1;
    	        			   }
    	        		   }
    	        	   }
    	           }
    			}
    		}
        }
        // One dot per option, with the current dot at the selected index.
        paintPageDots(g, this.entries[i].optionTotal
				, this.entries[i].selectedIndex);
	}
	
	public void onHide()
	{
		
	}
	
	/**
	 * Picks a layout by entry index: background, title and HUD for entries 2 and 3; a text panel
	 * for 4 and 11 to 14; the background and option label for all others. Soft keys are drawn
	 * last.
	 */
	public void paint(Graphics g, int i)
	{
		this.scrollArea.y = 60;
		
		// The title is drawn before the -1 return; entries 2 and 3 draw it again because their
		// background paint covers it.
		if(i != -1 && entries[i].titleId != -1)
		{
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameScreen2.sheet.setFont(GameScreen2.bigFont);
			GameScreen2.sheet.drawString(g, GameScreen2.texts.get(entries[i].titleId), GameState.screenWidth >> 1, 15, 0x11);
		}
		
		if (i == -1)
        {
        	return;
        }
		
		if ((i == 2) || (i == 3)) 
		{
			GameState.paintBackground(g);
			
			if(entries[i].titleId != -1)
			{
				g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				GameScreen2.sheet.setFont(GameScreen2.bigFont);
				GameScreen2.sheet.drawString(g, GameScreen2.texts.get(entries[i].titleId), GameState.screenWidth >> 1, 15, 0x11);
			}
			theme.hud.paint(g, this.scrollArea.y, true);
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			// The cheat message shows for (20 - starting fadeStep) frames: fadeStep set to 0 shows
			// it for 20 paints, after which the clamp holds it at 20.
			this.fadeStep++;
	        if (this.fadeStep >= this.maxSlots) 
	        {
	            this.fadeStep = this.maxSlots;
	        }
	         if ((i == 2) && (this.fadeStep < this.maxSlots)) 
	         {
	            String str = "";
	            if (GameState.cheatEnabled) 
	            {
	               str = "Cheat Activated.";
	            }
	            else 
	            {
	               str = "Cheat Deactivated.";
	            }
	            // While active, the message is drawn on a black screen that covers the title and
	            // HUD.
	            g.setColor(0);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
	            
	            GameScreen2.sheet.setFont(GameScreen2.smallFont);
	            GameScreen2.sheet.drawString(g, str, GameState.screenWidth >> 1,
	               (GameState.screenHeight >> 1) - (((ThemeCanvas) theme).textHeight() >> 1), 0x11);
	         }
		}
		else if ((i == 4) || (i == 11) || (i == 12) || (i == 13) || (i == 14)) 
		{
			GameScreen2.sheet.setFont(GameScreen2.smallFont);
			GameState.drawPanel(g, 0, titleY - titleX, 
					GameState.screenWidth, titleHeight, 0);
			GameScreen2.textBox.paint(g, titleX, titleY + (titleHeight
					- GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount() >> 2), 0x11);
		}
		else
		{
			g.setColor(0);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			drawBackground(g);
			g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			paintOptions(g, i);
		}
		
		// hintId may have been cleared to -1 by paintOptions during this same frame.
		GameState.drawSoftKeys(this.entries[i].hintId, this.entries[i].hintArg, g, true);
	}
	
	/**
	 * There is no lower bound, and allocate forces the value back to 4, so a call made before
	 * allocate has no lasting effect.
	 */
	public void setVisibleSlots(int i) 
	{
		if (i <= 8) 
		{
			this.visibleSlots = i;
		}
	}
	
	public void setLayoutMode(int i) 
	{
		if ((i < 2) && (i >= 0)) 
		{
			this.layoutMode = i;
		}
	}
	
	/**
	 * A zero count returns at once and keeps any existing arrays. Otherwise it replaces everything
	 * with a fresh 4-slot window, new option and entry items, and a new static GameScreen2.itemY,
	 * then resets them.
	 */
	public void allocate(int optCount, int entryCount) 
	{
		if((optCount == 0) || (entryCount == 0))
		{
			return;
		}
		
		destroy();
		
		this.scrollArea = new Rect();
		
		this.visibleSlots = 4;
		
		this.visibleIndices = new int[this.visibleSlots];
		
		this.slotItems = new SlotItem[this.visibleSlots];
		
		GameScreen2.itemY = new int[this.visibleSlots];
		
		for (int i = this.visibleSlots - 1; i >= 0; i--) 
		{
			this.slotItems[i] = new SlotItem();
		}
		
		this.optionCount = optCount;
		
		this.options = new OptionItem[optCount];
		
		for (int i = optCount - 1; i >= 0; i--) 
		{
			this.options[i] = new OptionItem(this);
		}
		
		this.entryCount = entryCount;
		
		this.entries = new Entry[entryCount];
		
		for (int i = entryCount - 1; i >= 0; i--) 
		{
			this.entries[i] = new Entry(this);
		}
		
		reset();
	}
	
	/**
	 * Lays the dots in a centered row 10 pixels above the bottom with a 3-pixel gap. Example:
	 * screen 240 wide, dots 7 wide, 2 pages gives dx = (240 - 20) / 2 = 110, so the dots sit at
	 * 110 and 120.
	 */
	public void paintPageDots(Graphics g, int ptotal, int pcurrent)
	{
		int dy = GameState.screenHeight - 10;
		int dx = (GameState.screenWidth - ptotal * (dotOffImage.getWidth() + 3)) / 2;
		for(int i = 0; i < ptotal; i++)
		{
			if(i != pcurrent)
			{
				g.drawImage(dotOnImage, dx
						+ ((dotOffImage.getWidth() + 3) * i), dy, 0x14);
			}
			else
			{
				// The current dot is drawn with dotOffImage and raised by half the height
				// difference so both images share a vertical center.
				g.drawImage(dotOffImage, dx
						+ ((dotOffImage.getWidth() + 3) * i), dy
						- ((dotOffImage.getHeight() >> 1) - (dotOnImage.getHeight() >> 1)), 0x14);
			}
		}
	}
	
	/**
	 * Computes the visible count and each slot's screen position for an entry. updateScrollWindow
	 * runs first, so the window is refreshed even when the checks below return early.
	 */
	public void loadSlots(int entry, int[] exclude, int excludeCount) 
	{
		updateScrollWindow(entry);
		if ((entry < 0) || (entry >= this.entryCount)
				|| (excludeCount <= 0) || (excludeCount > this.optionCount)) 
		{
			return;
		}
		
		int gap = GameState.gap;
	    if ((gap % 2) != 0) 
	    {
	        gap++;
	    }
	    int sp = gap >> this.slotShift;
	    int      e = -1;
	    int      m = -1;
	    int p = 0;
	    int i = 0;
	    // Each -1 in exclude is one position that gets no slot; numSlots is what remains, capped
	    // at the window size.
	    if (exclude != null) 
	    {
	        for (i = 0; i < excludeCount; i++) 
	        {
	        	if (exclude[i] == -1) 
	        	{
	        		p++;
	        	}
	        }
	    }
	    int numSlots = excludeCount - p;
 		if (numSlots > this.visibleSlots) 
 		{
 			numSlots = this.visibleSlots;
 		}
 		switch (this.layoutMode) 
	    { 
	        case 0: 
	           this.visibleCount = numSlots; 
	           short ww = GameState.screenWidth; 
	           int cx = GameState.screenWidth >> 1; 
	           int y = gap >> 1; 
	           // Each slot takes GameState.gap plus 3/4 of the even-rounded gap. Example: gap 16
	           // and 4 slots gives 4*16 + 4*12 = 112. On a 208-high screen cy is 48 and the slots
	           // sit at 48, 76, 104, 132.
	           int bh = numSlots * GameState.gap + (numSlots
	              * ((gap >> 1) + (gap >> 2))); 
	           int cy = GameState.screenHeight - bh >> 1; 
	           // Whenever the centered start is not positive, cy becomes GameState.gap.
	           if (cy <= 0) 
	           { 
	        	  if (cy < GameState.smallGap);
	              cy = GameState.gap; 
	              short sh = GameState.screenHeight;
	              byte g = GameState.gap; 
	              byte sg = GameState.smallGap;
	           } 
	           for (int j = 0; j < numSlots; j++) 
	           {
	        	   // Positions are written to options[j] by slot number, not to the option in
	        	   // visibleIndices[j].
	        	   this.options[j].centerX = cx;
	        	   this.options[j].posY = cy;
	              // Variant 1 moves originX left by a sixteenth of the screen width, gives every
	              // item the title's y and sets the item height to the gap; other variants use
	              // each slot's own y.
	              if (GameState.variant == 1) 
	              {
	                 GameScreen2.originX = (GameState.screenWidth >> 2)
	                    - (GameState.screenWidth >> 4);
	                 GameScreen2.itemY[j] = titleArea.y;
	                 GameScreen2.itemHeight = GameState.gap;
	              }
	              else 
	              {
	                 GameScreen2.originX = GameState.screenWidth >> 2;
	                 GameScreen2.itemY[j] = this.options[j].posY;
	              }
	              this.slotItems[j].slotX = this.options[j].centerX;
	              this.slotItems[j].slotY = this.options[j].posY;
	              
	              cy += gap + ((gap >> 1) + (gap >> 2));
	           }
	           // The up button goes four logo heights above slot 0. The down button goes below the
	           // last slotItems element (the full array length, not numSlots), and both are
	           // centered on slot 0's x.
	           if ((this.scrollingDown) || (this.scrollingUp)) 
	           {
	              GameScreen2.buttonX[GameScreen2.upButton] = this.slotItems[0].slotX
	                 - (GameState.logo.getWidth() >> 1);
	              GameScreen2.buttonY[GameScreen2.upButton] = this.slotItems[0].slotY
	                 - (GameState.logo.getHeight() << 2);
	              GameScreen2.buttonX[GameScreen2.downButton] = this.slotItems[0].slotX
	                 - (GameState.logo.getWidth() >> 1);
	              int ly = this.slotItems[(this.slotItems.length - 1)].slotY
	                 + GameState.gap + (GameState.logo.getHeight() >> 1)
	                 + (GameState.gap >> 1);
	              GameScreen2.buttonY[GameScreen2.downButton] = (ly + GameState.logo.getHeight());
	           } 
	        break; 
        default: break; 
	    } 
	}

	/**
	 * Fills the option pool for one entry and stores its title, subtitle and hint ids. The window
	 * and every option are cleared first. A selection that is still within 0..optionCnt-1 is kept,
	 * so refilling does not lose it.
	 */
	public void setEntry(int entryIdx, int[] entries, int[] values, int titleID, int cmdActionID, int optionCnt, int defaultValue, int iconId, int mSubIndex, int mSubSelected)
	{
		if ((entryIdx < 0) || (entryIdx >= this.entryCount)) 
		{
			return;
		}
		clearVisible();
		for (int i = 0; i < this.optionCount; i++) 
		{
			this.options[i].reset();
		}
		byte[] bTitle = null;
		this.entries[entryIdx].titleId = titleID;
		this.entries[entryIdx].subtitleId = cmdActionID;
		this.entries[entryIdx].hintId = mSubIndex;
		this.entries[entryIdx].hintArg = mSubSelected;
		if ((this.entries[entryIdx].selectedIndex < 0) || (this.entries[entryIdx].selectedIndex >= optionCnt)) 
		{
			this.entries[entryIdx].selectedIndex = 0;
		}
		if (bTitle != null) 
		{
			byte[] titleCopy = null;
		}
		int iCnt = 0;
		int b = 0;
	    if (entries != null) 
	    {
	        // The ids are compacted: each -1 is skipped and counted in iCnt. entries needs at
	        // least optionCnt elements, and values is read by source index, not compacted index.
	        for (int i = 0; i < optionCnt; i++) 
	        {
	        	if(entries[i] != -1)
	        	{
		        	this.options[b].valueId = entries[i];
		        	if ((values != null) && (i < values.length)) 
		        	{
		        		this.options[b].extraValue = values[i];
		        	}
		        	bTitle = null;
		        	b++;
		        	// The write cursor stops at the last option, so any ids past the pool size
		        	// overwrite that option.
		        	if(b >= this.options.length)
		        	{
		        		b = this.options.length - 1;
		        	}
	        	}
	        	else
	        	{
	        		iCnt++;
	        	}
	        }
	    }
	    else 
	    {
	        for (int i = this.optionCount - 1; i >= 0; i--) 
	        {
	           // With no id array, every option gets valueId -2, which the paint methods treat as
	           // an empty list.
	           this.options[i].valueId = -2;
	        }
	    }
	    
	    if (entries != null) 
	    {
	    	// Example: 6 ids with two -1 values fill options 0..3 and give optionTotal 4. The
	    	// total is stored as a byte.
	    	this.entries[entryIdx].optionTotal = (byte)(optionCnt - iCnt);
	    }
	    else 
	    {
	    	this.entries[entryIdx].optionTotal = 0;
	    }
	    // The cast keeps only the low byte, so default values outside -128..127 wrap around.
	    this.entries[entryIdx].defaultValue = (byte)defaultValue;
	    this.entries[entryIdx].iconId = iconId;
	}


}
