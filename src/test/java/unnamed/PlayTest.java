package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J7 to J11 in turn, on one story run: jumps and a cleared level, the last life lost, the pause
 * menu and the saved run continued, the endless modes opened by the saved progress, and each run's score from 0;
 * then the falling bonus items, a crumbled block stood on and the last level.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	/**
	 * The total once level 0 is cleared; test c compares the continued run's total with it.
	 */
	static long savedTotal;

	@BeforeClass
	public static void start()
	{
		Phone.startToMenu();
	}

	@Test
	public void a_j7JumpsLandOnTheNextRowAndAFullBarClearsTheLevel()
	{
		startGame(0);
		PlayScreen p = Phone.play();
		ActorSprite target = above();
		// A landed jump advances scrollProgress by exactly one scrollStep and puts the player's
		// feet on the target's top.
		int progress = p.scrollProgress;
		jump(target.column);
		waitPlay();
		assertEquals(progress + p.scrollStep, p.scrollProgress);
		assertEquals(target, p.blocks[p.hitRow][p.hitCol]);
		assertEquals(target.y, p.player.position.y + p.player.position.height);

		GameState.levelCoins = GameState.coins = 4;
		p.state.bonusPoints = Pacing.bonusPointValue;
		// One step short of levelLength, so the next landed jump clears the level.
		p.scrollProgress = p.levelLength - p.scrollStep;
		long total = GameState.totalScore;
		jump(above().column);
		waitScreen(11);
		// 100 per coin plus the bonus points: 4 coins give 400 + bonusPoints.
		assertEquals(100 * GameState.levelCoins + p.state.bonusPoints, p.coinBonus);
		// The health bar's width plus 100 per life: e.g. a bar 50 wide and 2 lives give 250.
		assertEquals(p.healthBarWidth + GameState.lives * 100, p.lifeBonus);
		assertEquals(p.baseBonus + p.lifeBonus + p.coinBonus, GameState.levelScore);
		assertEquals(total + GameState.levelScore, GameState.totalScore);

		Phone.press(Phone.FIRE); // the next level, saved
		waitPlay();
		assertEquals(1, GameState.level);
		// The saved run must load as level 1, which shows the next level was saved.
		GameState.records.loadSavedGame();
		assertEquals(1, GameState.level);
		savedTotal = GameState.totalScore;
		assertEquals(GameState.coins, GameState.savedCoins);
		assertEquals(GameState.lives, GameState.savedLives);
	}

	@Test
	public void b_j9TheLastLifeLostOffersToPlayOnFromTheSavedLevel()
	{
		GameState.lives = 2;
		GameState.coins = 1; // not the saved count, and far from the coin that gives a life
		// A jump to a lane with no block falls and costs a life.
		jump(freeLane());
		Phone.waitFor("a life lost", () -> GameState.lives == 1);
		waitPlay(); // on a block again
		jump(freeLane());
		waitScreen(27);
		assertEquals(0, GameState.lives);
		// The left soft key on screen 27 plays on from the saved level, with the saved lives and
		// coins.
		Phone.press(Phone.SOFT_LEFT);
		waitPlay();
		assertEquals(1, GameState.level);
		assertEquals(GameState.savedLives, GameState.lives);
		assertEquals(GameState.savedCoins, GameState.coins);
	}

	@Test
	public void c_j11j8ThePauseMenuQuitsAndTheSavedRunGoesOn()
	{
		pause();
		select(Phone.DOWN, 1); // Resume, sound, Help, Quit
		boolean sound = GameScreen2.soundEnabled;
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("the sound switched", () -> GameScreen2.soundEnabled != sound);
		select(Phone.DOWN, 2);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("help", () -> PlayScreen.currentScreen == 2);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu again", () -> PlayScreen.currentScreen == 0);
		select(Phone.DOWN, 3);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("quit?", () -> PlayScreen.currentScreen == 3);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
		// Quit leaves play: the manager's current screen is the menu (1).
		assertEquals(1, Phone.screens().getCurrentScreen());

		GameState.lives = 1;
		GameState.coins = 1; // not the saved count, and far from the coin that gives a life
		// Screen 32 offers to continue the saved run.
		startGame(32);
		Phone.press(Phone.SOFT_LEFT); // yes
		waitPlay();
		assertEquals(1, GameState.level);
		assertEquals(GameState.savedLives, GameState.lives);
		assertEquals(GameState.savedCoins, GameState.coins);
		// The continued run's total is the one saved after level 0 in test a.
		assertEquals(savedTotal, GameState.totalScore);
		pause();
		Phone.press(Phone.SOFT_LEFT); // Resume
		waitPlay();
	}

	@Test
	public void d_j10TheEndlessModesOpenOnceTheSecondChapterBegins()
	{
		quit();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		select(Phone.RIGHT, 1);
		Phone.press(Phone.SOFT_RIGHT); // locked ('#'): the scene stays, and its left soft key goes back
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);

		startGame(32);
		Phone.press(Phone.SOFT_LEFT);
		waitPlay();
		// Clearing level 7 leads to level 8, raises savedProgress to 1 and shows the chapter's
		// pages (screen 7).
		clearLevel(7);
		waitScreen(7); // the chapter's pages
		assertEquals(8, GameState.level);
		assertEquals(1, GameState.savedProgress);
		// Zeroed, so the 1 after loading can only come from the saved record.
		GameState.savedProgress = 0;
		GameState.records.loadSavedGame();
		assertEquals(1, GameState.savedProgress);
		pages();
		int page = GameState.cutsceneIndex; // the chapter's pages read are saved too
		GameState.records.loadSavedGame();
		assertEquals(page, GameState.cutsceneIndex);

		quit();
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		select(Phone.RIGHT, 1);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(12);
		// No goes back to scene 5; asking again shows scene 12 once more, the story total still
		// kept until Yes.
		Phone.press(Phone.SOFT_RIGHT); // no
		Phone.waitForScene(5);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(12);
		assertTrue(GameState.totalScore > 0);
		Phone.press(Phone.SOFT_LEFT);
		waitPlay();
		assertEquals(1, GameState.gameMode);
		// The endless run is mode 1 and starts from 0.
		assertEquals(0, GameState.totalScore);
	}

	@Test
	public void e_aStoryRunAfterTheEndingStartsAt0()
	{
		quit();
		// finishEntry ends the saved run, and the next story game must not carry 27600 on.
		GameState.totalScore = 27600; // as the ending leaves the finished run
		GameState.records.finishEntry();
		startGame(0);
		assertEquals(0, GameState.totalScore);
	}

	@Test
	public void f_aSideBonusItemGoneByGivesBackNoLane()
	{
		PlayScreen p = Phone.play();
		assertEquals(4, p.bonusSlots.size()); // levels 0 to 3 drop only the side items, which take no lane
		BonusItem item = p.bonusItems[0];
		// Twice the screen height takes it out in one frame; a speed below the screen height shows
		// it was dropped afresh.
		item.speedY = GameState.screenHeight << 1; // off the screen in a frame
		Phone.waitFor("the item dropped again", () -> item.speedY < GameState.screenHeight);
		// Its going by must not add a fifth slot.
		assertEquals(4, p.bonusSlots.size());
	}

	@Test
	public void g_standingOnACrumbledBlockOfAOneBlockRow()
	{
		PlayScreen p = Phone.play();
		ActorSprite b = p.blocks[p.hitRow][p.hitCol];
		// The block stood on is marked crumbled and left as the only block of its row.
		b.finished = b.collided = true;
		p.blocks[p.hitRow] = new ActorSprite[] { b };
		p.hitCol = 1; // as the second block of a two-block row left it
		// hitCol 1 lies past the end of a one-block row; play must bring it back to 0.
		Phone.waitFor("the block stood on", () -> p.hitCol == 0);
		waitPlay();
	}

	@Test
	public void h_theLastLevelDropsItsBonusItemsAndTheHitBoxStaysWithThePlayer()
	{
		clearLevel(18);
		pages();
		PlayScreen p = Phone.play();
		// Clearing level 18 leads to 19, the last level.
		assertEquals(19, GameState.level);
		for (int i = 0; i < p.bonusItems.length; i++)
		{
			assertTrue(p.bonusItems[i].speedY > 0);
		}
		// Over a second of play the hit box must keep its offset from the player, give or take
		// hitBoxShift.
		int offset = p.player.hitBox.y - p.player.position.y;
		Phone.pause(1000);
		assertEquals(offset, p.player.hitBox.y - p.player.position.y, GameConfig.hitBoxShift);
	}

	/** From the main menu: Play, Start New Game, then the given screen (0: through the intro to the first level). */
	static void startGame(int screen)
	{
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitForScene(5);
		Entry entry = Phone.menus().menu.entries[5];
		// LEFT until item 0, Start New Game, each press waiting for its item to be drawn.
		while (entry.selectedIndex != 0)
		{
			select(Phone.LEFT, entry.selectedIndex - 1);
		}
		// Key 0 presses nothing and only waits for item 0 to be drawn.
		select(0, 0);
		Phone.press(Phone.SOFT_LEFT);
		if (screen == 0)
		{
			pages();
		}
		else
		{
			waitScreen(screen);
		}
	}

	/** Ends the given level with a jump to its last row, and goes on with fire. */
	static void clearLevel(int level)
	{
		PlayScreen p = Phone.play();
		GameState.level = level;
		// One step from levelLength, so the jump below ends the level.
		p.scrollProgress = p.levelLength - p.scrollStep;
		jump(above().column);
		waitScreen(11);
		Phone.press(Phone.FIRE);
	}

	/** The story's pages, a key each, then play. */
	static void pages()
	{
		Phone.waitFor("play", () -> {
			if (GameState.screenId == 7)
			{
				Phone.press(Phone.FIRE);
			}
			return Phone.screens().current == 2 && GameState.screenId == 4 && !GameState.loading;
		});
		waitPlay();
	}

	/** Moves a menu's selection and waits for it drawn: a key acts on the item drawn selected. */
	static void select(int key, int index)
	{
		if (key != 0)
		{
			Phone.press(key);
		}
		// GameScreen2.selectedIndex is the item drawn selected.
		Phone.waitFor("item " + index, () -> GameScreen2.selectedIndex == index);
	}

	static void waitScreen(int id)
	{
		Phone.waitFor("screen " + id, () -> Phone.screens().current == 2 && GameState.screenId == id && !GameState.loading);
	}

	/** Play, the player standing on a block. */
	static void waitPlay()
	{
		waitScreen(4);
		PlayScreen p = Phone.play();
		for (int i = 0; i < 2; i++) // twice, a frame apart: a block passed by sets canScroll for a moment
		{
			Phone.waitFor("standing", () -> p.canScroll && !p.isJumping && !p.isFalling && !p.isAttacking && p.player.frame == 0
					&& !p.finishAnim.active); // a power pickup's change of form takes no key
			Phone.pause(150);
		}
		if (p.pickup.itemType == 1)
		{
			p.pickup.active = false; // nor is it under test here
		}
	}

	static void pause()
	{
		Phone.press(Phone.SOFT_LEFT);
		// The left soft key in play opens the pause menu: screen id 2, PlayScreen screen 0.
		Phone.waitFor("the pause menu", () -> GameState.screenId == 2 && PlayScreen.currentScreen == 0);
		select(0, 0); // it opens on Resume
	}

	/** The pause menu's Quit (up from Resume wraps round to it), and yes. */
	static void quit()
	{
		pause();
		select(Phone.UP, 3);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("quit?", () -> PlayScreen.currentScreen == 3);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForScene(0);
	}

	static int lane()
	{
		PlayScreen p = Phone.play();
		// The player's centre over the lane width: with laneCount 3 on the 240 screen, a centre at
		// 130 is lane 130 / 80 = 1.
		return (p.player.position.x + p.player.position.width / 2) / (GameState.screenWidth / GameConfig.laneCount);
	}

	/** The blocks of the next row within a jump (from lane - 1 to lane + 1), by lane offset + 1. */
	static ActorSprite[] nextRow()
	{
		PlayScreen p = Phone.play();
		// The next row's y is one rowSpacing above the player's feet; a block counts if within
		// half a spacing of it.
		int y = p.player.position.y + p.player.position.height - GameConfig.rowSpacing;
		ActorSprite[] found = new ActorSprite[3];
		for (int i = 0; i < GameConfig.rowCount; i++)
		{
			for (ActorSprite b : p.blocks[i])
			{
				int d = b.column - lane();
				if (b.active && Math.abs(b.y - y) < GameConfig.rowSpacing / 2 && Math.abs(d) <= 1)
				{
					// d runs from -1 to 1, so the index runs from 0 to 2.
					found[d + 1] = b;
				}
			}
		}
		return found;
	}

	static ActorSprite above()
	{
		ActorSprite[] row = nextRow();
		// Straight up first, then left, then right.
		ActorSprite b = row[1] != null ? row[1] : row[0] != null ? row[0] : row[2];
		assertNotNull("a block to jump to", b);
		return b;
	}

	/** A lane next to the player's where the next row has no block: a jump there falls. */
	static int freeLane()
	{
		ActorSprite[] row = nextRow();
		// Left if that lane has no block, else up if none there, else right.
		return lane() + (row[0] == null ? -1 : row[1] == null ? 0 : 1);
	}

	/** Jumps to a lane: left, up or right. */
	static void jump(int to)
	{
		PlayScreen p = Phone.play();
		int jumps = p.jumpCount;
		// LEFT, RIGHT or UP by which side of the current lane the target is on; a change in
		// jumpCount shows the jump began.
		Phone.press(to < lane() ? Phone.LEFT : to > lane() ? Phone.RIGHT : Phone.UP);
		Phone.waitFor("a jump", () -> p.jumpCount != jumps);
	}
}
