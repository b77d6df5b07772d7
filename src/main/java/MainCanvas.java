/*
 * Runs the game's one canvas. A background thread repaints the screen at a pace set by frameDelay.
 * Each paint handles at most one queued key through handleKey, then lets updateState update and
 * draw the screen that GameState.state selects, and draws a wait message over play while a jingle
 * thread runs. Raw key codes are buffered in a two-slot queue and turned into canonical codes -1
 * to -7 by mapKeyCode, using the vendor row chosen from the application properties. Game data is
 * shared through static GameState fields. This class moves the state machine between screens and
 * loads or frees the images, offsets and text banks each screen needs.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are static so the static loaders and other classes can reach glyphs and key settings
 * without a canvas reference. The instance fields hold the helper objects made in initObjects and
 * the per-canvas flags for the frame loop.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public SoundManager sound;
    public Sketcher midlet;
    /**
     * Updates and draws each screen. It is created with this canvas, and updateState calls one of
     * its methods per frame, chosen by GameState.state and, in play, by gameMode.
     */
    public static EnemyAttack screens;
    /**
     * Created in initObjects and static, so the static loaders and every handleKey branch can call
     * it to start, pause, end or restart play.
     */
    public static Controls platform;
    public GameLogic logic;
    public DialogManager dialogs;
    /**
     * Seven groups of eight SpriteGroup slots, each slot constructed in initImageArrays. In this
     * class only playerSprites[0] frames are touched, when the title screen releases them.
     */
    public static SpriteGroup[] playerSprites;
    public static SpriteGroup[] playerSpritesAlt;
    public static SpriteGroup[] enemySprites;
    public static SpriteGroup[] bulletSprites;
    public static SpriteGroup[] effectSprites;
    public static SpriteGroup[] itemSprites;
    public static SpriteGroup[] uiSprites;
    /**
     * Each Glyph pairs an image with x and y offsets. These arrays are built whole by
     * loadResourceGroup, and their offsets come from the shared offset stream.
     */
    public static Glyph[] img14Frames;
    public static Glyph[] comboFrames;
    public static Glyph[] speedFrames;
    public static Glyph[] lifeFrames;
    public static Glyph[] sFrames;
    public static Glyph[] effectFrames;
    public static Glyph[] spFrames;
    public static Glyph[] maxSpriteFrames;
    public static Glyph[] stClrFontFrames;
    public static Glyph[] menuFrames;
    public static Glyph[] scoreFrames;
    public static Glyph[] transFrames;
    public static Glyph[] title1Frames;
    public static Glyph[] endingFrames;
    public static Glyph[] menuLineFrames;
    public static Glyph[] nowPosFrames;
    public static Glyph[] newScoreFrames;
    public static Glyph[] lockFrames;
    public static Glyph[] stClrFrames;
    public static Glyph[] pMFrames;
    /**
     * Single glyphs are created empty in initImageArrays. loadResourceGroup and loadImages then
     * fill their image and offset fields in place rather than replacing the objects, so they must
     * exist before either loader runs.
     */
    public static Glyph xImage;
    public static Glyph nowImage;
    public static Glyph maxImage;
    public static Glyph max2Image;
    public static Glyph rollerImage;
    public static Glyph pointImage;
    public static Glyph stageImage;
    public static Glyph clearImage;
    public static Glyph resultImage;
    public static Glyph gameOverImage;
    public static Glyph arrowUpImage;
    public static Glyph arrowDnImage;
    public static Glyph suImage;
    public static Glyph redAllImage;
    public static Glyph miniRunImage;
    public static Glyph smallStImage;
    public static Glyph uturnImage;
    public static Glyph starImage;
    public static Glyph stageClrMapImage;
    /**
     * Loaded by initLogo. All three are set to null on the first key pressed on title screen 0
     * after the tick delay.
     */
    public static Image logo;
    public static Image logo1;
    public static Image logo2;
    public static Glyph clrMissionImage;
    /**
     * Three menu images. Indices 0 and 1 depend on the language and are reloaded by loadImages.
     * Index 2 is shared and is loaded only in group 29.
     */
    public static Image[] menuImages;
    public static Glyph[] bg80Frames;
    public static Glyph[] jump080Frames;
    public static Glyph[] bg120Frames;
    public static Glyph[] exFrames;
    public static Glyph[] penFrames;
    public static Glyph[] iconImages = new Glyph[5];
    public static Glyph[] digitImages = new Glyph[1];
    /**
     * Repaint loop started in the constructor. It ends when isRunning turns false.
     */
    public static Thread thread;
    /**
     * Non-null while a jingle plays. While it is set and the state is play, paint draws the wait
     * text and handleKey drops keys. jingleFinished clears it.
     */
    public static SoundThread jingleThread;
    /**
     * Set after any selection on menu screen 8. The next entry into menu screen 5 calls
     * platform.refreshRecords once and clears the flag.
     */
    public boolean refreshPending;
    /**
     * One row per vendor key setting. The columns are, in order, fire, left soft, right soft, up,
     * down, left and right. loadAppProperties copies the chosen row into the key code fields
     * below.
     */
    private int[][] keyCodeMap;
    /**
     * Raw device codes for each logical key. The defaults equal the canonical codes that handleKey
     * tests, so mapKeyCode changes nothing until loadAppProperties picks another row.
     */
    public static int upKeyCode = -1;
    public static int downKeyCode = -2;
    public static int leftKeyCode = -3;
    public static int rightKeyCode = -4;
    public static int fireKeyCode = -5;
    public static int leftSoftKeyCode = -6;
    public static int rightSoftKeyCode = -7;
    /**
     * Keeps the frame loop going. The quit prompts in pause state 5 and menu screen 7 set it to
     * false, which ends run and destroys the MIDlet.
     */
    public boolean isRunning;
    /**
     * The last key taken from the queue, kept after it is handled.
     */
    public static byte lastCode;
    /**
     * A two-slot FIFO filled by keyPressed and drained one key per paint. A third press made
     * before the next frame is dropped.
     */
    public static byte[] pressedKeys = new byte[2];
    public static byte keyQueueSize;
    /**
     * Selects which of the four wait text lines paint shows. It steps once per frame through 0, 1,
     * 2, 3 and back to 0.
     */
    public int waitTextIndex;
    /**
     * Set by jingleFinished(true). Once it is true, finishing an upward scroll in updateState no
     * longer starts the jingle thread. jingleFinished(false) sets goalJingleDone instead.
     */
    public static boolean startJingleDone = false;
    public static boolean goalJingleDone = false;
    public static Image[] roll150Images = new Image[1];
    /**
     * Opened by resource group 21 and read in order by groups 22 to 29. Group 29 closes it and
     * sets it to null.
     */
    public DataInputStream offsetStream;
    /**
     * Minimum gap in milliseconds between the end of one frame and the start of the next in run.
     * It starts at 50, and after that it always holds half of the last value passed to
     * setFrameDelay.
     */
    public int frameDelay;

    public MainCanvas(Sketcher midlet) {
        refreshPending = false;
        // Row 0 matches the canonical codes, so the default vendor setting maps each key to
        // itself. Rows 1 and 2 hold other raw codes; for example, fire is -20 in row 1 and 20 in
        // row 2.
        keyCodeMap = new int[][]{
                    {-5, -6, -7, -1, -2, -3, -4},
                    {-20, -21, -22, -1, -6, -2, -5},
                    {20, 21, 22, 1, 6, 2, 5}
                };
        isRunning = true;
        waitTextIndex = 0;
        frameDelay = 50;
        this.midlet = midlet;
        // Started here, so frames begin as soon as frameDelay has passed. Each frame runs paint,
        // which reads the state set up by the calls below.
        thread = new Thread(this);
        thread.start();
        // Full-screen mode is set before getWidth and getHeight are read. The stored size is
        // therefore the full-screen size, which initLayout and every repaint call use.
        setFullScreenMode(true);
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        // The sprite slots and single glyphs must exist before any loader fills their fields in
        // place.
        initImageArrays();
        initObjects();
        // Runs after initObjects, so a Force-Language property overrides the saved language that
        // initObjects reads last.
        loadAppProperties();
        // Puts the game into intro state 10 and halves the frame delay to 50 ms.
        initLogo();
    }

    private void initObjects() {
        // The result is not kept; GameState is used only through its static fields.
        new GameState();
        platform = new Controls(this);
        screens = new EnemyAttack(this);
        logic = new GameLogic();
        dialogs = new DialogManager();
        sound = new SoundManager();
        // Sizes the logic object to the stored screen width and height.
        logic.init(GameState.screenWidth, GameState.screenHeight, 6, -1000);
        logic.allocateText(3, 4000, 1);
        // The main menu text for language 0 is loaded into bank 3 before any language is chosen.
        // Confirming a language in state 100, or changing it on menu screen 3, reloads bank 3 with
        // that language's file.
        logic.loadText("/dat/mainMenu_0.txt", 3);
        try {
            // The two font images go into a fresh two-slot array. A failed load is ignored, so
            // that slot stays null and the next image is not tried.
            GameState.fontImages = new Image[2];
            GameState.fontImages[0] = GameState.loadImage("/img/s.png");
            GameState.fontImages[1] = GameState.loadImage("/img/l.png");
        } catch (Exception _ex) {
        }
        // The saved language is used unless loadAppProperties forces another one.
        GameState.language = Controls.getSavedLanguage();
    }

    /**
     * Allocates seven groups of eight sprite slots, three menu image slots and the empty single
     * glyphs. The glyph arrays are created later by loadResourceGroup. The single glyphs must
     * exist first, because groups 26 to 28 and loadImages write into their fields.
     */
    private static void initImageArrays() {
        playerSprites = new SpriteGroup[8];
        playerSpritesAlt = new SpriteGroup[8];
        enemySprites = new SpriteGroup[8];
        bulletSprites = new SpriteGroup[8];
        effectSprites = new SpriteGroup[8];
        itemSprites = new SpriteGroup[8];
        uiSprites = new SpriteGroup[8];
        menuImages = new Image[3];
        for (int i = 0; i < 8; i++) {
            playerSprites[i] = new SpriteGroup();
            playerSpritesAlt[i] = new SpriteGroup();
            enemySprites[i] = new SpriteGroup();
            bulletSprites[i] = new SpriteGroup();
            effectSprites[i] = new SpriteGroup();
            itemSprites[i] = new SpriteGroup();
            uiSprites[i] = new SpriteGroup();
        }

        xImage = new Glyph();
        nowImage = new Glyph();
        maxImage = new Glyph();
        max2Image = new Glyph();
        rollerImage = new Glyph();
        pointImage = new Glyph();
        stageImage = new Glyph();
        clearImage = new Glyph();
        resultImage = new Glyph();
        gameOverImage = new Glyph();
        arrowUpImage = new Glyph();
        arrowDnImage = new Glyph();
        suImage = new Glyph();
        redAllImage = new Glyph();
        miniRunImage = new Glyph();
        smallStImage = new Glyph();
        uturnImage = new Glyph();
        starImage = new Glyph();
        stageClrMapImage = new Glyph();
        clrMissionImage = new Glyph();
    }

    /**
     * Applies the MIDlet's application properties: the forced language, the default sound, the
     * cheat flag, the vendor key row and the version string.
     */
    private void loadAppProperties() {
        int vendorIndex = 0;
        // Codes EN, FR, DE, EP, IT and PT give languages 0 to 5. Any other value leaves the saved
        // language in place.
        if (midlet.getAppProperty("Force-Language").equals("EN")) {
            GameState.language = 0;
        } else if (midlet.getAppProperty("Force-Language").equals("FR")) {
            GameState.language = 1;
        } else if (midlet.getAppProperty("Force-Language").equals("DE")) {
            GameState.language = 2;
        } else if (midlet.getAppProperty("Force-Language").equals("EP")) {
            GameState.language = 3;
        } else if (midlet.getAppProperty("Force-Language").equals("IT")) {
            GameState.language = 4;
        } else if (midlet.getAppProperty("Force-Language").equals("PT")) {
            GameState.language = 5;
        }
        // Default-Sound applies only when loadSoundSetting reports that nothing was saved; a saved
        // setting wins.
        if (!Controls.loadSoundSetting()) {
            if (midlet.getAppProperty("Default-Sound").equals("ON")) {
                GameState.soundEnabled = 1;
            } else {
                GameState.soundEnabled = 0;
            }
        }
        midlet.getAppProperty("Sound-Support").equals("ON");
        midlet.getAppProperty("Vibrate-Support").equals("ON");
        // The cheat flag enables the digit 7, 8 and 9 shortcuts that handleKey checks during play
        // in modes 0 and 8.
        if (midlet.getAppProperty("Default-Cheat").equals("ON")) {
            GameState.cheatEnabled = true;
        } else {
            GameState.cheatEnabled = false;
        }
        // The two recognized Default-Vendor-Key values select rows 1 and 2. Any other value keeps
        // row 0, the identity mapping.
        if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO1")) {
            vendorIndex = 1;
        } else if (midlet.getAppProperty("Default-Vendor-Key").equals("MOTO2")) {
            vendorIndex = 2;
        }
        // Example with row 2: downKeyCode becomes 6. mapKeyCode then turns raw code 6 into -2, and
        // handleKey moves the selection down.
        fireKeyCode = keyCodeMap[vendorIndex][0];
        leftSoftKeyCode = keyCodeMap[vendorIndex][1];
        rightSoftKeyCode = keyCodeMap[vendorIndex][2];
        upKeyCode = keyCodeMap[vendorIndex][3];
        downKeyCode = keyCodeMap[vendorIndex][4];
        leftKeyCode = keyCodeMap[vendorIndex][5];
        rightKeyCode = keyCodeMap[vendorIndex][6];
        // The version is rebuilt from its bytes with the platform default encoding and stored as a
        // one-element array.
        byte[] versionBytes = midlet.getAppProperty("MIDlet-Version").getBytes();
        GameState.version = new String[1];
        GameState.version[0] = new String(versionBytes);
    }

    /**
     * The frame loop. It waits until frameDelay ms have passed since the previous frame ended,
     * then repaints the whole screen and blocks until paint is done, so each frame runs exactly
     * one updateState. When isRunning turns false the loop exits and the MIDlet is destroyed.
     */
    public final void run() {
        long lastFrameTime = 0L;
        while (isRunning) {
            // Loops back without sleeping until the delay has passed. With frameDelay 50, frames
            // start about 60 ms apart, plus the paint time, because of the fixed 10 ms sleep
            // below.
            if (System.currentTimeMillis() - lastFrameTime < frameDelay) {
                continue;
            }
            // serviceRepaints returns only after paint has run, so this block covers the frame's
            // key handling, update and drawing.
            synchronized (this) {
                repaint(0, 0, GameState.screenWidth, GameState.screenHeight);
                serviceRepaints();
            }
            try {
                Thread.sleep(10L);
            } catch (final Exception exception) {}
            // The time is taken after the sleep, so the 10 ms sleep adds to frameDelay instead of
            // counting toward it.
            lastFrameTime = System.currentTimeMillis();
        }

        // Reached only after a quit prompt clears isRunning.
        midlet.destroyApp(true);
    }

    private static int keyQueueSize() {
        return keyQueueSize;
    }

    /**
     * Removes the oldest key by shifting the rest down one slot. The caller must first check that
     * the queue is not empty, as handleQueuedKey does.
     */
    private static int popKey() {
        byte first = pressedKeys[0];
        for (int i = 0; i < keyQueueSize - 1; i++) {
            pressedKeys[i] = pressedKeys[i + 1];
        }

        keyQueueSize--;
        return (first);
    }

    /**
     * Adds a key only while fewer than two are queued; further presses are ignored until paint
     * consumes one.
     */
    private static void pushKey(byte key) {
        if (keyQueueSize < 2) {
            pressedKeys[keyQueueSize] = key;
            keyQueueSize++;
        }
    }

    /**
     * Handles at most one key per frame, so two quick presses are processed on two consecutive
     * frames.
     */
    private void handleQueuedKey() {
        if (keyQueueSize() > 0) {
            lastCode = (byte) popKey();
            handleKey(lastCode);
        }
    }

    /**
     * Only queues the code, stored as a byte, and handles nothing itself. The key takes effect in
     * the next paint, on the frame loop's thread. Every code in the vendor rows and the digit
     * codes 48 to 57 fit in a byte.
     */
    public final void keyPressed(int keyCode) {
        pushKey((byte) keyCode);
    }

    /**
     * Per-frame entry point, reached through serviceRepaints. It stores the Graphics, handles a
     * key, updates and draws the current screen, advances the counters, then draws the wait text
     * over play while a jingle runs.
     */
    public final void paint(Graphics g) {
        // Stored before updateState so every drawing helper called this frame uses this frame's
        // Graphics.
        GameState.graphics = g;
        updateState();
        advanceAnimation();
        // Drawn only in play state with a jingle thread set. handleKey drops keys under the same
        // condition, so the message covers a stretch with no input.
        if (jingleThread != null && GameState.state == 1) {
            g.setColor(0x999999);
            // The four cases differ only in the entry index, 0 to 3, taken from text bank 3. Each
            // entry is laid out 120 pixels wide and drawn 40 pixels left of and 6 above the screen
            // centre.
            switch (waitTextIndex) {
                case 0:
                    logic.selectMessage(17, 3, dialogs);
                    dialogs.layout(logic.getText(3, 0, dialogs), 120, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, dialogs, 0, (getWidth() >> 1) - 40, (getHeight() >> 1) - 6, -1, -1, 0);
                    break;

                case 1:
                    logic.selectMessage(17, 3, dialogs);
                    dialogs.layout(logic.getText(3, 1, dialogs), 120, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, dialogs, 0, (getWidth() >> 1) - 40, (getHeight() >> 1) - 6, -1, -1, 0);
                    break;

                case 2:
                    logic.selectMessage(17, 3, dialogs);
                    dialogs.layout(logic.getText(3, 2, dialogs), 120, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, dialogs, 0, (getWidth() >> 1) - 40, (getHeight() >> 1) - 6, -1, -1, 0);
                    break;

                case 3:
                    logic.selectMessage(17, 3, dialogs);
                    dialogs.layout(logic.getText(3, 3, dialogs), 120, GameState.fontHeight + 2, null, null);
                    GameState.drawText(GameState.graphics, dialogs, 0, (getWidth() >> 1) - 40, (getHeight() >> 1) - 6, -1, -1, 0);
                    break;
            }
            // The index wraps after 3, so the four lines rotate one per frame.
            if (waitTextIndex >= 3) {
                waitTextIndex = 0;
                return;
            }
            waitTextIndex++;
            return;
        } else {
            return;
        }
    }

    /**
     * frameCounter counts from 0 to 5039, then wraps to 0, giving 5040 distinct values. blinkFlag
     * alternates between 0 and 1 each call, so anything drawn only on flag 1 appears every second
     * frame.
     */
    private static void advanceAnimation() {
        if (GameState.frameCounter < 5039) {
            GameState.frameCounter++;
        } else {
            GameState.frameCounter = 0;
        }
        if (GameState.blinkFlag == 0) {
            GameState.blinkFlag = 1;
        } else {
            GameState.blinkFlag = 0;
        }
    }

    /**
     * Sets up the controls and layout, loads the saved records, enters intro state 10 and loads
     * the three logos. If a logo fails to load, the logos after it are skipped and stay null.
     */
    private void initLogo() {
        Controls.initialize();
        initLayout();
        platform.loadRecords();
        GameState.state = 10;
        try {
            logo = GameState.loadImage("/img/zio_logo.png");
            logo1 = GameState.loadImage("/img/s_logo.png");
            logo2 = GameState.loadImage("/img/e_logo.png");
        } catch (Exception _ex) {
        }
        // Halved by setFrameDelay, which gives a 50 ms frame delay for the intro.
        setFrameDelay(100);
    }

    /**
     * Derives anchor points from the screen size, dividing before multiplying. For a 176 by 208
     * screen: leftX 44, rightX 132, centerX 88, upperY 52, and lowerY is 69 times 2, which is 138.
     * The Controls position and play values are set after these anchors.
     */
    private static void initLayout() {
        GameState.leftX = (short) ((GameState.screenWidth / 4) * 1);
        GameState.lowerY = (short) ((GameState.screenHeight / 3) * 2);
        GameState.layoutMargin = 93;
        GameState.rightX = (short) ((GameState.screenWidth / 4) * 3);
        GameState.upperY = (short) (GameState.screenHeight / 4);
        GameState.centerX = (short) (GameState.screenWidth / 2);
        Controls.initPositions();
        Controls.initPlayValues();
    }

    /**
     * One frame of game logic: it takes a queued key, advances the tick counter, runs the update
     * or draw method for the current state, checks for the end of a stage in play, and finally
     * steps any screen scroll.
     */
    private void updateState() {
        handleQueuedKey();
        // Ticks count only while Controls reports tick state 1 and the intro is not running. The
        // menus use tickCount as a delay; title screen 0, for example, waits for more than 29
        // ticks.
        if (Controls.getTickState() == 1 && GameState.state != 10) {
            GameState.tickCount++;
        }
        // Reset to 40, which is above the 29 and 10 tick thresholds used by menu screens 0 and 1
        // in handleKey.
        if (GameState.tickCount > 90000000) {
            GameState.tickCount = 40;
        }
        // The state numbers are the same ones handleKey assigns. A new state needs a case here and
        // one there.
        switch (GameState.state) {
            case 12:
                screens.drawPrompt();
                break;

            case 4:
                screens.drawEnding();
                break;

            case 10:
                screens.stepIntro();
                break;

            case 2:
                screens.drawStageClear();
                break;

            case 1:
                // Modes 0, 1, 7 and 8 share one update. Modes 2 to 6 each call their own method.
                switch (GameState.gameMode) {
                    case 0:
                    case 1:
                    case 7:
                    case 8:
                        screens.update();
                        break;

                    case 2:
                        screens.updateRoadScene();
                        break;

                    case 5:
                        screens.updateRaceScene();
                        break;

                    case 6:
                        screens.updateRaceProgress();
                        break;

                    case 3:
                    case 4:
                        switch (GameState.gameMode) {
                            case 3:
                                screens.drawScene();
                                break;

                            case 4:
                                screens.drawLevel();
                                break;
                        }
                        break;
                }
                // The stage-end check runs when the phase is 2 and finishState is 1. It waits
                // while a popup is open, so the result is applied after the popup closes.
                if (GameState.stagePhase == 2 && platform.getFinishState() == 1 && GameState.popupOpen != 1) {
                    // The stage passes when stageScore reaches targetScore. With a target of 500,
                    // a score of 500 clears and 499 restarts the stage.
                    if (GameState.stageScore >= GameState.targetScore) {
                        setStageImages(true);
                        GameState.state = 2;
                        setFrameDelay(100);
                        GameState.stagePhase = 0;
                        GameState.resultState = 0;
                        // stageTotal is the sum of the base score and the combo and time bonuses,
                        // stored as a short. totalScore adds it up across stages.
                        GameState.stageTotal = (short) (GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
                        GameState.totalScore += GameState.stageTotal;
                        Controls.recordScore();
                        // Stages run from 1 to 24. Clearing stage 24 marks the game completed and
                        // unlocks the ending instead of advancing.
                        if (GameState.stage < 24) {
                            GameState.stage++;
                            GameState.highestStage = GameState.stage;
                        } else {
                            GameState.gameCompleted = 1;
                            platform.unlockEnding();
                        }
                        // Saved after stage and highestStage are updated, so the stored stage is
                        // the next one to play.
                        Controls.saveSettings();
                        stopEffects();
                    } else {
                        // On failure, the combo, distance, jump, hit and popup fields are cleared
                        // and the same stage restarts with the current lives.
                        GameState.gameMode = 0;
                        GameState.combo = 0;
                        GameState.runDistance = 0;
                        GameState.stagePhase = 0;
                        GameState.bonusCount = 0;
                        GameState.popupOpen = 0;
                        GameState.jumpState = 0;
                        GameState.jumpTimer = 0;
                        GameState.hitTimer = 0;
                        GameState.resultState = 0;
                        Controls.resetStage();
                        platform.restartStage(3, GameState.lives);
                    }
                }
                // The popup and game-over screens are drawn after the mode update, so they appear
                // over it.
                if (GameState.popupOpen == 1) {
                    screens.drawState();
                }
                if (GameState.endScreen == 1) {
                    screens.drawGameOver();
                }
                break;

            case 100:
                screens.drawLanguageMenu();
                break;

            case 101:
                screens.drawConfirmScreen();
                break;

            case 7:
            case 8:
            case 9:
            case 3:
            case 5:
            case 6:
                // The nested switch repeats the state test. States 6, 7 and 8 all draw with
                // drawOptions.
                switch (GameState.state) {
                    case 7:
                    case 8:
                        screens.drawOptions();
                        break;

                    case 9:
                        screens.drawStageMap();
                        break;

                    case 3:
                        screens.runScene();
                        break;

                    case 5:
                        screens.drawMenu();
                        break;

                    case 6:
                        screens.drawOptions();
                        break;
                }
                break;

            case 0:
                screens.drawFrame();
                break;

            case 102:
                screens.drawStage();
                break;
        }
        // The scroll step runs after the state update on every frame while scrolling is set.
        if (GameState.scrolling) {
            // Direction 1 counts scrollPos down, turning 4 into 3, and snaps to scrollTarget once
            // it gets there. For example, going from 6 to target 1 gives 5, 3, 2, 1 and finishes
            // on the frame that reaches 1.
            if (GameState.scrollDirection == 1) {
                GameState.scrollPos--;
                if (GameState.scrollPos == 4) {
                    GameState.scrollPos = 3;
                }
                if (GameState.scrollPos < GameState.scrollTarget + 1) {
                    GameState.scrollPos = GameState.scrollTarget;
                    GameState.scrollDirection = 0;
                    platform.finishScroll();
                    GameState.scrolling = false;
                }
                // Controls.updateScroll runs on every scroll frame, including the finishing one.
                Controls.updateScroll();
                // overlayFlag is 1 only for the duration of renderFrame, and only when no special
                // is active; it is reset to 0 straight after.
                if (GameState.specialActive == 0) {
                    GameState.overlayFlag = 1;
                }
                // While paused, the scroll still advances but nothing is rendered.
                if (GameState.paused == 0) {
                    screens.renderFrame();
                }
                GameState.overlayFlag = 0;
            } else if (GameState.scrollDirection == 2) {
                // Direction 2 counts up, turning 2 into 3 and 4 into 5, and snaps back once it
                // passes the target. From 1 to target 5 this gives 3, 5, then 6, which snaps to 5
                // and finishes, one frame after the target was reached.
                GameState.scrollPos++;
                if (GameState.scrollPos == 2) {
                    GameState.scrollPos = 3;
                }
                if (GameState.scrollPos == 4) {
                    GameState.scrollPos = 5;
                }
                if (GameState.scrollPos > GameState.scrollTarget) {
                    GameState.scrollPos = GameState.scrollTarget;
                    GameState.scrollDirection = 0;
                    platform.finishScroll();
                    GameState.scrolling = false;
                    // Finishing an upward scroll starts the jingle thread until
                    // jingleFinished(true) has been called. Nothing in this class resets
                    // startJingleDone.
                    if (!startJingleDone) {
                        jingleThread = new SoundThread(6, true);
                        jingleThread.start();
                    }
                }
                Controls.updateScroll();
                if (GameState.specialActive == 0) {
                    GameState.overlayFlag = 1;
                }
                if (GameState.paused == 0) {
                    screens.renderFrame();
                }
                GameState.overlayFlag = 0;
                return;
            }
        }
    }

    /**
     * Sets the flag chosen by stageStart and clears jingleThread. That re-enables keys in play and
     * stops the wait text.
     */
    public static void jingleFinished(boolean stageStart) {
        if (stageStart) {
            startJingleDone = true;
        } else {
            goalJingleDone = true;
        }
        jingleThread = null;
    }

    /**
     * Loads one stage-clear image into an existing stClrFrames slot. The index must be 0 to 13,
     * the size group 25 creates, and a failed load is ignored.
     */
    public static void loadStageImage(int index) {
        try {
            stClrFrames[index].image = GameState.loadImage((new StringBuffer("/img/img_st_clr[")).append(index).append("].png").toString());
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * Turns a raw code into the canonical code that handleKey tests. The key fields are checked in
     * the order up, down, left, right, fire, left soft, right soft, and the first match decides.
     * Codes that match none, such as the MIDP digit codes 48 to 57 and pound 35, pass through
     * unchanged.
     */
    private static int mapKeyCode(int keyCode) {
        int mapped = keyCode;
        if (keyCode == upKeyCode) {
            mapped = -1;
        } else if (keyCode == downKeyCode) {
            mapped = -2;
        } else if (keyCode == leftKeyCode) {
            mapped = -3;
        } else if (keyCode == rightKeyCode) {
            mapped = -4;
        } else if (keyCode == fireKeyCode) {
            mapped = -5;
        } else if (keyCode == leftSoftKeyCode) {
            mapped = -6;
        } else if (keyCode == rightSoftKeyCode) {
            mapped = -7;
        }
        return (mapped);
    }

    /**
     * Applies one key to the state machine. Each state has its own rules, and so does each
     * menuScreen within state 0 and each gameMode within play. Branches move menuIndex, switch
     * state or menuScreen, and load or free the resources of the screen being entered. Canonical
     * codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft, -7 right soft.
     */
    private void handleKey(int keyCode) {
        // These keys have already left the queue, so in play with a jingle running they are lost,
        // not delayed.
        if (jingleThread != null && GameState.state == 1) {
            return;
        }
        // Every test below uses the mapped code; the raw code is not consulted again.
        int key = mapKeyCode(keyCode);
        // Called for each key that passes the jingle check, before any state-specific handling.
        GameState.onKey();
        switch (GameState.state) {
            case 12:
                // In prompt state 12 only right soft has an effect: it resumes play.
                if (key == -7) {
                    GameState.state = 1;
                    GameState.paused = 0;
                }
                break;

            case 4:
                // Ending state 4: the first right soft press while menuIndex is 20 or less jumps
                // it to 21. The next press returns to the main menu, stops sound and releases the
                // stage-clear images.
                if (key == -7 && GameState.menuIndex <= 20) {
                    GameState.menuIndex = 21;
                } else if (key == -7) {
                    GameState.state = 0;
                    GameState.menuIndex = 0;
                    GameState.tickCount = 0;
                    GameState.menuScreen = 1;
                    stopEffects();
                    platform.returnToMenu();
                    setStageImages(false);
                }
                break;

            case 10:
                break;

            case 2:
                // Results state 2: the first fire or left soft press jumps resultCounter to 50. A
                // press at 50 or more leaves, to the ending when showEnding is set, otherwise to
                // the stage map with the mini-map loaded.
                if (key == -5 || key == -6) {
                    if (GameState.resultCounter < 50) {
                        GameState.resultCounter = 50;
                    } else {
                        GameState.resultScroll = 0;
                        GameState.resultCounter = 0;
                        GameState.returnedFromStage = 1;
                        GameState.stagePhase = 0;
                        if (GameState.showEnding) {
                            GameState.showEnding = false;
                            GameState.state = 4;
                            GameState.menuIndex = 0;
                        } else {
                            GameState.state = 9;
                            loadMiniMap(true);
                        }
                        setStageImages(false);
                    }
                }
                break;

            case 7:
            case 8:
                switch (GameState.state) {
                    case 7:
                        // The state 7 menu has three entries: 0 starts play, 1 returns to the menu
                        // screens, and 2 opens the quit prompt of pause state 5.
                        switch (key) {
                            case -6:
                            case -5:
                                if (key > 48 && key != -5) {
                                    GameState.menuIndex = (byte) (key - 49);
                                }
                                if (GameState.menuIndex == 0) {
                                    GameState.state = 1;
                                    GameState.paused = 0;
                                    // If a stage had already moved past phase 0, its phase, bonus
                                    // and result are cleared and gameMode drops to 0 before play
                                    // starts.
                                    if (GameState.stagePhase != 0) {
                                        GameState.stagePhase = 0;
                                        GameState.bonusCount = 0;
                                        GameState.resultState = 0;
                                        GameState.gameMode = 0;
                                    }
                                    platform.startPlay();
                                    // Only modes 1 and 8 reload stage data, with both flag values,
                                    // before play.
                                    switch (GameState.gameMode) {
                                        case 1:
                                        case 8:
                                            Controls.loadStageData(0, false);
                                            Controls.loadStageData(0, true);
                                            break;

                                        default:
                                            break;
                                    }
                                } else if (GameState.menuIndex == 1) {
                                    // Menu screen 9 is kept. Otherwise the menu opens at screen 8
                                    // for mode 8 and at screen 1 for the other modes.
                                    if (GameState.menuScreen == 9) {
                                        GameState.menuScreen = 9;
                                    } else {
                                        GameState.menuScreen = (byte) (GameState.gameMode == 8 ? 8 : 1);
                                    }
                                    GameState.state = 0;
                                    platform.returnToMenu();
                                    GameState.menuIndex = 0;
                                    GameState.paused = 0;
                                    GameState.popupOpen = 0;
                                    GameState.textScroll = 0;
                                    platform.endGame();
                                    stopEffects();
                                } else {
                                    GameState.state = 5;
                                    GameState.menuIndex = 6;
                                }
                                break;

                            // Up and down wrap through the three entries. Adding 2 mod 3 is one
                            // step back, so 0 becomes 2.
                            case -2:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 3);
                                GameState.onKey();
                                playEffect(14, false);
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 2) % 3);
                                GameState.onKey();
                                playEffect(14, false);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 8:
                        // State 8: fire or left soft opens state 7. menuScreen becomes 9 only
                        // outside mode 8, and only when modeUnlocked at the current menuIndex is
                        // 1, checked before menuIndex is reset.
                        switch (key) {
                            case -6:
                            case -5:
                                GameState.state = 7;
                                if (GameState.gameMode != 8 && GameState.modeUnlocked[GameState.menuIndex] == 1) {
                                    GameState.menuScreen = 9;
                                }
                                GameState.menuIndex = 0;
                                break;

                            default:
                                break;
                        }
                        break;
                }
                break;

            // The state 6 menu: entry 0 restarts play in mode 0 and reloads stage data. Entries 1
            // and 2 open the pause menu's return and quit prompts, menuIndex 5 and 6.
            case 6:
                switch (key) {
                    case -1:
                        GameState.menuIndex = (byte) ((GameState.menuIndex + 2) % 3);
                        break;

                    case -2:
                        GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 3);
                        break;

                    case -5:
                    case -6:
                        if (key > 48 && key != -5) {
                            GameState.menuIndex = (byte) (key - 49);
                        }
                        if (GameState.menuIndex == 0) {
                            GameState.state = 1;
                            GameState.gameMode = 0;
                            GameState.paused = 0;
                            if (GameState.stagePhase != 0) {
                                GameState.stagePhase = 0;
                                GameState.bonusCount = 0;
                                GameState.resultState = 0;
                            }
                            platform.startPlay();
                            Controls.loadStageData(0, false);
                            Controls.loadStageData(0, true);
                        } else if (GameState.menuIndex == 1) {
                            GameState.state = 5;
                            GameState.menuIndex = 5;
                        } else {
                            GameState.state = 5;
                            GameState.menuIndex = 6;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                // 35 is the MIDP pound key code. It skips the opening scene to the stage map and
                // frees the opening text and stage-clear images.
                if (key == 35) {
                    GameState.menuScreen = 1;
                    GameState.state = 9;
                    loadMiniMap(true);
                    loadOpeningText(false);
                    setStageImages(false);
                    GameState.menuIndex = 0;
                }
                break;

            // Pause state 5: entries 0 to 4 form a wrapping list. Entries 5 and 6 are confirmation
            // prompts reached from entries 3 and 4, and up and down are ignored while one is
            // shown.
            case 5:
                if (key == -1) {
                    if (GameState.menuIndex > 4) {
                        return;
                    }
                    // Adding 4 mod 5 steps back one, so 0 wraps to 4.
                    GameState.menuIndex = (byte) ((GameState.menuIndex + 4) % 5);
                } else if (key == -2) {
                    if (GameState.menuIndex > 4) {
                        return;
                    }
                    GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 5);
                } else if (key == -5 || key == -6 || key == -7) {
                    // Return prompt: left soft ends the game and goes to the main menu. Right soft
                    // goes back to entry 3, or to state 6 on the game-over screen.
                    if (GameState.menuIndex == 5) {
                        if (key == -6) {
                            GameState.state = 0;
                            GameState.menuScreen = 1;
                            platform.returnToMenu();
                            GameState.menuIndex = 0;
                            GameState.paused = 0;
                            GameState.popupOpen = 0;
                            GameState.textScroll = 0;
                            platform.endGame();
                            stopEffects();
                        } else if (key == -7) {
                            if (GameState.endScreen == 0) {
                                GameState.menuIndex = 3;
                            } else {
                                GameState.state = 6;
                                GameState.menuScreen = 8;
                                GameState.menuIndex = 1;
                            }
                        }
                    } else if (GameState.menuIndex == 6) {
                        // Quit prompt: left soft clears isRunning, which ends the frame loop.
                        // Right soft goes back to entry 4. On the game-over screen it goes to
                        // state 7 when menu screen 9 is set, otherwise to state 6.
                        if (key == -6) {
                            isRunning = false;
                        } else if (key == -7) {
                            if (GameState.endScreen == 0) {
                                GameState.menuIndex = 4;
                            } else {
                                if (GameState.menuScreen == 9) {
                                    GameState.state = 7;
                                    GameState.menuIndex = 2;
                                } else {
                                    GameState.state = 6;
                                    GameState.menuScreen = 8;
                                    GameState.menuIndex = 2;
                                }
                            }
                        }
                    } else if (key != -7) {
                        if (key > 48 && key <= 57) {
                            break;
                        }
                        // Entry 0 resumes play. In modes 5 and 6 an open popup keeps play paused.
                        if (GameState.menuIndex == 0) {
                            GameState.state = 1;
                            if (GameState.gameMode == 5 || GameState.gameMode == 6) {
                                if (GameState.popupOpen == 1) {
                                    GameState.paused = 1;
                                } else {
                                    GameState.paused = 0;
                                }
                            } else {
                                GameState.paused = 0;
                            }
                        } else if (GameState.menuIndex == 1) {
                            // Entries 1 and 2 open menu screen 3 (sound, language, speed) and the
                            // paged menu screen 4. Both set fromPause, so the back key on those
                            // screens returns to this menu.
                            GameState.fromPause = 1;
                            GameState.state = 0;
                            GameState.menuScreen = 3;
                            GameState.menuIndex = 0;
                            stopEffects();
                        } else if (GameState.menuIndex == 2) {
                            GameState.fromPause = 1;
                            GameState.state = 0;
                            GameState.menuScreen = 4;
                            GameState.menuIndex = 0;
                            GameState.textScroll = 0;
                            stopEffects();
                        } else if (GameState.menuIndex == 3) {
                            // Entries 3 and 4 open the return and quit prompts rather than acting
                            // at once.
                            GameState.menuIndex = 5;
                        } else if (GameState.menuIndex == 4) {
                            GameState.menuIndex = 6;
                        }
                    }
                }
                break;

            case 0:
                // The menu screens of state 0. Each screen number returns to its parent and
                // restores the parent's selected entry.
                switch (GameState.menuScreen) {
                    case 0:
                        // Title screen: any key after 29 ticks moves to the main menu and drops
                        // the title and logo images and the first player sprite group's frames.
                        if (GameState.tickCount > 29) {
                            GameState.menuScreen++;
                            GameState.tickCount = 0;
                            GameState.menuIndex = 0;
                            title1Frames = null;
                            logo = null;
                            logo1 = null;
                            logo2 = null;
                            for (int j = 0; j < 8; j++) {
                                playerSprites[0].frames[j] = null;
                            }
                            playEffect(15, false);

                        }
                        break;

                    case 1:
                        // The main menu ignores keys for its first 10 ticks, because leaving
                        // screen 0 reset tickCount to 0.
                        if (GameState.tickCount < 10) {
                            break;
                        }
                        switch (key) {
                            case -6:
                            case -5:
                                if (key == -6) {
                                    key = -5;
                                }
                                if (key > 48 && key != -5) {
                                    GameState.menuIndex = (byte) (key - 49);
                                }
                                // The six entries lead to screens 2 to 7, since menuScreen becomes
                                // 1 plus 1 plus the index: entry 0 opens 2 and entry 5 opens 7.
                                // Each of those screens returns to screen 1 with menuIndex set
                                // back to its own entry.
                                GameState.menuScreen = (byte) (GameState.menuScreen + 1 + GameState.menuIndex);
                                // Records are refreshed only when screen 5 is entered after a
                                // selection on screen 8 set refreshPending.
                                if (GameState.menuScreen == 5 && refreshPending) {
                                    platform.refreshRecords();
                                    refreshPending = false;
                                }
                                GameState.textScroll = 0;
                                GameState.menuIndex = 0;
                                GameState.helpPage = 0;
                                playEffect(15, false);
                                break;

                            case -4:
                            case -3:
                            default:
                                break;

                            case -2:
                                // Adding 5 mod 6 steps back one, so 0 wraps to 5.
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 6);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 5) % 6);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;
                        }
                        break;

                    case 2:
                        // Screen 2 has two entries; up and down both toggle between them, and back
                        // returns to main menu entry 0.
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 1;
                                GameState.textScroll = 0;
                                GameState.menuIndex = 0;
                                break;

                            case -4:
                            case -3:
                            default:
                                break;

                            case -2:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 2);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 2);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -5:
                            case -6:
                                if (key == 49 || key == 50) {
                                    GameState.menuIndex = (byte) (key - 49);
                                }
                                // Opens screen 8 or 9. Screen 8 preselects entry 1 once any stage
                                // has been reached, and screen 9 starts with the stage phase and
                                // result timer cleared.
                                GameState.menuScreen = (byte) (8 + GameState.menuIndex);
                                if (GameState.menuScreen == 8 && GameState.highestStage != 0) {
                                    GameState.menuIndex = 1;
                                } else {
                                    GameState.menuIndex = 0;
                                }
                                if (GameState.menuScreen == 9) {
                                    GameState.stagePhase = 0;
                                    GameState.resultTimer = 0;
                                }
                                GameState.textScroll = 0;
                                playEffect(15, false);
                                break;
                        }
                        break;

                    case 3:
                        // Screen 3 holds three settings: sound, language and speed level. Left and
                        // right change the one selected by menuIndex.
                        switch (key) {
                            case -7:
                                // Back: if the language changed, it is saved and every
                                // language-dependent image and text bank is reloaded before
                                // leaving: menu bank 3, game bank 5, ending bank 4 and the
                                // tutorial bank.
                                if (Controls.getSavedLanguage() != GameState.language) {
                                    Controls.saveLanguage();
                                    loadImages();
                                    logic.allocateText(3, 4000, 1);
                                    logic.loadText((new StringBuffer("/dat/mainMenu_")).append(GameState.language).append(".txt").toString(), 3);
                                    logic.allocateText(5, 5000, 1);
                                    logic.loadText((new StringBuffer("/dat/gameMain_")).append(GameState.language).append(".txt").toString(), 5);
                                    logic.allocateText(4, 1000, 1);
                                    logic.loadText((new StringBuffer("/dat/endingText_")).append(GameState.language).append(".txt").toString(), 4);
                                    loadTutorialText(true);
                                }
                                // fromPause decides where back leads: main menu entry 1, or the
                                // pause menu, with fromPause cleared.
                                if (GameState.fromPause == 0) {
                                    GameState.menuScreen = 1;
                                    GameState.textScroll = 0;
                                    GameState.menuIndex = 1;
                                } else if (GameState.fromPause == 1) {
                                    GameState.state = 5;
                                    GameState.menuScreen = 1;
                                    GameState.menuIndex = 1;
                                    GameState.fromPause = 0;
                                    GameState.textScroll = 0;
                                }
                                Controls.saveSettings();
                                break;

                            case -4:
                                if (GameState.menuIndex == 0) {
                                    // XOR toggles sound between 0 and 1; left does the same as
                                    // right.
                                    GameState.soundEnabled ^= 1;
                                } else if (GameState.menuIndex == 1) {
                                    // The language cycles through 0 to 5 in both directions and
                                    // only takes effect when the screen is left.
                                    GameState.language++;
                                    if (GameState.language > 5) {
                                        GameState.language = 0;
                                    }
                                } else if (GameState.menuIndex == 2) {
                                    // The speed level cycles through 0 to 2. The frame delay is
                                    // recomputed only when speedBoost is a multiple of 10.
                                    GameState.speedLevel++;
                                    GameState.speedLevel %= 3;
                                    if (GameState.speedBoost % 10 == 0) {
                                        // The delay is baseDelay + (2 - level) × 50 - level × 5 -
                                        // speedBoost + delayAdjust, then halved. With baseDelay
                                        // 100 and the other terms 0, levels 0, 1 and 2 give 200,
                                        // 145 and 90, that is 100, 72 and 45 ms.
                                        setFrameDelay(GameState.baseDelay + ((2 - GameState.speedLevel) * 50) - GameState.speedLevel * 5 - GameState.speedBoost + GameState.delayAdjust);
                                    }
                                }

                                break;

                            case -3:
                                if (GameState.menuIndex == 0) {
                                    GameState.soundEnabled ^= 1;

                                } else if (GameState.menuIndex == 1) {
                                    GameState.language--;
                                    if (GameState.language < 0) {
                                        GameState.language = 5;
                                    }
                                } else if (GameState.menuIndex == 2) {
                                    GameState.speedLevel--;
                                    if (GameState.speedLevel < 0) {
                                        GameState.speedLevel = 2;
                                    }
                                    if (GameState.speedBoost % 10 == 0) {
                                        setFrameDelay(GameState.baseDelay + ((2 - GameState.speedLevel) * 50) - GameState.speedLevel * 5 - GameState.speedBoost + GameState.delayAdjust);
                                    }
                                }
                                break;

                            case -2:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 3);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 2) % 3);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;
                        }
                        break;

                    case 4:
                        // Screen 4: left and right move through pages 0 to 10 without wrapping.
                        // Back returns to entry 2 of the main menu, or of the pause menu when
                        // fromPause is set.
                        switch (key) {
                            case -7:
                                if (GameState.fromPause == 0) {
                                    GameState.menuScreen = 1;
                                    GameState.textScroll = 0;
                                    GameState.menuIndex = 2;
                                } else {
                                    if (GameState.fromPause == 1) {
                                        GameState.state = 5;
                                        GameState.menuIndex = 2;
                                        GameState.fromPause = 0;
                                        GameState.textScroll = 0;
                                    }
                                }
                                break;

                            case -3:
                                GameState.menuIndex--;
                                if (GameState.menuIndex == -1) {
                                    GameState.menuIndex = 0;
                                }
                                GameState.textScroll = 0;
                                break;

                            case -4:
                                GameState.menuIndex++;
                                if (GameState.menuIndex == 11) {
                                    GameState.menuIndex = 10;
                                }
                                GameState.textScroll = 0;
                                break;
                        }
                        break;

                    case 5:
                        // Screen 5 returns to main menu entry 3 on back; code -8 is accepted as
                        // well.
                        switch (key) {
                            case -8:
                            case -7:
                                GameState.menuScreen = 1;
                                GameState.textScroll = 0;
                                GameState.menuIndex = 3;
                                break;
                        }
                        break;

                    case 6:
                        // Screen 6 returns to main menu entry 4 on back and runs garbage
                        // collection through loadGameInfo(false).
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 1;
                                GameState.textScroll = 0;
                                GameState.menuIndex = 4;
                                loadGameInfo(false);
                                break;
                        }
                        break;

                    case 7:
                        // Screen 7: back returns to entry 5, while fire or left soft clears
                        // isRunning and so ends the application.
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 1;
                                GameState.textScroll = 0;
                                GameState.menuIndex = 5;
                                break;

                            case -6:
                            case -5:
                                isRunning = false;
                                break;
                        }
                        break;

                    case 8:
                        // Screen 8 has three entries: a new game, continue, and the mode 8 game.
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 2;
                                GameState.textScroll = 0;
                                GameState.menuIndex = 0;
                                break;

                            case -2:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 3);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 2) % 3);
                                playEffect(14, false);
                                GameState.textScroll = 0;
                                break;

                            case -5:
                            case -6:
                                if (key == 49 || key == 50 || key == 51) {
                                    GameState.menuIndex = (byte) (key - 49);
                                }
                                // Entry 0: with saved progress it asks for confirmation on screen
                                // 15. Otherwise it starts stage 1 at once, with the opening scene
                                // in state 3.
                                if (GameState.menuIndex == 0) {
                                    if (GameState.highestStage > 0) {
                                        GameState.menuScreen = 15;
                                        GameState.menuIndex = 0;
                                    } else {
                                        platform.startNewGame();
                                        GameState.state = 3;
                                        loadOpeningText(true);
                                        setStageImages(true);
                                        GameState.stage = 1;
                                        GameState.stagePhase = 0;
                                        GameState.tickCount = 0;
                                        GameState.menuIndex = 0;
                                        GameState.introTimer = 200;
                                        GameState.introDone = false;
                                        Controls.resetGame();
                                    }
                                } else if (GameState.menuIndex == 1) {
                                    // Entry 1 does nothing until some stage has been reached. Then
                                    // it opens the stage map at highestStage.
                                    if (GameState.highestStage > 0) {
                                        GameState.state = 9;
                                        loadMiniMap(true);
                                        GameState.menuIndex = 0;
                                        GameState.stage = GameState.highestStage;
                                    }
                                } else if (GameState.menuIndex == 2) {
                                    // Entry 2 starts mode 8 at stage 0 once the game is completed.
                                    // Before that it shows screen 16.
                                    if (GameState.gameCompleted == 1) {
                                        GameState.state = 1;
                                        GameState.gameMode = 8;
                                        GameState.menuScreen = 1;
                                        GameState.stage = 0;
                                        platform.startPlay();
                                        GameState.menuIndex = 0;
                                        System.gc();
                                        Controls.loadStageData(0, true);
                                    } else {
                                        GameState.menuScreen = 16;
                                        GameState.menuIndex = 0;
                                    }
                                }
                                // menuIndex is cleared whichever entry was chosen, overriding the
                                // assignments above.
                                GameState.menuIndex = 0;
                                playEffect(15, false);
                                // Set even when nothing started, so the next visit to screen 5
                                // refreshes the records.
                                refreshPending = true;
                                break;
                        }
                        break;

                    case 9:
                        // Screen 9: six modes in two rows of three. Left and right step by one
                        // with wrap, while up and down add 3 mod 6, so entry 1 and entry 4 swap.
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 2;
                                GameState.menuIndex = 1;
                                break;

                            case -6:
                            case -5:
                                // Only unlocked modes start. gameMode is the entry plus one, so
                                // entry 0 starts mode 1, which loads stage data 0; the other modes
                                // load 7.
                                if (GameState.modeUnlocked[GameState.menuIndex] == 1) {
                                    GameState.state = 1;
                                    GameState.gameMode = (byte) (GameState.menuIndex + 1);
                                    platform.startPlay();
                                    GameState.menuIndex = 0;
                                    switch (GameState.gameMode) {
                                        case 1:
                                            Controls.loadStageData(0, true);
                                            break;

                                        default:
                                            Controls.loadStageData(7, true);
                                            break;
                                    }
                                }
                                break;

                            case -4:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 1) % 6);
                                break;

                            case -3:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 5) % 6);
                                break;

                            case -2:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 3) % 6);
                                break;

                            case -1:
                                GameState.menuIndex = (byte) ((GameState.menuIndex + 3) % 6);
                                break;
                        }
                        break;

                    case 14:
                        // Screen 14: stage selection over 1 to 24, wrapping in both directions.
                        switch (key) {
                            case -7:
                                GameState.state = 0;
                                GameState.menuScreen = 1;
                                platform.returnToMenu();
                                GameState.menuIndex = 0;
                                break;

                            case -6:
                            case -5:
                                GameState.state = 9;
                                loadMiniMap(true);
                                GameState.menuIndex = 0;
                                GameState.menuScreen = 1;
                                playEffect(15, false);
                                break;

                            case -2:
                                // Down: (stage + 23) mod 24 turns 1 into 0, which is replaced by
                                // 24; every other stage drops by one.
                                GameState.stage = (byte) ((GameState.stage + 24 - 1) % 24);
                                if (GameState.stage == 0) {
                                    GameState.stage = 24;
                                }
                                playEffect(14, false);
                                break;

                            case -1:
                                // Up: (stage + 1) mod 25 turns 24 into 0, which becomes 1.
                                GameState.stage = (byte) ((GameState.stage + 1) % 25);
                                if (GameState.stage == 0) {
                                    GameState.stage++;
                                }
                                playEffect(14, false);
                                break;
                        }
                        break;

                    case 15:
                        // Screen 15: back or -8 returns to screen 8. Only left soft confirms and
                        // starts stage 1 with the opening scene; fire does nothing here.
                        switch (key) {
                            case -8:
                            case -7:
                                GameState.menuScreen = 8;
                                GameState.menuIndex = 0;
                                GameState.textScroll = 0;
                                break;

                            case -6:
                                platform.startNewGame();
                                GameState.state = 3;
                                loadOpeningText(true);
                                setStageImages(true);
                                GameState.stage = 1;
                                GameState.stagePhase = 0;
                                GameState.tickCount = 0;

                                GameState.menuIndex = 0;
                                GameState.introTimer = 200;
                                GameState.introDone = false;
                                Controls.resetGame();
                                break;
                        }
                        break;

                    case 16:
                        // Screen 16 reacts only to back, which returns to entry 2 of screen 8.
                        switch (key) {
                            case -7:
                                GameState.menuScreen = 8;
                                GameState.menuIndex = 2;
                                GameState.textScroll = 0;
                                break;
                        }
                        break;
                }
                break;

            case 1:
                // On the game-over screen, fire or left soft leaves play. Mode 0 always goes to
                // state 6. Other modes go to state 6 when the phase is non-zero, otherwise to
                // state 8.
                if ((key == -5 || key == -6) && GameState.endScreen == 1) {
                    if (GameState.gameMode == 0) {
                        GameState.menuIndex = 0;
                        GameState.state = 6;
                        return;
                    }
                    if (GameState.stagePhase != 0) {
                        GameState.menuIndex = 0;
                        GameState.state = 6;
                    } else {
                        GameState.state = 8;
                    }
                    break;
                }
                // While a popup is open, right soft outside game over opens the pause menu. Every
                // other key goes to the popup handler, so the mode keys below are skipped.
                if (GameState.popupOpen == 1) {
                    if (key == -7 && GameState.endScreen == 0) {
                        GameState.state = 5;
                        GameState.menuIndex = 0;
                        GameState.paused = 1;
                        stopEffects();
                        break;
                    }
                    platform.handleSubGameKey(key);
                    break;
                }
                // Per-mode keys. In every mode, right soft outside game over opens the pause menu
                // and stops sound; modes 1 to 6 also call platform.pause, while modes 0 and 8 do
                // not.
                switch (GameState.gameMode) {
                    case 0:
                    case 8:
                        // Digit 0 uses the special when the gauge is at 100, none is active and
                        // the game is not over. While a special is active it calls useSpecial(1)
                        // instead.
                        if (key == 48) {
                            if (GameState.specialGauge == 100 && GameState.specialActive == 0 && GameState.endScreen == 0) {
                                platform.useSpecial(0);
                            } else if (GameState.specialActive != 0) {
                                platform.useSpecial(1);
                            }
                        } else if (key == 49) {
                            // Digits 1, 2 and 3 press buttons 3, 2 and 1 in reverse order. Digits
                            // 4, 5 and 6 press buttons 4, 5 and 6.
                            platform.pressButton(3);
                        } else if (key == 50) {
                            platform.pressButton(2);
                        } else if (key == 51) {
                            platform.pressButton(1);
                        } else if (key == 52) {
                            platform.pressButton(4);
                        } else if (key == 53) {
                            platform.pressButton(5);
                        } else if (key == 54) {
                            platform.pressButton(6);
                        } else if (key == -7 && GameState.endScreen == 0) {
                            GameState.state = 5;
                            GameState.menuIndex = 0;
                            GameState.paused = 1;
                            stopEffects();
                        } else if (GameState.cheatEnabled && key == 55) {
                            // The cheat keys need the Default-Cheat property. Digit 7 completes
                            // the game as if stage 24 were cleared, digit 8 clears the current
                            // stage with normal scoring, and digit 9 fills the gauge and uses the
                            // special.
                            stopEffects();
                            setStageImages(true);
                            GameState.state = 2;
                            setFrameDelay(100);
                            GameState.stagePhase = 0;
                            GameState.resultState = 0;
                            GameState.stageTotal = (short) (GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
                            GameState.totalScore += GameState.stageTotal;
                            Controls.recordScore();
                            GameState.stage = 24;
                            GameState.highestStage = GameState.stage;
                            GameState.gameCompleted = 1;
                            platform.unlockEnding();
                            Controls.saveSettings();
                        } else if (GameState.cheatEnabled && key == 56) {
                            stopEffects();
                            setStageImages(true);
                            GameState.state = 2;
                            setFrameDelay(100);
                            GameState.stagePhase = 0;
                            GameState.resultState = 0;
                            GameState.stageTotal = (short) (GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
                            GameState.totalScore += GameState.stageTotal;
                            Controls.recordScore();
                            // Stage 0 is the mode 8 game. Clearing it goes back to menu screen 8
                            // and restores stage to highestStage.
                            if (GameState.stage == 0) {
                                GameState.state = 0;
                                GameState.menuScreen = 8;
                                GameState.stage = GameState.highestStage;
                                platform.returnToMenu();
                            } else if (GameState.stage < 24) {
                                GameState.stage++;
                                GameState.highestStage = GameState.stage;
                            } else {
                                GameState.gameCompleted = 1;
                                platform.unlockEnding();
                            }
                            Controls.saveSettings();

                        } else if (GameState.cheatEnabled && key == 57) {
                            GameState.specialGauge = 100;
                            platform.useSpecial(0);
                        }
                        break;

                    case 1:
                        // Mode 1 uses only fire or digit 5, and both press button 10.
                        if (key == -5 || key == 53) {
                            platform.pressButton(10);
                        }
                        if (key == -7 && GameState.endScreen == 0) {
                            GameState.state = 5;
                            GameState.menuIndex = 0;
                            platform.pause();
                            GameState.paused = 1;
                            stopEffects();
                        }
                        break;

                    case 2:
                    case 3:
                    case 5:
                        // Modes 2, 3 and 5 map digits 4, 5 and 6 to the buttons of the same
                        // number.
                        if (key == 52) {
                            platform.pressButton(4);
                        }
                        if (key == 53) {
                            platform.pressButton(5);
                        }
                        if (key == 54) {
                            platform.pressButton(6);
                        }
                        if (key == -7 && GameState.endScreen == 0) {
                            GameState.state = 5;
                            GameState.menuIndex = 0;
                            platform.pause();
                            GameState.paused = 1;
                            stopEffects();
                        }

                        break;

                    case 4:
                        // Mode 4 maps digits 1, 3, 4 and 6 straight to those button numbers,
                        // without the reversal used in modes 0 and 8.
                        if (key == 49) {
                            platform.pressButton(1);
                        }
                        if (key == 51) {
                            platform.pressButton(3);
                        }
                        if (key == 52) {
                            platform.pressButton(4);
                        }
                        if (key == 54) {
                            platform.pressButton(6);
                        }

                        if (key == -7 && GameState.endScreen == 0) {
                            GameState.state = 5;
                            GameState.menuIndex = 0;
                            platform.pause();
                            GameState.paused = 1;
                            stopEffects();
                        }
                        break;
                    case 6: //'\006'
                        // Mode 6 picks lanes: digit 1 or up gives lane 1; digit 2, fire or right
                        // gives lane 2; digit 3 or down gives lane 3.
                        if (key == 49 || key == -1) {
                            platform.pressLane(1);
                        }
                        if (key == 50 || key == -5 || key == -4) {
                            platform.pressLane(2);
                        }
                        if (key == 51 || key == -2) {
                            platform.pressLane(3);
                        }
                        if (key == -7 && GameState.endScreen == 0) {
                            GameState.state = 5;
                            GameState.menuIndex = 0;
                            platform.pause();
                            GameState.paused = 1;
                            stopEffects();
                        }
                        break;
                    }

                    break;

            case 9:
                if (key == -5 || key == -6) {
                    // A page holds getPageSize(2) lines. With 3 per page and 7 lines, pages 0 and
                    // 1 advance, since 3 and 6 are below 7, and page 2 moves on to the next talk
                    // entry.
                    if (GameState.talkPage * dialogs.getPageSize(2) + dialogs.getPageSize(2) < dialogs.lineCount) {
                        GameState.talkPage++;
                        return;
                    } else {
                        GameState.talkPage = 0;
                        GameState.talkIndex++;
                    }
                    // When talkIndex reaches the count for the current stage, with stage 1 using
                    // talkCounts[0], play starts in mode 0 and the mini-map data is released.
                    if (GameState.talkIndex == GameState.talkCounts[GameState.stage - 1]) {
                        GameState.state = 1;
                        GameState.gameMode = 0;
                        platform.startPlay();
                        GameState.talkIndex = 0;
                        loadMiniMap(false);
                        Controls.loadStageData(0, true);
                        break;
                    }
                }
                break;

            case 101:
                // Sound prompt state 101: fire or left soft turns sound on, right soft turns it
                // off. Both go on to state 102 with splashTimer set to 20.
                switch (key) {
                    case -5:
                    case -6:
                        GameState.soundEnabled = 1;
                        GameState.state = 102;
                        GameState.splashTimer = 20;
                        break;

                    case -7:
                        GameState.soundEnabled = 0;
                        GameState.state = 102;
                        GameState.splashTimer = 20;
                        break;
                }
                break;

            case 100:
                // Language list state 100: up and down cycle through 0 to 5. Confirming saves the
                // choice, loads its menu, game and ending text, and opens the sound prompt.
                switch (key) {
                    case -5:
                    case -6:
                        GameState.language = GameState.languageChoice;
                        Controls.saveLanguage();
                        logic.allocateText(3, 4000, 1);
                        logic.loadText((new StringBuffer("/dat/mainMenu_")).append(GameState.language).append(".txt").toString(), 3);
                        logic.allocateText(5, 5000, 1);
                        logic.loadText((new StringBuffer("/dat/gameMain_")).append(GameState.language).append(".txt").toString(), 5);
                        logic.allocateText(4, 1000, 1);
                        logic.loadText((new StringBuffer("/dat/endingText_")).append(GameState.language).append(".txt").toString(), 4);
                        GameState.state = 101;
                        // The choice is reset so the list opens at entry 0 next time.
                        GameState.languageChoice = 0;
                        GameState.textScroll = 0;
                        break;

                    case -2:
                        GameState.languageChoice++;
                        if (GameState.languageChoice > 5) {
                            GameState.languageChoice = 0;
                        }
                        GameState.textScroll = 0;
                        break;

                    case -1:
                        GameState.languageChoice--;
                        if (GameState.languageChoice < 0) {
                            GameState.languageChoice = 5;
                        }
                        GameState.textScroll = 0;
                        break;

                    case -3:
                    case -4:
                    default:
                        break;
                }
                break;

            case 102:
                break;
        }
    }

    /**
     * Reloads only the language-dependent images after a language change. They go into the
     * existing glyphs, so the offsets read from the stream stay valid. The set matches the
     * per-language names in loadResourceGroup, and a failed load skips every image after it.
     */
    private static void loadImages() {
        try {
            comboFrames[1].image = GameState.loadImage((new StringBuffer("/img/img_combo_")).append(GameState.language).append("[").append(1).append("].png").toString());
            // Index 0 is shared across languages, so the loop skips it.
            for (int i = 0; i < 6; i++) {
                if (i > 0) {
                    effectFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_effec_")).append(GameState.language).append("[").append(i).append("].png").toString());
                }
            }

            for (int i = 0; i < 14; i++) {
                // Only the stage-clear font frames 1, 5, 6, 11 and 13 have per-language images.
                switch (i) {
                    case 1:
                    case 5:
                    case 6:
                    case 11:
                    case 13:
                        stClrFontFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_stclrFont_")).append(GameState.language).append("[").append(i).append("].png").toString());
                        break;

                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    default:
                        break;
                }
            }

            for (int i = 0; i < 2; i++) {
                newScoreFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_newsco_")).append(GameState.language).append("[").append(i).append("].png").toString());
            }

            lockFrames[0].image = GameState.loadImage((new StringBuffer("/img/img_lock_")).append(GameState.language).append("[0].png").toString());
            nowImage.image = GameState.loadImage((new StringBuffer("/img/img_now_")).append(GameState.language).append(".png").toString());
            maxImage.image = GameState.loadImage((new StringBuffer("/img/img_max_")).append(GameState.language).append(".png").toString());
            max2Image.image = GameState.loadImage((new StringBuffer("/img/img_max2_")).append(GameState.language).append(".png").toString());
            stageImage.image = GameState.loadImage((new StringBuffer("/img/img_stage_")).append(GameState.language).append(".png").toString());
            clearImage.image = GameState.loadImage((new StringBuffer("/img/img_clear_")).append(GameState.language).append(".png").toString());
            resultImage.image = GameState.loadImage((new StringBuffer("/img/img_result_")).append(GameState.language).append(".png").toString());
            gameOverImage.image = GameState.loadImage((new StringBuffer("/img/img_gameover_")).append(GameState.language).append(".png").toString());
            smallStImage.image = GameState.loadImage((new StringBuffer("/img/img_smallst_")).append(GameState.language).append(".png").toString());
            clrMissionImage.image = GameState.loadImage((new StringBuffer("/img/img_clrmission_")).append(GameState.language).append(".png").toString());
            // Menu images 0 and 1 only; image 2 has no language suffix.
            for (int i = 0; i < 3; i++) {
                if (i < 2) {
                    menuImages[i] = GameState.loadImage((new StringBuffer("/img/menu")).append(i).append("_").append(GameState.language).append(".png").toString());
                }
            }

        } catch (Exception _ex) {
        }
        System.gc();
    }

    /**
     * Loads one numbered resource group. Groups 22 to 29 read two big-endian shorts per glyph, x
     * then y, in the order the glyphs appear here. Groups 21 to 29 must therefore run in that
     * order, and changing any count shifts every later offset. The 158 glyphs use 316 shorts, or
     * 632 bytes. An exception silently ends the group where it happened.
     */
    public final void loadResourceGroup(int group) {
        try {
            switch (group) {
                case 21:
                    // Opens the offset file; nothing is read until group 22.
                    offsetStream = new DataInputStream(getClass().getResourceAsStream("/dat/XY1.dat"));
                    break;

                case 22:
                    img14Frames = null;
                    // Glyph arrays are replaced on every load, unlike the single glyphs, which are
                    // filled in place.
                    img14Frames = new Glyph[7];
                    for (int i = 0; i < 7; i++) {
                        img14Frames[i] = new Glyph();
                        img14Frames[i].image = GameState.loadImage((new StringBuffer("/img/img_14[")).append(i).append("].png").toString());
                        img14Frames[i].offsetX = offsetStream.readShort();
                        img14Frames[i].offsetY = offsetStream.readShort();
                    }
                    comboFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        comboFrames[i] = new Glyph();
                        // Frame 1 has a per-language image and frame 0 a shared one; both read
                        // their offsets in turn.
                        if (i == 1) {
                            comboFrames[1].image = GameState.loadImage((new StringBuffer("/img/img_combo_")).append(GameState.language).append("[").append(1).append("].png").toString());
                        } else {
                            comboFrames[0].image = GameState.loadImage((new StringBuffer("/img/img_combo[")).append(0).append("].png").toString());
                        }
                        comboFrames[i].offsetX = offsetStream.readShort();
                        comboFrames[i].offsetY = offsetStream.readShort();
                    }

                    speedFrames = new Glyph[4];
                    for (int i = 0; i < 4; i++) {
                        speedFrames[i] = new Glyph();
                        speedFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_speed[")).append(i).append("].png").toString());
                        speedFrames[i].offsetX = offsetStream.readShort();
                        speedFrames[i].offsetY = offsetStream.readShort();
                    }

                    lifeFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        lifeFrames[i] = new Glyph();
                        lifeFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_life[")).append(i).append("].png").toString());
                        lifeFrames[i].offsetX = offsetStream.readShort();
                        lifeFrames[i].offsetY = offsetStream.readShort();
                    }
                    break;

                case 23:
                    sFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        sFrames[i] = new Glyph();
                        sFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_s[")).append(i).append("].png").toString());
                        sFrames[i].offsetX = offsetStream.readShort();
                        sFrames[i].offsetY = offsetStream.readShort();
                    }

                    effectFrames = new Glyph[6];
                    for (int i = 0; i < 6; i++) {
                        effectFrames[i] = new Glyph();
                        // Frame 0 is shared and frames 1 to 5 are per language, matching what
                        // loadImages reloads.
                        if (i > 0) {
                            effectFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_effec_")).append(GameState.language).append("[").append(i).append("].png").toString());
                        } else {
                            effectFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_effec[")).append(i).append("].png").toString());
                        }
                        effectFrames[i].offsetX = offsetStream.readShort();
                        effectFrames[i].offsetY = offsetStream.readShort();
                    }

                    spFrames = new Glyph[8];
                    for (int i = 0; i < 8; i++) {
                        spFrames[i] = new Glyph();
                        spFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_sp[")).append(i).append("].png").toString());
                        spFrames[i].offsetX = offsetStream.readShort();
                        spFrames[i].offsetY = offsetStream.readShort();
                    }

                    maxSpriteFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        maxSpriteFrames[i] = new Glyph();
                        maxSpriteFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_maxsprun[")).append(i).append("].png").toString());
                        maxSpriteFrames[i].offsetX = offsetStream.readShort();
                        maxSpriteFrames[i].offsetY = offsetStream.readShort();
                    }

                    stClrFontFrames = null;
                    stClrFontFrames = new Glyph[14];
                    for (int i = 0; i < 14; i++) {
                        stClrFontFrames[i] = new Glyph();
                        // Frames 1, 5, 6, 11 and 13 are per language; the rest use the shared
                        // name.
                        switch (i) {
                            case 1:
                            case 5:
                            case 6:
                            case 11:
                            case 13:
                                stClrFontFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_stclrFont_")).append(GameState.language).append("[").append(i).append("].png").toString());
                                break;

                            case 0:
                            case 2:
                            case 3:
                            case 4:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            default:
                                stClrFontFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_stclrFont[")).append(i).append("].png").toString());
                                break;
                        }
                        stClrFontFrames[i].offsetX = offsetStream.readShort();
                        stClrFontFrames[i].offsetY = offsetStream.readShort();
                    }
                    break;

                case 24:
                    menuFrames = new Glyph[1];
                    menuFrames[0] = new Glyph();
                    menuFrames[0].image = GameState.loadImage("/img/img_menu.png");
                    menuFrames[0].offsetX = offsetStream.readShort();
                    menuFrames[0].offsetY = offsetStream.readShort();

                    scoreFrames = new Glyph[1];
                    scoreFrames[0] = new Glyph();
                    scoreFrames[0].image = GameState.loadImage("/img/img_score.png");
                    scoreFrames[0].offsetX = offsetStream.readShort();
                    scoreFrames[0].offsetY = offsetStream.readShort();

                    transFrames = new Glyph[5];
                    for (int i = 0; i < 5; i++) {
                        transFrames[i] = new Glyph();
                        transFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_trans[")).append(i).append("].png").toString());
                        transFrames[i].offsetX = offsetStream.readShort();
                        transFrames[i].offsetY = offsetStream.readShort();
                    }

                    title1Frames = new Glyph[4];
                    for (int i = 0; i < 4; i++) {
                        title1Frames[i] = new Glyph();
                        // Title frame 2 is the only per-language title image.
                        if (i == 2) {
                            title1Frames[2].image = GameState.loadImage((new StringBuffer("/img/img_title1_")).append(GameState.language).append("[").append(2).append("].png").toString());
                        } else {
                            title1Frames[i].image = GameState.loadImage((new StringBuffer("/img/img_title1[")).append(i).append("].png").toString());
                        }
                        title1Frames[i].offsetX = offsetStream.readShort();
                        title1Frames[i].offsetY = offsetStream.readShort();
                    }

                    endingFrames = new Glyph[4];
                    for (int i = 0; i < 4; i++) {
                        endingFrames[i] = new Glyph();
                        endingFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_ending[")).append(i).append("].png").toString());
                        endingFrames[i].offsetX = offsetStream.readShort();
                        endingFrames[i].offsetY = offsetStream.readShort();
                    }
                    break;

                case 25:
                    menuLineFrames = null;
                    menuLineFrames = new Glyph[3];
                    menuLineFrames[0] = new Glyph();
                    menuLineFrames[0].image = GameState.loadImage("/img/img_menuLine.png");
                    menuLineFrames[0].offsetX = offsetStream.readShort();
                    menuLineFrames[0].offsetY = offsetStream.readShort();

                    nowPosFrames = new Glyph[4];
                    for (int i = 0; i < 4; i++) {
                        nowPosFrames[i] = new Glyph();
                        nowPosFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_nowpos[")).append(i).append("].png").toString());
                        nowPosFrames[i].offsetX = offsetStream.readShort();
                        nowPosFrames[i].offsetY = offsetStream.readShort();
                    }

                    newScoreFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        newScoreFrames[i] = new Glyph();
                        newScoreFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_newsco_")).append(GameState.language).append("[").append(i).append("].png").toString());
                        newScoreFrames[i].offsetX = offsetStream.readShort();
                        newScoreFrames[i].offsetY = offsetStream.readShort();
                    }

                    lockFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        lockFrames[i] = new Glyph();
                        if (i == 0) {
                            // Lock frame 0 is per language, frame 1 shared.
                            lockFrames[0].image = GameState.loadImage((new StringBuffer("/img/img_lock_")).append(GameState.language).append("[").append(0).append("].png").toString());
                        } else {
                            lockFrames[1].image = GameState.loadImage((new StringBuffer("/img/img_lock[")).append(1).append("].png").toString());
                        }
                        lockFrames[i].offsetX = offsetStream.readShort();
                        lockFrames[i].offsetY = offsetStream.readShort();
                    }

                    stClrFrames = new Glyph[14];
                    // Only offsets are read here. The 14 images come later from setStageImages or
                    // loadStageImage, and unloading them keeps these glyphs and offsets.
                    for (int i = 0; i < 14; i++) {
                        stClrFrames[i] = new Glyph();
                        stClrFrames[i].offsetX = offsetStream.readShort();
                        stClrFrames[i].offsetY = offsetStream.readShort();
                    }

                    pMFrames = new Glyph[2];
                    for (int i = 0; i < 2; i++) {
                        pMFrames[i] = new Glyph();
                        pMFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_p_m[")).append(i).append("].png").toString());
                        pMFrames[i].offsetX = offsetStream.readShort();
                        pMFrames[i].offsetY = offsetStream.readShort();
                    }
                    break;

                case 26:
                    xImage.image = GameState.loadImage("/img/img_X.png");
                    xImage.offsetX = offsetStream.readShort();
                    xImage.offsetY = offsetStream.readShort();

                    nowImage.image = GameState.loadImage((new StringBuffer("/img/img_now_")).append(GameState.language).append(".png").toString());
                    nowImage.offsetX = offsetStream.readShort();
                    nowImage.offsetY = offsetStream.readShort();

                    maxImage.image = GameState.loadImage((new StringBuffer("/img/img_max_")).append(GameState.language).append(".png").toString());
                    maxImage.offsetX = offsetStream.readShort();
                    maxImage.offsetY = offsetStream.readShort();

                    max2Image.image = GameState.loadImage((new StringBuffer("/img/img_max2_")).append(GameState.language).append(".png").toString());
                    max2Image.offsetX = offsetStream.readShort();
                    max2Image.offsetY = offsetStream.readShort();

                    rollerImage.image = GameState.loadImage("/img/img_roller.png");
                    rollerImage.offsetX = offsetStream.readShort();
                    rollerImage.offsetY = offsetStream.readShort();

                    pointImage.image = GameState.loadImage("/img/img_point.png");
                    pointImage.offsetX = offsetStream.readShort();
                    pointImage.offsetY = offsetStream.readShort();

                    stageImage.image = GameState.loadImage((new StringBuffer("/img/img_stage_")).append(GameState.language).append(".png").toString());
                    stageImage.offsetX = offsetStream.readShort();
                    stageImage.offsetY = offsetStream.readShort();

                    clearImage.image = GameState.loadImage((new StringBuffer("/img/img_clear_")).append(GameState.language).append(".png").toString());
                    clearImage.offsetX = offsetStream.readShort();
                    clearImage.offsetY = offsetStream.readShort();

                    resultImage.image = GameState.loadImage((new StringBuffer("/img/img_result_")).append(GameState.language).append(".png").toString());
                    resultImage.offsetX = offsetStream.readShort();
                    resultImage.offsetY = offsetStream.readShort();
                    gameOverImage.image = GameState.loadImage((new StringBuffer("/img/img_gameover_")).append(GameState.language).append(".png").toString());
                    gameOverImage.offsetX = offsetStream.readShort();
                    gameOverImage.offsetY = offsetStream.readShort();
                    break;

                case 27:
                    arrowUpImage.image = GameState.loadImage("/img/img_arrowUP.png");
                    arrowUpImage.offsetX = offsetStream.readShort();
                    arrowUpImage.offsetY = offsetStream.readShort();

                    arrowDnImage.image = GameState.loadImage("/img/img_arrowDN.png");
                    arrowDnImage.offsetX = offsetStream.readShort();
                    arrowDnImage.offsetY = offsetStream.readShort();

                    suImage.image = GameState.loadImage("/img/img_su.png");
                    suImage.offsetX = offsetStream.readShort();
                    suImage.offsetY = offsetStream.readShort();

                    redAllImage.image = GameState.loadImage("/img/img_redall.png");
                    redAllImage.offsetX = offsetStream.readShort();
                    redAllImage.offsetY = offsetStream.readShort();

                    miniRunImage.image = GameState.loadImage("/img/img_minirun.png");
                    miniRunImage.offsetX = offsetStream.readShort();
                    miniRunImage.offsetY = offsetStream.readShort();

                    smallStImage.image = GameState.loadImage((new StringBuffer("/img/img_smallst_")).append(GameState.language).append(".png").toString());
                    smallStImage.offsetX = offsetStream.readShort();
                    smallStImage.offsetY = offsetStream.readShort();
                    break;

                case 28:
                    uturnImage.image = GameState.loadImage("/img/img_uturn.png");
                    uturnImage.offsetX = offsetStream.readShort();
                    uturnImage.offsetY = offsetStream.readShort();

                    starImage.image = GameState.loadImage("/img/img_star.png");
                    starImage.offsetX = offsetStream.readShort();
                    starImage.offsetY = offsetStream.readShort();

                    // Offsets only; loadMiniMap loads and frees this image.
                    stageClrMapImage.offsetX = offsetStream.readShort();
                    stageClrMapImage.offsetY = offsetStream.readShort();

                    clrMissionImage.image = GameState.loadImage((new StringBuffer("/img/img_clrmission_")).append(GameState.language).append(".png").toString());
                    clrMissionImage.offsetX = offsetStream.readShort();
                    clrMissionImage.offsetY = offsetStream.readShort();
                    break;

                case 29:
                    jump080Frames = new Glyph[7];
                    for (int i = 0; i < 7; i ++)
                    {
                        jump080Frames[i] = new Glyph();
                        jump080Frames[i].image = GameState.loadImage("/img/jump_080["+i+"].png");
                        jump080Frames[i].offsetX = offsetStream.readShort();
                        jump080Frames[i].offsetY = offsetStream.readShort();
                    }

                    bg80Frames = new Glyph[13];
                    for (int i = 0; i < 13; i ++)
                    {
                        bg80Frames[i] = new Glyph();
                        bg80Frames[i].image = GameState.loadImage("/img/bg_80_a["+i+"].png");
                        bg80Frames[i].offsetX = offsetStream.readShort();
                        bg80Frames[i].offsetY = offsetStream.readShort();
                    }

                    bg120Frames = new Glyph[13];
                    for (int i = 0; i < 13; i ++)
                    {
                        bg120Frames[i] = new Glyph();
                        bg120Frames[i].image = GameState.loadImage("/img/bg_120_a["+i+"].png");
                        bg120Frames[i].offsetX = offsetStream.readShort();
                        bg120Frames[i].offsetY = offsetStream.readShort();
                    }

                    exFrames = new Glyph[6];
                    for (int i = 0; i < 6; i ++)
                    {
                        exFrames[i] = new Glyph();
                        exFrames[i].image = GameState.loadImage("/img/ex_80["+i+"].png");
                        exFrames[i].offsetX = offsetStream.readShort();
                        exFrames[i].offsetY = offsetStream.readShort();
                    }

                    penFrames = new Glyph[12];
                    for (int i = 0; i < 12; i ++)
                    {
                        penFrames[i] = new Glyph();
                        penFrames[i].image = GameState.loadImage("/img/pen_80["+i+"].png");
                        penFrames[i].offsetX = offsetStream.readShort();
                        penFrames[i].offsetY = offsetStream.readShort();
                    }

                    // The last group that reads offsets closes and drops the stream.
                    offsetStream.close();
                    offsetStream = null;

                    // Read after the stream is closed; these images carry no offsets.
                    roll150Images[0] = GameState.loadImage("/img/roll_150[0].png");
                    for (int i = 0; i < 3; i++) {
                        if (i < 2) {
                            menuImages[i] = GameState.loadImage((new StringBuffer("/img/menu")).append(i).append("_").append(GameState.language).append(".png").toString());
                        } else {
                            menuImages[2] = GameState.loadImage((new StringBuffer("/img/menu")).append(2).append(".png").toString());
                        }
                    }
                    break;

                case 31:
                    // Group 31 hands sprite and stage preparation to Controls and reads no
                    // offsets.
                    platform.prepareSprites();
                    platform.prepareStage();
                    break;
            }
            // Collects garbage after each successful group; a failed group returns without it.
            System.gc();
            return;
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * Loads (true) or releases (false) the 14 stage-clear images in stClrFrames, which group 25
     * must have created. Loading first sets scrollPos to 6 and loads stage data 0, then collects
     * garbage before reading the images. A failed load leaves the later frames unchanged.
     */
    public static void setStageImages(boolean load) {
        if (load) {
            GameState.scrollPos = 6;
            Controls.loadStageData(0, false);
            System.gc();
        }
        try {
            for (int i = 0; i < 14; i++) {
                if (load) {
                    stClrFrames[i].image = GameState.loadImage((new StringBuffer("/img/img_st_clr[")).append(i).append("].png").toString());
                } else {
                    stClrFrames[i].image = null;
                }
            }
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * With true, loads the stage-clear map image and the mini-map talk text for the current
     * language into bank 2. With false, drops the image and frees the bank; the glyph keeps its
     * offsets.
     */
    public final void loadMiniMap(boolean load) {
        if (load) {
            try {
                stageClrMapImage.image = GameState.loadImage("/img/stage_clrmap.png");
                logic.allocateText(2, 3000, 1);
                logic.loadText((new StringBuffer("/dat/miniMapTalk_")).append(GameState.language).append(".txt").toString(), 2);
                offsetStream.close();
                offsetStream = null;
            } catch (Exception _ex) {
                return;
            }
        } else {
            stageClrMapImage.image = null;
            logic.freeText(2);
        }
    }

    /**
     * With true, resets text 0 and loads the tutorial text for the current language into bank 1.
     * With false, frees bank 1. Menu screen 3 calls it with true after a language change.
     */
    public final void loadTutorialText(boolean load) {
        if (load) {
            GameState.resetText(0);
            try {
                logic.allocateText(1, 2000, 1);
                logic.loadText((new StringBuffer("/dat/tutTalkStr_")).append(GameState.language).append(".txt").toString(), 1);
                offsetStream.close();
                offsetStream = null;
            } catch (Exception _ex) {
                return;
            }
        } else {
            logic.freeText(1);
        }
    }

    /**
     * The opening text is loaded into bank 0 only while GameState.openingText is null. Releasing
     * sets it to null and frees the bank, so the next load reads the file again.
     */
    public final void loadOpeningText(boolean load) {
        if (load) {
            if (GameState.openingText != null) {
                return;
            }
            GameState.resetText(0);
            try {
                logic.allocateText(0, 1000, 1);
                logic.loadText((new StringBuffer("/dat/openingText_")).append(GameState.language).append(".txt").toString(), 0);
                offsetStream.close();
                offsetStream = null;
            } catch (Exception _ex) {
                return;
            }
        } else {
            GameState.openingText = null;
            logic.freeText(0);
        }
    }

    /**
     * Leaving menu screen 6 calls this with false, which only runs garbage collection.
     */
    private static void loadGameInfo(boolean load) {
        if (load) {
            try {
                GameState.loadImage("/img/img_gameinfo.png");
            } catch (Exception _ex) {
                return;
            }
        } else {
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Stores half the requested delay with integer division: 100 gives 50 ms and 145 gives 72.
     */
    public final void setFrameDelay(int delay) {
        frameDelay = delay / 2;
    }

    /**
     * Plays only while sound is enabled; with sound off the call does nothing.
     */
    public final void playEffect(int id, boolean loop) {
        if (GameState.soundEnabled > 0) {
            sound.play(id, loop);
        }
    }

    public final void stopEffects() {
        sound.stop();
    }

    /**
     * Nothing resumes when the canvas is shown again; the pause menu stays until a key is chosen.
     */
    public final void showNotify() {
    }

    /**
     * Called when the canvas leaves the display. It stops sound and, during play, opens the pause
     * menu at entry 0. Modes 1 to 6 also pause the platform, matching the right soft key handling.
     */
    public final void hideNotify() {
        stopEffects();
        if (GameState.state == 1) {
            GameState.state = 5;
            GameState.menuIndex = 0;
            if (GameState.gameMode >= 1 && GameState.gameMode <= 6) {
                platform.pause();
            }
            GameState.paused = 1;
        }
    }
}
