/*
 * Drives the front-end menu scenes. setScene fills the MenuScreen2 instance with a scene's
 * options, or with a wrapped text page, and records the scene being left. paint clears the screen,
 * advances the arrow timers through tick and draws the current scene. handleKey routes key codes
 * to selection moves, text scrolling, performAction and handleSelect. currentScene is static, so
 * it survives hide and show. onShow rebuilds the menu and the current scene, then restores the
 * selection from GameState.selectedIndex. On scene 2, two four-key sequences turn
 * GameState.cheatEnabled on or off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class GameScreen extends BaseSprite
{

    /**
     * Owner of this screen, cast to GameState. tick, startRunning, stopRunning and the scene-10
     * paging read and write its arrow flags, arrowTimer and currentPage.
     */
    GameState            state;
    /**
     * Static, so the scene survives onHide/onShow and a new GameScreen. It indexes menu.entries
     * and picks the branch in setScene, tick, paint and handleKey.
     */
    public static int    currentScene;
    /**
     * setScene sets this to the scene being left. Case 1 reads it to stop sound only when coming
     * from scene 0.
     */
    int                  previousScene;
    GameScreen2          ui;
    MenuScreen2          menu;

    /**
     * Each sequence holds the four key codes to match and is rewritten at the start of its match
     * method. Each input array is a sliding window of the last four keys: it starts as zeros and
     * is set to null after a match.
     */
    int                  cheatSequenceA[];
    int                  cheatInputA[];
    int                  cheatSequenceB[];
    int                  cheatInputB[];
    public static boolean cheatActivated;
    public static boolean cheatArmed;

    /**
     * The menu is not built here; onShow creates it, so setScene and handleKey need a first onShow
     * before they run.
     */
    public GameScreen()
    {
        cheatSequenceA = new int[] { 17, 16, 21, 22 };
        cheatInputA = new int[cheatSequenceA.length];

        cheatSequenceB = new int[] { 17, 16, 21, 23 };
        cheatInputB = new int[cheatSequenceB.length];


        state = (GameState)getOwner();

        // Sets the global frame delay to 70 and switches the delay on.
        Config.frameDelay = 70L;
        Config.frameDelayEnabled = true;
        ui = GameScreen2.instance;


        // onShow copies this into the current entry's selectedIndex, so the first show starts on
        // the first option.
        GameState.selectedIndex = 0;
    }

    /**
     * Common setup runs first: the popup is cleared, previousScene is recorded, the menu gets 4
     * visible slots and layout mode 0, and the entry is reset when asked. Option scenes then pass
     * an id array, a parallel value array and their length to setEntry and loadSlots. Text scenes
     * wrap a string and size the title box. Scenes 7, 9 and 10 have no case and get only the
     * common setup.
     */
    void setScene(int scene, boolean reset)
    {
        
        if (GameState.popup != null){
            GameState.popup = null;
        }

        // -1 forces scene 0 with a reset. Trace setScene(-1, false): currentScene becomes 0, then
        // the next step copies that 0 into previousScene. Both end at 0 and the entry is reset.
        if (scene == -1)
        {
            previousScene = 0;
            currentScene = scene = 0;
            reset = true;
        
        }

        previousScene     = currentScene;
        currentScene = scene;

        menu.setVisibleSlots(4);
        menu.setLayoutMode(0);

        if (reset)
        {
            // Only a reset call runs the entry's reset(). onShow passes false, so the entry is
            // left as it is before onShow restores selectedIndex.
            menu.entries[scene].reset();
        }



        switch (scene){

            case 0:
                // With upsell on, option 19 with value 14 is inserted as the fourth of seven
                // options; otherwise the list has six. Both branches then run the same layout,
                // load and sound calls.
                if (GameMIDlet.upsellEnabled){
                    int[] ids1 =
                    {
                        (byte)13,
                        (byte)18,
                        (byte)71,
                        (byte)19,
                        (byte)15,
                        (byte)16,
                        (byte)17
                    };
                    int[] val1 =
                    {
                        (byte)5,
                        (byte)8,
                        (byte)10,
                        (byte)14,
                        (byte)1,
                        (byte)2,
                        (byte)3
                    };

                    // The second value is replaced before use, so option 18 carries 6 rather than
                    // the 8 in the literal.
                    val1[1] = (byte)6;

                    int l = ids1.length;

                    menu.layoutSlots(l);
                    // l is passed both to layoutSlots and to setEntry, so ids and values are
                    // expected to hold exactly l elements.
                    menu.setEntry(scene, ids1, val1,-1, -1, l, -1, -1, -1,70);
                    menu.loadSlots(scene, ids1, l);
                    ui.playSound((byte)0);
                } else {
                    int[] ids1 =
                    {
                        (byte)13,
                        (byte)18,
                        (byte)71,
                        (byte)15,
                        (byte)16,
                        (byte)17
                    };
                    int[] val1 =
                    {
                        (byte)5,
                        (byte)8,
                        (byte)10,
                        (byte)1,
                        (byte)2,
                        (byte)3
                    };

                    val1[1] = (byte)6;

                    int l = ids1.length;

                    menu.layoutSlots(l);
                    menu.setEntry(scene, ids1, val1,-1, -1, l, -1, -1, -1,70);
                    menu.loadSlots(scene, ids1, l);
                    
                    ui.playSound((byte)0);

                }

                
                break;

            case 1:
            
                // Sound stops only when arriving from the main scene; other routes into this scene
                // leave playback as it was.
                if (previousScene == 0)
                    ui.stopSound();

                int[] ids0 =
                {
                    GameState.soundOptionId, // Sound Toggle
                    (byte)73  // Clear Scores
                };

                int[] val0 =
                {
                    (byte)-1,
                    (byte)11  // Clear Highscores
                };

                // With no stored scores, the clear option's value is 1, this scene's own number.
                // Otherwise it is 11, the scene whose performAction branch clears and saves the
                // scores.
                if (!GameState.records.hasScores()) //no scores
                {
                    val0[1] = (byte)1;
                }
                else
                {
                    val0[1] = (byte)11;
                }

                int l = ids0.length;

                menu.layoutSlots(l);
                menu.setEntry(scene, ids0, val0, -1, -1,  l,-1,  0,-1,1);
                menu.loadSlots(scene, ids0, l);
                break;

            case 2:

                ui.stopSound();

                // Counts the rows that fit below a 30-pixel margin, each 1.25 small-font heights
                // tall. Example: height 320 and font 16 give 290 / (16 + 4) = 14 rows.
                int visibleRows = (GameState.screenHeight - 30) / (GameState.smallFontHeight + (GameState.smallFontHeight >> 2));
                String motto = GameScreen2.texts.get(51);

                ui.hud.setText(motto, visibleRows, false);
                menu.setEntry(scene, null, null, (byte)16, -1,  0,-1, (short)0,-1,1);
                break;

            case 3:
                ui.stopSound();

                String mottoText = GameScreen2.texts.get(30) + "\n";
                // Here each row is one font height, after taking off one line and 60 more. Height
                // 320 and font 16 give (320 - 16 - 60) / 16 = 244 / 16 = 15 rows.
                int visibleRows0 =
                    (GameState.screenHeight - GameState.smallFontHeight - 60) / GameState.smallFontHeight;

                ui.hud.setText(mottoText, visibleRows0, false);
                menu.setEntry(scene, null, null, 17, -1,  0,-1,  0,-1,1);
                break;
            case 4:
                ui.stopSound();

                String lines = GameScreen2.texts.get(24);

                // The wrap width leaves four titleX margins. The line count from this wrap sizes
                // the box below.
                GameScreen2.textBox.wrapText(GameScreen2.sheet, lines, GameState.screenWidth - (MenuScreen2.titleX << 2));
                GameScreen2.sheet.setFont(GameScreen2.smallFont);


                // Box height is twice the text height plus two margins, then centred vertically.
                // Example: line height 12, 3 lines and titleX 8 give 72 + 16 = 88; on a 320-high
                // screen titleY = (320 - 88) / 2 = 116. Cases 11 to 14 repeat the same sizing.
                MenuScreen2.titleHeight   = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount()) << 1;
                MenuScreen2.titleHeight   += MenuScreen2.titleX << 1;
                MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight) >> 1; //centered-ish

                menu.setEntry(scene, null,null,-1, -1,0, -1,  0, 2,3);

                break;

            case 5:
                ui.stopSound();

                int[] ids2 =
                {
                    (byte)65,
                    (byte)66,
                    (byte)67
                };

                int[] val2 =
                {
                    (byte)-1,
                    (byte)12,
                    (byte)13
                };
                
                
                // Only with saved progress do the second and third options carry 12 and 13. Those
                // are the scenes whose performAction branches start game modes 1 and 2. Without
                // saved progress all three values are -1.
                if (GameState.savedProgress != 0)
                {
                    val2[0] = (byte)-1;
                    val2[1] = (byte)12;
                    val2[2] = (byte)13;
                } else {
                    val2[0] = (byte)-1;
                    val2[1] = (byte)-1;
                    val2[2] = (byte)-1;

                }

                 // l was declared in case 1. All cases share the switch body's scope, so it is
                 // assigned afresh here without being redeclared; case 8 does the same.
                 l = ids2.length;

                menu.layoutSlots(l);
                menu.setEntry(scene, ids2, val2, -1, -1,  l,-1,  0,-1,1);
                menu.loadSlots(scene, ids2, l);
                break;


            case 6:
                ui.stopSound();

                menu.setEntry(scene, null, null, 18, -1,  0,-1,  0,-1,1);
                break;


            case 8:
                ui.stopSound();
                // Entering this scene resets the game mode to 0 and clears the new-record flag.
                GameState.gameMode  = 0;
                HighScoreScreen.newRecord = false;

                int[] ids4 =
                {
                    (byte)46,
                    (byte)49
                };

                int[] val4 =
                {
                    (byte)6,
                    (byte)7
                };

                l = ids4.length;

                menu.layoutSlots(l);
                menu.setEntry(scene, ids4, val4,-1, -1, l, -1, 0, -1, 1);
                menu.loadSlots(scene, ids4, l);
                break;

            case 11:

                ui.stopSound();
                // lines is the variable declared in case 4, reused the same way as l.
                lines = GameScreen2.texts.get(74);

                GameScreen2.textBox.wrapText(GameScreen2.sheet, lines, GameState.screenWidth - (MenuScreen2.titleX << 2));
                GameScreen2.sheet.setFont(GameScreen2.smallFont);

                MenuScreen2.titleHeight   = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount()) << 1;
                MenuScreen2.titleHeight   += MenuScreen2.titleX << 1;
                MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight) >> 1; //centered-ish

                menu.setEntry(scene, null, null,-1, -1, 0, (byte)1,(byte)1,2,3);
                break;

            case 12:

                ui.stopSound();

                // Scenes 12 and 13 show the same text 94 and call setEntry with the same
                // arguments.
                lines = GameScreen2.texts.get(94);

                GameScreen2.textBox.wrapText(GameScreen2.sheet, lines, GameState.screenWidth - (MenuScreen2.titleX << 2));
                GameScreen2.sheet.setFont(GameScreen2.smallFont);

                MenuScreen2.titleHeight   = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount()) << 1;
                MenuScreen2.titleHeight   += MenuScreen2.titleX << 1;
                MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight) >> 1; //centered-ish

                menu.setEntry(scene, null, null, -1, -1, 0,5,5,2,3);
                break;

            case 13:

                ui.stopSound();

                lines = GameScreen2.texts.get(94);

                GameScreen2.textBox.wrapText(GameScreen2.sheet, lines, GameState.screenWidth - (MenuScreen2.titleX << 2));
                GameScreen2.sheet.setFont(GameScreen2.smallFont);


                MenuScreen2.titleHeight   = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount()) << 1;
                MenuScreen2.titleHeight   += MenuScreen2.titleX << 1;
                MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight) >> 1; //centered-ish

                menu.setEntry(scene, null, null, -1, -1, 0,5,5,2,3);
                break;

            case 14:
                String title = GameScreen2.texts.get(42);

                ui.stopSound();

                GameScreen2.textBox.wrapText(GameScreen2.sheet, title, GameState.screenWidth - (MenuScreen2.titleX << 2));
                GameScreen2.sheet.setFont(GameScreen2.smallFont);
                MenuScreen2.titleHeight   = (GameScreen2.sheet.stringHeight("A") * GameScreen2.textBox.getLineCount()) << 1;
                MenuScreen2.titleHeight   += MenuScreen2.titleX << 1;
                MenuScreen2.titleY = (GameState.screenHeight - MenuScreen2.titleHeight) >> 1;
                menu.setEntry(scene, null,null,19, -1, 0, 0,0,2,3);
                break;
        }
    }

    /**
     * When nextActive is false the menu is released. The next onShow with wasActive false then
     * creates a fresh one.
     */
    public void onHide(boolean nextActive)
    {
        if (!nextActive)
        {
            menu = null;
        }
    }

    /**
     * Full setup runs only when wasActive is false. The menu is created if missing, its images and
     * the small font are loaded and its storage is allocated. Then the current scene is rebuilt
     * without a reset. setScene works on menu.entries and the slots, so it runs after these calls.
     */
    public void onShow(boolean wasActive)
    {
        if (!wasActive)
        {
            if (ui.mainScreen != null)
             {
                ui.mainScreen = null;
             }

            if (menu == null)
            {
                menu = new MenuScreen2(state);
            }


            menu.loadAllImages();
            menu.onShow();

            GameScreen2.smallFont = ImageLoader.loadSprites(7168);

            menu.allocate(8,16);
            setScene(currentScene, false);
            // The saved selection is copied back last, after setScene has filled the entry.
            menu.entries[currentScene].selectedIndex = GameState.selectedIndex;
        }
    }

    /**
     * On list scenes (0, 1, 5, 8, 10), counts arrowTimer down once per call. When it reaches 0,
     * clears whichever arrow flag is set, up first. startRunning and stopRunning each set one
     * flag, so an arrow stays lit for GameConfig.arrowDuration ticks. Other scenes leave the timer
     * alone.
     */
    public void tick()
    {
        switch (currentScene)
        {
            case 0:
            case 1:
            case 5:
            case 8:
            case 10:
                if (state.arrowTimer != 0)
                {
                    state.arrowTimer--;
                }

                if (state.arrowTimer <= 0)
                {
                    if (state.arrowUpActive == true)
                    {
                        state.arrowUpActive = false;
                    }
                    else if (state.arrowDownActive == true)
                    {
                        state.arrowDownActive = false;
                    }
                }
                break;
        }
    }


    public void paint(Graphics gr)
    {
        gr.setColor(0x0);
        gr.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        // tick runs inside paint, so arrow timing advances once per frame drawn.
        tick();

        switch (currentScene)
        {
            case 0:
            case 5:
                menu.paint(gr, currentScene);
                break;


            case 6:
            case 7:
                // Scenes 6 and 7 draw results from the score records instead of the menu.
                GameState.records.drawResults(gr, currentScene);
                break;

            case 10:
                // Scene 10 calls stopSound every frame and draws the page held in
                // state.currentPage.
                ui.stopSound();
                menu.paintPage(gr, state.currentPage);
                break;
            default:
                menu.paint(gr, currentScene);
                break;
        }

        GameState.lastScene = currentScene;
    }

    /**
     * Shifts the window left one place, puts k at the end and compares all four slots with 10, 3,
     * 10, 3. Example: those four keys in a row leave the window [10, 3, 10, 3], which sets
     * GameState.cheatEnabled. A match also restarts the menu fade, so handleKey ignores keys until
     * fadeStep is back at 20. It also nulls the window, so the next call starts again from zeros.
     */
    public void matchCheatA(int k)
    {
        cheatSequenceA[0] = 10;
        cheatSequenceA[1] = 3;
        cheatSequenceA[2] = 10;
        cheatSequenceA[3] = 3;

        if (cheatInputA == null){
             cheatInputA = new int[cheatSequenceA.length];
        }

        for (int i = 0; i < cheatSequenceA.length - 1; i++)
        {
            cheatInputA[i] = cheatInputA[i + 1];
        }

        cheatInputA[cheatSequenceA.length - 1] = k;
        boolean match = true;

        for (int i = 0; i < cheatSequenceA.length; i++)
        {
            if (cheatSequenceA[i] != cheatInputA[i])
            {
                match = false;
            }
        }

        if (match)
        {
            GameState.cheatEnabled = true;
            menu.fadeStep = 0;
            cheatInputA = null;
        }
    }

    /**
     * Uses the same window scheme with 3, 10, 3, 10 and turns cheatEnabled off. It nulls both
     * windows, so neither match can build on earlier input.
     */
    public void matchCheatB(int k)
    {
        cheatSequenceB[0] = 3;
        cheatSequenceB[1] = 10;
        cheatSequenceB[2] = 3;
        cheatSequenceB[3] = 10;

        if (cheatInputB == null){
             cheatInputB = new int[cheatSequenceB.length];
        }
        for (int i = 0; i < cheatSequenceB.length - 1; i++)
        {
            cheatInputB[i] = cheatInputB[i + 1];
        }

        cheatInputB[cheatSequenceB.length - 1] = k;
        boolean match = true;

        for (int i = 0; i < cheatSequenceB.length; i++)
        {
            if (cheatSequenceB[i] != cheatInputB[i])
            {
                match = false;
            }
        }

        if (match)
        {
            GameState.cheatEnabled = false;
            menu.fadeStep = 0;
            cheatInputB = null;
            cheatInputA = null;
        }
    }

    /**
     * Adds dir to GameState.gameMode and wraps the result into 0..2. Mode 0 with -1 becomes 2;
     * mode 2 with +1 becomes 0. The % 3 leaves the wrapped value unchanged, and callers store the
     * result back into gameMode.
     */
    public int cycleMode(int dir)
    {
        int max = 2;

        GameState.gameMode += dir;

        if (GameState.gameMode < 0)
        {
            GameState.gameMode = (byte)max;
        }
        else if (GameState.gameMode > max)
        {
            GameState.gameMode = (byte)0;
        }

        return GameState.gameMode % 3;
    }
    /**
     * Routes a key code once past the fade-in gate. Up and down keys move the selection and set
     * arrow and lock flags. Scroll keys move the hud text on scenes 2 and 3. Confirm and select
     * keys hand off to performAction and handleSelect. Unlisted codes do nothing.
     */
    protected void handleKey(int keyCode)
    {
        // key 15 is handled like key 29
        if (keyCode == 15)
        {
            keyCode = 29;
        }
        
        // ignore input until the menu has faded in
        if (menu.fadeStep < 20) {
            return;
        }

        // Cheat matching runs before the switch, so keys on scene 2 are still handled normally as
        // well.
        if (currentScene == 2) {
            matchCheatA(keyCode);
            matchCheatB(keyCode);
        }
                switch(keyCode){

            case 2:
            case 20:
                menu.moveUp(currentScene);
                // The up and down branches set the two lock flags to opposite patterns;
                // resetScroll clears both.
                menu.lockFlagA = -2;
                menu.lockFlagB = 0;
                // List scenes light the up arrow and clear the menu's pending flags. Scene 6 steps
                // gameMode back; scene 10 toggles the page between 0 and 1.
                switch (currentScene)
                {
                    case 5:
                    case 0:
                    case 8:
                        startRunning();
                        menu.pendingFlagA = 0;
                        menu.pendingFlagB = 0;
                        break;

                    case 1:
                        startRunning();
                        menu.pendingFlagA = 0;
                        menu.pendingFlagB = 0;
                        break;

                    case 6:
                        GameState.gameMode = (byte)cycleMode(-1);
                        break;

                    case 10:
                        startRunning();

                        if (state.currentPage == 0)
                        {
                            state.currentPage = 1;
                        }
                        else
                        {
                            state.currentPage = 0;
                        }
                        break;
                    default:
                        break;
                }

                break;

            case 5:
            case 22:
                menu.moveDown(currentScene);
                menu.lockFlagA = 0;
                menu.lockFlagB = 2;

                // Mirrors the up branch: the down arrow is lit, scene 6 steps gameMode forward and
                // scene 10 toggles the page.
                switch (currentScene)
                {
                    case 5:
                    case 0:
                    case 8:
                        stopRunning();
                        menu.pendingFlagA = 0;
                        menu.pendingFlagB = 0;
                        break;

                    case 1:
                        stopRunning();
                        menu.pendingFlagA = 0;
                        menu.pendingFlagB = 0;
                        break;


                    case 6:
                        GameState.gameMode = (byte)cycleMode(1);
                        break;

                    case 10:
                        stopRunning();

                        if (state.currentPage == 1)
                        {
                            state.currentPage = 0;
                        }
                        else
                        {
                            state.currentPage = 1;
                        }
                        break;
                    default:
                        break;
                }

                break;

            case 6:
            case 24:
                // Keys 6 and 24 scroll with false and keys 1 and 18 with true. Both act only on
                // the scrolling text scenes 2 and 3.
                if (currentScene == 2 || currentScene == 3)
                {
                    ui.hud.scroll(false);
                }
                break;

            case 21:
                // confirm does nothing on the dialog scenes
                if (currentScene != 11 && currentScene != 12 && currentScene != 13 && currentScene != 4 && currentScene != 14)
                {
                    performAction();
                }
                break;

            // Unlike key 21, key 27 reaches performAction on every scene, including the dialog
            // scenes.
            case 27:
                performAction();
                break;


            case 29:
                handleSelect();

                break;


            case 1:
            case 18:
                if (currentScene == 2 || currentScene == 3) {
                    ui.hud.scroll(true);
                }

                break;
            default:
        }

    }


    /**
     * Lights the up arrow and starts the countdown; tick counts the timer down and then clears the
     * flag.
     */
    public void startRunning()
    {
        state.arrowUpActive = true;
        state.arrowDownActive     = false;
        state.arrowTimer  = GameConfig.arrowDuration;
    }

    /**
     * Same as startRunning, but for the down arrow.
     */
    public void stopRunning()
    {
        state.arrowUpActive = false;
        state.arrowDownActive     = true;
        state.arrowTimer  = GameConfig.arrowDuration;
    }


    /**
     * Checks run in order, so earlier cases win. A new record on scene 6 returns to a reset scene
     * 0 and clears the flag. Scene 0 with a subtitle goes to scene 4. Scene 10 returns to scene 0
     * and drops the instruction page and popup. Otherwise a selectable option jumps to the scene
     * given by menu.getValue; if none of these hold, nothing happens.
     */
    void handleSelect()
    {

        if (HighScoreScreen.newRecord && currentScene == 6)
        {
            setScene(0, true);
            // The flag is cleared after setScene; case 0 of setScene does not read it.
            HighScoreScreen.newRecord = false;
        }
        else if (menu.entries[currentScene].subtitleId != -1 && currentScene == 0 && !HighScoreScreen.newRecord)
        {
            setScene(4, false);
        }
        else
        if (currentScene == 10) {
            GameState.instructionPage = 0;
            setScene(0, false);
            GameState.popup = null;
            GameState.popupText = null;

        }
        else
        if (menu.hasSelectable(currentScene))
        {
            setScene(menu.getValue(currentScene), false);
        }
    }


    /**
     * Applies the current scene's effect for the selected option. Then, if the menu reports an
     * icon for the scene, moves to that icon's scene, resetting only when it is a different scene.
     * executed stays false, so the final move depends on hasIcon alone. The early returns in cases
     * 10, 12 and 13 skip it.
     */
    void performAction()
    {
        boolean executed = false;

        // This copy must come first: every options lookup below is indexed by the entry's
        // selectedIndex.
        menu.entries[currentScene].selectedIndex = (byte)GameScreen2.selectedIndex;

        switch (currentScene)
        {
            case 0:
                // Values -1 and -2 skip the switch entirely.
                if (menu.options[menu.entries[currentScene].selectedIndex].valueId != -1 && menu.options[menu.entries[currentScene].selectedIndex].valueId != -2)
                {
                    switch (menu.options[menu.entries[currentScene].selectedIndex].valueId)
                    {
                        case 18:
                            HighScoreScreen.newRecord = false;
                            break;


                        // Value 10 turns sound off and stores 11 as the option id. Value 11 turns
                        // sound on, stores 10 and plays sound 3.
                        case 10: //soundOn

                            GameState.soundOptionId = 11;
                            GameScreen2.soundEnabled = false;
                            ui.stopSound();
                            break;

                        case 11: //soundOff

                            GameState.soundOptionId = 10;
                            GameScreen2.soundEnabled = true;
                            ui.stopSound();
                            ui.playSound((byte)3);
                            break;
                    }
                }

                break;


            case 1:

                switch (menu.options[menu.entries[currentScene].selectedIndex].valueId)
                {
                    case 10: //soundOn

                        GameState.soundOptionId = 11;
                        GameScreen2.soundEnabled = false;
                        ui.stopSound();
                        // Rebuilding with a reset puts the new soundOptionId into the options, so
                        // the toggle shows its new state.
                        setScene(currentScene, true);
                        break;

                    case 11: //soundOff

                        GameState.soundOptionId = 10;
                        GameScreen2.soundEnabled = true;
                        ui.stopSound();
                        ui.playSound((byte)3);
                        setScene(currentScene, true);
                        break;
                }
                break;

             case 4:
                 // currentScene is set directly rather than through setScene, so this code updates
                 // neither previousScene nor the menu.
                 currentScene = 0;
                GameScreen2.destroy();

                break;



            case 5:

                // Stored resume data is dropped before a new game starts.
                if (GameState.resumeData != null)
                {
                    GameState.resumeData = null;
                }

                if (menu.options[menu.entries[currentScene].selectedIndex].valueId != -1 && menu.options[menu.entries[currentScene].selectedIndex].valueId != -2)
                {
                    switch (menu.options[menu.entries[currentScene].selectedIndex].valueId)
                    {
                        case 65: // Start New Game
                            GameState.gameMode = 0;
                            GameState.totalScore = 0;
                            // Lives are refilled only when they are 0; a non-zero count carries
                            // into the new game.
                            if (GameState.lives == 0)
                            {
                                GameState.lives = GameConfig.startLives;
                            }

                            switchScreen(2, true);
                            ui.stopSound();
                            break;


                    }
                }
                break;

            case 10:
                // Only savedProgress 2 starts the tutorial run, from level 2 with screen id 21.
                // Any other value returns before the icon move.
                if (GameState.savedProgress == 2)
                {
                    GameState.gameMode  = 0;
                    GameState.startLevel = 2;
                    GameState.screenId = 21;
                    GameState.tutorialMode = true;
                    GameState.totalScore = 0;
                    switchScreen(2, true);
                    ui.stopSound();
                }
                else
                {
                    return;
                }
                break;

            case 11:

                // Clears and saves the scores, then zeroes the cached best score so memory matches
                // storage.
                GameState.records.clearScores();
                GameState.records.save();
                GameState.bestScore = 0;

                break;


            case 12:

                if (GameState.resumeData != null)
                {
                    GameState.resumeData = null;
                }

                // Mode 1 needs saved progress. It resets score and stats and saves before
                // switching; case 13 does the same for mode 2 and also refills lives.
                if (GameState.savedProgress != 0)
                {
                    GameState.gameMode = 1;
                    GameState.totalScore = 0;
                    GameState.records.resetStats();
                    GameState.records.save();
                    switchScreen(2, true);
                    ui.stopSound();
                }
                else
                {
                    return;
                }
                break;


            case 13:

                if (GameState.resumeData != null)
                {
                    GameState.resumeData = null;
                }

                if (GameState.savedProgress != 0)
                {
                    GameState.gameMode = 2;
                    GameState.totalScore = 0;
                    GameState.records.resetStats();
                    GameState.lives = GameConfig.startLives;
                    GameState.records.save();
                    switchScreen(2, true);
                    ui.stopSound();
                }
                else
                {
                    return;
                }
                break;

                  case 14:
                    // The Worker gets this screen and runs on a new thread, apart from the key
                    // handler.
                    new Thread(new Worker(this)).start();
                    break;


            default:
                break;
        }


        if (!executed && menu.hasIcon(currentScene))
        {
            int targetScreen = menu.getIconId(currentScene);
            boolean resetScreen = false;
            
            // Resets only when the target is another scene, so staying on the same scene keeps its
            // selection.
            if (targetScreen != currentScene)
            {
                resetScreen = true;
            }
                
            
            setScene(targetScreen, resetScreen);
        }
    }
    
    /**
     * Clears both lock flags that the up and down branches of handleKey set.
     */
    public void resetScroll(int direction)
    {
        menu.lockFlagA              = 0;
        menu.lockFlagB              = 0;
    }

}
