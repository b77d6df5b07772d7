import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

// The game's platform layer: saved settings and records, stage data, input and the play rules.
public final class Controls {
    private static final String STORE = "Sketcher";
    private static final int LANGUAGE_RECORD = 1;
    private static final int SETTINGS_RECORD = 2;
    private static final int SCORES_RECORD = 3;

    /**
     * Each stage has two rows of 48 columns (column codes, height steps), and indexes wrap at 48.
     */
    private static final int TRACK = 48;
    /**
     * Strokes are written up to visibleColumns ahead (9 at 176 px), so RING must stay above that
     * or slots alias.
     */
    private static final int RING = 15;
    /**
     * Coin flags are written visibleColumns + 1 ahead, so COINS must stay above that.
     */
    private static final int COINS = 30;
    private static final int GAP = 4;
    private static final int GOAL = 81;
    private static final int START_TICKS = 40;
    private static final int SLIDE = 12;
    private static final int CRASH_TICKS = 8;
    private static final int FULL_HEALTH = 600;
    private static final int DAMAGE = 100;
    private static final int LIVES = 3;
    private static final int BASE_SPEED = 40;
    private static final int MAX_SPEED = 60;
    private static final int MOVE_POINTS = 5;
    private static final int UNLOCK_NOTE = 8;
    private static final int POWER_ITEM = 9;

    private static MainCanvas canvas;
    // Per stage attempt: start speed, ticks run, good and bad moves, best combo.
    private static int stageSpeed = BASE_SPEED;
    private static int stageTicks;
    private static int goodMoves;
    private static int badMoves;
    private static int bestCombo;
    // Pixels the world still has to be pushed back after a crash.
    private static int pushLeft;
    private static boolean settled;
    private static boolean exitDone;
    private static int pendingUnlock;
    // Columns passed since the stage start, and the column of the last gap scored (a gap passed
    // again after a knock-back scores once).
    private static int position;
    private static int scoredAt = -1;
    private static int livesStage = -1;

    public Controls(MainCanvas mainCanvas) {
        canvas = mainCanvas;
    }

    private static DataInputStream readRecord(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // Record ids start at 1. A store with fewer records than id has nothing for it
                // yet.
                if (store.getNumRecords() < id) {
                    return null;
                }
                byte[] data = store.getRecord(id);
                return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure reads as no record.
            return null;
        }
    }

    private static void writeRecord(int id, ByteArrayOutputStream bytes) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // setRecord needs an existing id, so empty records are added until id exists.
                while (store.getNumRecords() < id) {
                    store.addRecord(null, 0, 0);
                }
                byte[] data = bytes.toByteArray();
                store.setRecord(id, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public static int getSavedLanguage() {
        DataInputStream in = readRecord(LANGUAGE_RECORD);
        try {
            // -1 means no language was saved. The byte is read signed.
            return in == null ? -1 : in.readByte();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void saveLanguage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the low 8 bits of language are written.
        bytes.write(GameState.language);
        writeRecord(LANGUAGE_RECORD, bytes);
    }

    public static boolean loadSoundSetting() {
        DataInputStream in = readRecord(SETTINGS_RECORD);
        try {
            // With no record, in is null; the read then throws into the catch and the defaults
            // stay.
            GameState.soundEnabled = in.readByte();
            GameState.speedLevel = in.readByte();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Settings record: sound, speed, story stage reached, game completed, the six mini-game unlocks.
    public static void saveSettings() {
        // Unlocks are brought up to date first, so the stored bytes include the modes the progress
        // has opened.
        unlockModes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(GameState.soundEnabled);
            out.writeByte(GameState.speedLevel);
            out.writeByte(GameState.highestStage);
            out.writeByte(GameState.gameCompleted);
            for (int i = 0; i < GameState.modeUnlocked.length; i++) {
                out.writeByte(GameState.modeUnlocked[i]);
            }
        } catch (Exception e) {
        }
        writeRecord(SETTINGS_RECORD, bytes);
    }

    public void loadRecords() {
        DataInputStream in = readRecord(SETTINGS_RECORD);
        try {
            // Sound and speed are skipped here because loadSoundSetting reads them. The order must
            // match saveSettings.
            in.readByte();
            in.readByte();
            GameState.highestStage = in.readByte();
            GameState.gameCompleted = in.readByte();
            for (int i = 0; i < GameState.modeUnlocked.length; i++) {
                // A shorter record stops in the catch and leaves the remaining unlocks as they
                // were.
                GameState.modeUnlocked[i] = in.readByte();
            }
        } catch (Exception e) {
        }
        refreshRecords();
        loadModeRecords();
        // Modes earned by the loaded progress are opened and saved at once.
        if (unlockModes()) {
            saveSettings();
        }
    }

    // Scores record: the five story scores, then the extra stage's best.
    public void refreshRecords() {
        DataInputStream in = readRecord(SCORES_RECORD);
        try {
            for (int i = 0; i < GameState.highScores.length; i++) {
                GameState.highScores[i] = in.readInt();
            }
            // The record holds an int, but bestScore keeps only its low 16 bits.
            GameState.bestScore = (short) in.readInt();
        } catch (Exception e) {
        }
    }

    private static void saveRecords() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < GameState.highScores.length; i++) {
                out.writeInt(GameState.highScores[i]);
            }
            out.writeInt(GameState.bestScore);
        } catch (Exception e) {
        }
        writeRecord(SCORES_RECORD, bytes);
    }

    // Puts a score into the sorted list of the five best.
    private static void insertScore(int score) {
        for (int i = 0; i < GameState.highScores.length; i++) {
            // The comparison is strict. A tie goes below the equal score, and a score not above
            // the lowest is dropped. Inserting 35 into [50, 40, 30, 20, 10] gives [50, 40, 35, 30,
            // 20].
            if (score > GameState.highScores[i]) {
                for (int j = GameState.highScores.length - 1; j > i; j--) {
                    GameState.highScores[j] = GameState.highScores[j - 1];
                }
                GameState.highScores[i] = score;
                return;
            }
        }
    }

    // A cleared stage's total goes into the records.
    public static void recordScore() {
        insertScore(GameState.baseScore + GameState.comboBonus + GameState.timeBonus);
        saveRecords();
    }

    // The extra stage's best (set by the caller) is kept and listed in the records.
    public static void saveBestScore() {
        // The extra stage's best also takes a place among the five.
        insertScore(GameState.bestScore);
        saveRecords();
    }

    public static void initialize() {
        GameState.random.setSeed(System.currentTimeMillis());
    }

    // Positions and timings that follow from the screen size (176 x 220 and alike).
    public static void initPositions() {
        // At 176 px wide: 22 px columns, 11 px steps and half gap, 9 visible columns, a 146 px bar
        // and a 58 px panel.
        GameState.columnWidth = (short) (GameState.screenWidth / 8);
        GameState.stepHeight = (short) (GameState.columnWidth / 2);
        GameState.gapHalfWidth = (short) (GameState.columnWidth / 2);
        GameState.visibleColumns = (byte) (GameState.screenWidth / GameState.columnWidth + 1);
        GameState.baseY = (short) (GameState.lowerY - 6);
        GameState.offsetY = 0;
        GameState.playerX = GameState.columnWidth;
        GameState.lineWidth = 1;
        GameState.scrollSpeed = 4;
        GameState.barWidth = (short) (GameState.screenWidth - 30);
        GameState.panelWidth = (short) (GameState.screenWidth / 3);
        GameState.hudX = 40;
        GameState.hudY = (short) (GameState.screenHeight - 20);
        GameState.bannerX = (short) (GameState.centerX - 50);
        GameState.titleOffsetY = -40;
        GameState.comboX = (short) (GameState.centerX + 40);
        GameState.comboY = (short) (GameState.upperY + 20);
        GameState.effectY = (short) (GameState.upperY + 10);
        GameState.riseY = (short) (GameState.upperY + 30);
        GameState.markerX = GameState.centerX - 40;
        GameState.markerY = GameState.screenHeight / 2 + 30;
        GameState.originX = GameState.screenWidth - 60;
        GameState.originY = GameState.upperY;
        GameState.flakeX1 = (short) (GameState.screenWidth / 5);
        GameState.flakeX2 = (short) (GameState.screenWidth / 2);
        GameState.flakeX3 = (short) (GameState.screenWidth * 3 / 4);
        GameState.flakeX4 = (short) (GameState.screenWidth - 10);
        GameState.flakeY1 = (short) (GameState.upperY + 10);
        GameState.flakeY2 = (short) (GameState.upperY + 35);
        GameState.flakeY3 = (short) (GameState.upperY + 20);
        GameState.flakeY4 = (short) (GameState.upperY + 50);
        GameState.baseDelay = 70;
        GameState.delayAdjust = 0;
    }

    public static void initPlayValues() {
        GameState.effectsEnabled = 1;
        GameState.lives = LIVES;
        GameState.health = FULL_HEALTH;
        GameState.runSpeed = BASE_SPEED;
        GameState.menuState = 4;
        GameState.ready = 1;
        for (int i = 0; i < GameState.itemSlots.length; i++) {
            GameState.itemSlots[i] = 1;
        }
    }

    // 1 on the frames where game time advances: every second frame.
    public static int getTickState() {
        // Only a paused mini-game stops game time. In the story, tick frames go on while paused.
        if (GameState.paused != 0 && miniGame()) {
            return 0;
        }
        return GameState.frameCounter % 2 == 0 ? 1 : 0;
    }

    public static void playMusic(int id, boolean loop) {
        canvas.playEffect(id, loop);
    }

    public static void vibrate(int type, int duration) {
        // A duration of 0 stops a running vibration.
        javax.microedition.lcdui.Display.getDisplay(canvas.midlet).vibrate(duration);
    }

    // Back to the menus: the play state is cleared and the title animation starts again.
    public void returnToMenu() {
        GameState.gameMode = 0;
        GameState.stagePhase = 0;
        GameState.popupOpen = 0;
        GameState.endScreen = 0;
        GameState.paused = 0;
        GameState.halted = 0;
        GameState.scrolling = false;
        GameState.tickCount = 0;
        GameState.spriteIndex = 0;
        GameState.side = 0;
        GameState.offsetY = 0;
        GameState.attackState = 0;
        GameState.reachedGoal = 0;
        GameState.exiting = 0;
        GameState.turning = 0;
        GameState.moveOffset = 0;
        canvas.setFrameDelay(100);
    }

    // Fills the sprite sets from the loaded frames.
    public void prepareSprites() {
        for (int i = 0; i < 8; i++) {
            copyFrames(MainCanvas.penFrames, MainCanvas.playerSprites[i]);
            copyFrames(MainCanvas.jump080Frames, MainCanvas.playerSpritesAlt[i]);
            copyFrames(MainCanvas.exFrames, MainCanvas.bulletSprites[i]);
            copyFrames(MainCanvas.bg80Frames, MainCanvas.enemySprites[i]);
            copyFrames(MainCanvas.bg120Frames, MainCanvas.effectSprites[i]);
            copyFrames(MainCanvas.bg80Frames, MainCanvas.itemSprites[i]);
            copyFrames(MainCanvas.bg120Frames, MainCanvas.uiSprites[i]);
        }
    }

    private static void copyFrames(Glyph[] from, SpriteGroup to) {
        for (int i = 0; i < to.frames.length; i++) {
            // Source frames repeat: 3 frames into 5 slots give 0, 1, 2, 0, 1.
            to.frames[i] = from[i % from.length];
        }
    }

    // After loading: a flat track and a fresh play state, so the title runner has a clean stage.
    public void prepareStage() {
        loadStageData(0, false);
        resetStage();
        GameState.spriteIndex = 0;
    }

    // ---- Game flow ----

    // A new story: the saved progress is dropped (the mini-game and extra-stage unlocks stay).
    public void startNewGame() {
        GameState.highestStage = 0;
        GameState.totalScore = 0;
        saveSettings();
    }

    // New game counters: total score, lives, and the tutorial items come back.
    public static void resetGame() {
        GameState.totalScore = 0;
        GameState.lives = LIVES;
        livesStage = -1;
        for (int i = 0; i < GameState.itemSlots.length; i++) {
            GameState.itemSlots[i] = 1;
        }
    }

    // Clears what one attempt at a stage has gathered: scores, moves, energy, strokes and coins.
    public static void resetStage() {
        GameState.baseScore = 0;
        GameState.comboBonus = 0;
        GameState.timeBonus = 0;
        GameState.stageScore = 0;
        GameState.bonusCount = 0;
        GameState.itemCount = 0;
        GameState.combo = 0;
        GameState.comboFrame = 0;
        GameState.counter = 0;
        GameState.ratePercent = 0;
        GameState.hitCount = 0;
        GameState.health = FULL_HEALTH;
        GameState.specialGauge = 0;
        GameState.specialActive = 0;
        GameState.boostLevel = 0;
        GameState.boostVisible = false;
        GameState.powerTimer = 0;
        stageTicks = 0;
        goodMoves = 0;
        badMoves = 0;
        bestCombo = 0;
        pushLeft = 0;
        settled = false;
        exitDone = false;
        pendingUnlock = 0;
        position = 0;
        scoredAt = -1;
        for (int i = 0; i < RING; i++) {
            GameState.tileColumn[i] = 0;
        }
        for (int i = 0; i < COINS; i++) {
            GameState.bubbleFlags[i] = 0;
        }
    }

    // Starts (or restarts) play: a fresh run state, the stage scrolls in, then the start jingle.
    public void startPlay() {
        if (ownRules() && GameState.stagePhase == 0) {
            startMode();
            return;
        }
        resetStage();
        resetRunner();
        // Lives come back only when a different stage starts, so a retry of the same stage keeps
        // the count restartStage left. resetGame sets livesStage to -1, so a new game always
        // refills.
        if (GameState.stage != livesStage) {
            GameState.lives = LIVES;
            livesStage = GameState.stage;
        }
        GameState.cheat = GameState.cheatEnabled ? 1 : 0;
        GameState.tickCount = 0;
        GameState.scrolling = true;
        GameState.scrollDirection = 2;
        GameState.scrollPos = 0;
        GameState.scrollTarget = 8;
        // The page starts 8 * 12 = 96 px low and slides up as scrollPos counts to 8.
        GameState.offsetY = (short) (GameState.scrollTarget * SLIDE);
        MainCanvas.startJingleDone = false;
        MainCanvas.goalJingleDone = false;
        if (GameState.gameMode == 1 && GameState.stagePhase == 0) {
            startRun();
        }
    }

    // The runner at the start of the track: no animation, crash, pop-up or end sequence.
    private static void resetRunner() {
        GameState.trackIndex = 0;
        GameState.tileOffset = 0;
        GameState.bubbleOffset = 0;
        GameState.scrollX = 0;
        GameState.side = 0;
        GameState.baseLevel = 0;
        GameState.runDistance = 0;
        GameState.attackState = 0;
        GameState.attackStep = 0;
        GameState.shotStep = 0;
        GameState.busy = 0;
        GameState.immune = 0;
        GameState.crashed = 0;
        GameState.crashTimer = 0;
        GameState.reachedGoal = 0;
        GameState.exiting = 0;
        GameState.turning = 0;
        GameState.moveOffset = 0;
        GameState.offsetX = 0;
        GameState.endScreen = 0;
        GameState.halted = 0;
        GameState.paused = 0;
        GameState.stalled = 0;
        GameState.popupOpen = 0;
        GameState.menuState = 4;
        GameState.popupPage = 0;
        GameState.ready = 1;
        GameState.popupType = 0;
        GameState.effectType = 0;
        GameState.riseShown = 0;
        GameState.flyShown = 0;
        GameState.speedShown = 0;
        clearInput();
    }

    // The stage scroll-in: the page slides up into place while MainCanvas counts scrollPos.
    public static void updateScroll() {
        int distance = GameState.scrollTarget - GameState.scrollPos;
        // For example, scrollPos 3 of 8 gives 5 * 12 = 60 px still to go.
        GameState.offsetY = (short) ((distance < 0 ? -distance : distance) * SLIDE);
    }

    public void finishScroll() {
        GameState.offsetY = 0;
        GameState.scrollPos = GameState.scrollTarget;
    }

    // A stage that ended under its target: retried at once while lives are left, else game over.
    public void restartStage(int message, int lives) {
        // lives is the count before this loss: 2 gives a retry with 1 left, and 1 ends the game.
        if (lives > 1) {
            GameState.lives = lives - 1;
            startPlay();
            // The reload brings back the goal codes that settleStage wiped from the track when the
            // stage fell short. Without it the retry would run with no goal.
            loadStageData(0, true);
            return;
        }
        // Lives are refilled for the next game, and the end screen takes over.
        GameState.lives = LIVES;
        GameState.messageIndex = (short) message;
        GameState.endScreen = 1;
        GameState.halted = 1;
        GameState.paused = 1;
        GameState.endingFrame = 0;
        GameState.menuIndex = 0;
    }

    // 1 once a stage that ended without its goal has left the screen (MainCanvas then checks the score).
    public int getFinishState() {
        // exitDone is set only by resetView, after the runner of a short stage has left.
        return exitDone && GameState.stagePhase == 2 ? 1 : 0;
    }

    // Pause from the menus of the mini-games: a beat window or a vibration does not run on.
    public void pause() {
        clearInput();
        vibrate(0, 0);
    }

    // Play is left for the menus: the stage state goes, the progress stays saved.
    public void endGame() {
        if (modeActive) {
            modeActive = false;
            GameState.trackType = 0;
            GameState.playerLift = 0;
            GameState.laneIndex = 0;
            initPositions();                 // gapHalfWidth, scrollSpeed, baseY, HUD back to the story's
        }
        resetStage();
        GameState.stagePhase = 0;
        GameState.endScreen = 0;
        GameState.halted = 0;
        GameState.scrolling = false;
        GameState.offsetY = 0;
        MainCanvas.startJingleDone = false;
        saveSettings();
    }

    // The last stage is cleared: the extra stage opens (saved) and the ending follows the result screen.
    public void unlockEnding() {
        GameState.gameCompleted = 1;
        saveSettings();
        GameState.showEnding = true;
    }

    // ---- Stage data ----

    // Set 0: the story stage (gameMode 0) or the extra stage 0 (gameMode 8 and 1), from /dat/stage<n>.txt.
    // Set 7: modes 2-6, their own fresh columns. load == false frees the stage (a flat track).
    public static void loadStageData(int set, boolean load) {
        // In modes 2-6 before the finish the story track is never loaded; the mode builds its own
        // columns.
        if (ownRules() && GameState.stagePhase == 0) {
            if (load) {
                buildModeData();
            }
            return;
        }
        // The track is cleared first. load == false therefore leaves a flat, empty track, and a
        // failed read never mixes two stages.
        for (int i = 0; i < TRACK; i++) {
            GameState.track[0][i] = 0;
            GameState.track[1][i] = 0;
        }
        if (!load) {
            return;
        }
        // Only set 0 reads a file. Story mode reads stage<stage>.txt and every other mode reads
        // stage0.txt. Any other set, or a missing or short file, gives sprite set 2, speed 40 and
        // target 0.
        int[] data = set == 0 ? readStage(GameState.gameMode == 0 ? GameState.stage : 0) : null;
        if (data != null) {
            GameState.spriteIndex = (byte) data[0];
            stageSpeed = data[1];
            GameState.targetScore = data[2];
            for (int i = 0; i < TRACK; i++) {
                // Values are cast to byte, so column codes and steps must stay within -128..127.
                GameState.track[0][i] = (byte) data[3 + i];
                GameState.track[1][i] = (byte) data[3 + TRACK + i];
            }
        } else {
            GameState.spriteIndex = 2;
            stageSpeed = BASE_SPEED;
            GameState.targetScore = 0;
        }
        // normalSprite is what the super run and settleStage restore the sprite to.
        GameState.normalSprite = GameState.spriteIndex;
        GameState.courseLength = courseLength();
        // Stages 0-9 get beat 1, stages 10-19 get beat 2, and so on.
        GameState.beatId = 1 + GameState.stage / 10;
        applySpeed(stageSpeed);
    }

    // Reads a stage file: whitespace-separated integers, '#' starts a comment. In order: the sprite set,
    // the start speed, the target score, then the 48 column codes and the 48 height steps.
    private static int[] readStage(int number) {
        int[] values = new int[3 + 2 * TRACK];
        int count = 0;
        try {
            InputStream in = canvas.getClass().getResourceAsStream("/dat/stage" + number + ".txt");
            if (in == null) {
                return null;
            }
            int value = 0;
            int sign = 1;
            boolean inNumber = false;
            boolean comment = false;
            int c;
            do {
                c = in.read();
                if (comment) {
                    comment = c != '\n' && c != -1;
                } else if (c >= '0' && c <= '9') {
                    value = value * 10 + c - '0';
                    inNumber = true;
                } else if (c == '-') {
                    // '-' only sets the sign and does not end a number. The sign goes back to 1
                    // only when a non-digit ends the number.
                    sign = -1;
                } else {
                    // Values past the 99th are dropped.
                    if (inNumber && count < values.length) {
                        values[count++] = sign * value;
                    }
                    value = 0;
                    sign = 1;
                    inNumber = false;
                    comment = c == '#';
                }
            } while (c != -1);
            in.close();
        } catch (Exception e) {
            return null;
        }
        // The file must give at least 3 + 2 * 48 = 99 numbers. Fewer make loadStageData fall back
        // to its defaults.
        return count == values.length ? values : null;
    }

    // Columns the runner covers before the goal comes into view (it triggers 8 columns ahead).
    private static int courseLength() {
        for (int i = 0; i < TRACK; i++) {
            if (GameState.track[0][i] == GOAL) {
                // A goal at column 40 gives 32, and a goal within the first 9 columns still gives
                // 1. With no goal the length is 192, four laps.
                return Math.max(1, i - 8);
            }
        }
        return TRACK * 4;
    }

    // The stroke a gap needs, as the playfield checks it: 3 up, 2 flat, 1 down.
    private static int expectedStroke(int segment) {
        // Columns wrap at 48. segment + TRACK - 1 keeps the index positive at column 0.
        int next = (segment + 1) % TRACK;
        int step = GameState.track[1][next];
        if (step > 0) {
            return 3;
        }
        if (step == 0) {
            return 2;
        }
        int before = GameState.track[0][(segment + TRACK - 1) % TRACK];
        int after = GameState.track[0][next];
        // On a down step, the flat stroke still counts when the column before is not code 2 and
        // the next column is code 2 or 0. Otherwise the down stroke is needed.
        return before != 2 && (after == 2 || after == 0) ? 2 : 1;
    }

    private static boolean isObstacle(int code) {
        return code >= 10 && code <= 13 || code == 15 || code == 18;
    }

    // Whether action stroke 4 (dash), 5 (jump) or 6 (high jump) gets past the obstacle code.
    private static boolean clears(int stroke, int code) {
        switch (stroke) {
            case 4:
                return code == 10 || code == 13 || code == 15;
            case 5:
                return code == 11;
            default:
                // Any stroke other than 4 or 5 is treated as the high jump.
                return code == 12 || code == 18;
        }
    }

    private static boolean trackMode() {
        return GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 7 || GameState.gameMode == 8;
    }

    // ---- Columns ----

    // The world moved one column forward: the same bookkeeping as EnemyAttack.update.
    private static void stepForward() {
        if (GameState.gameMode == 1 && GameState.stagePhase == 0) {
            GameState.runDistance++;
        }
        GameState.trackIndex = (short) ((GameState.trackIndex + 1) % TRACK);
        if (GameState.crashed == 0 && GameState.soundPending == 0) {
            GameState.soundPending = 1;
        }
        MainCanvas.platform.shiftTrack(1);
        if (GameState.gameMode == 0) {
            GameState.runDistance++;
        }
        passColumn();
    }

    // The column under index tileOffset has left the screen: its stroke slot is freed.
    private static void passColumn() {
        // The slot at tileOffset is the column leaving on the left. It is cleared before
        // tileOffset moves on because the same slot comes back as the far end of the ring and must
        // start empty.
        GameState.tileColumn[GameState.tileOffset] = 0;
        GameState.tileOffset = (short) ((GameState.tileOffset + 1) % RING);
        MainCanvas.platform.refresh();
        GameState.baseLevel = 0;
        GameState.trackChanged = 1;
    }

    // The world moved one column back; a gap coming back behind the runner keeps the stroke it was passed on.
    private static void stepBack() {
        GameState.trackIndex = (short) ((GameState.trackIndex + TRACK - 1) % TRACK);
        MainCanvas.platform.shiftTrack(2);
        if (GameState.gameMode == 0 && GameState.runDistance > 0) {
            GameState.runDistance--;
        }
        GameState.tileOffset = (short) ((GameState.tileOffset + RING - 1) % RING);
        int segment = GameState.trackIndex;
        // The stroke is rebuilt from the track with expectedStroke, not kept. A gap always comes
        // back with its correct stroke, whatever was drawn on it, and other columns come back
        // empty.
        GameState.tileColumn[GameState.tileOffset] = (byte) (GameState.track[0][segment] == GAP ? expectedStroke(segment) : 0);
        GameState.baseLevel = 0;
        GameState.trackChanged = 1;
    }

    // Per-column rings beside the stroke ring: the coin flags. 1 = forward, 2 = back.
    public void shiftTrack(int dir) {
        if (GameState.gameMode == 2) {
            roadShift(dir);
            return;
        }
        if (dir == 1) {
            // position counts columns passed minus steps back. startEffect uses it to score each
            // gap once.
            position++;
            GameState.bubbleOffset = (short) ((GameState.bubbleOffset + 1) % COINS);
        } else {
            position--;
            GameState.bubbleOffset = (short) ((GameState.bubbleOffset + COINS - 1) % COINS);
            // A column coming back on the left is marked taken, so walking back never gives a coin
            // twice.
            GameState.bubbleFlags[GameState.bubbleOffset] = 1;
        }
    }

    // The column about to come into view gets its coin; the extra stage and mode 1 speed up every lap.
    public void refresh() {
        // The column visibleColumns + 1 ahead is about to enter, so its flag is set to 0 (a coin);
        // 1 means taken.
        GameState.bubbleFlags[(GameState.bubbleOffset + GameState.visibleColumns + 1) % COINS] = 0;
        // Each lap of 48 columns adds 10 while the speed is under 70. The speed can therefore pass
        // the 60 that moves stop at: from 60 a lap still takes it to 70.
        if ((GameState.gameMode == 8 || GameState.gameMode == 1) && GameState.trackIndex == 0 && GameState.runSpeed < MAX_SPEED + 10) {
            setValue(3, GameState.runSpeed + 10);
        }
    }

    // Moves the world px pixels forward (dir 1) or back (dir 0) during the runner's animations.
    public void scroll(int dir, int px) {
        if (GameState.gameMode == 2 || GameState.gameMode == 5) {
            modeScroll(dir, px);
            return;
        }
        if (!trackMode()) {
            return;
        }
        if (dir == 1) {
            GameState.scrollX += px;
            // The comparison is strict, so scrollX can rest at exactly columnWidth and stays
            // within 0..columnWidth. A large px steps several columns.
            while (GameState.scrollX > GameState.columnWidth) {
                GameState.scrollX -= GameState.columnWidth;
                stepForward();
            }
        } else {
            GameState.scrollX -= px;
            while (GameState.scrollX < 0) {
                GameState.scrollX += GameState.columnWidth;
                stepBack();
            }
        }
    }

    // Called every frame while the runner walks over a standing track (U-turn, goal exit):
    // the track stays put, and the goal is scored once.
    public void holdTrack() {
        updateHold();
        if (GameState.reachedGoal == 1 && !settled) {
            settleStage();
        }
    }

    // The goal is in sight: time bonus and rates are counted. Under the target score the runner
    // leaves without the goal (exiting) and MainCanvas retries the stage.
    private static void settleStage() {
        // Set first, so holdTrack, which is called every frame, settles the stage only once.
        settled = true;
        if (GameState.spriteIndex == 7) {
            GameState.spriteIndex = GameState.normalSprite;
        }
        // These are the par ticks for the course. 32 columns of 22 px give 32 * 22 * 3 / 8 = 264.
        // Finishing in 200 ticks gives a time bonus of 64 / 10 = 6; at or over par the bonus is 0.
        int par = GameState.courseLength * GameState.columnWidth * 3 / (2 * 4);
        GameState.timeBonus = (short) (Math.max(0, par - stageTicks) / 10);
        GameState.ratePercent = goodMoves + badMoves == 0 ? 100 : goodMoves * 100 / (goodMoves + badMoves);
        GameState.hitCount = bestCombo;
        updateScore();
        // Under the target the goal codes are wiped, so the runner walks past where the goal was
        // and leaves (exiting). restartStage reloads the track.
        if (GameState.stageScore < GameState.targetScore) {
            GameState.reachedGoal = 0;
            GameState.exiting = 1;
            for (int i = 0; i < TRACK; i++) {
                if (GameState.track[0][i] == GOAL) {
                    GameState.track[0][i] = 0;
                }
            }
        }
    }

    // The runner has left the screen: the view is set back, and a stage ended under its target is
    // marked finished (stagePhase 2) for MainCanvas.
    public void resetView() {
        GameState.moveOffset = 0;
        GameState.offsetX = 0;
        GameState.reachedGoal = 0;
        if (GameState.exiting == 1) {
            GameState.exiting = 0;
            GameState.stagePhase = 2;
            exitDone = true;
        }
    }

    // End of a U-turn (before the side flips and trackIndex jumps to turnTarget): the columns walked
    // over are passed, so the strokes queued beyond the turn stay on their columns.
    public static void onTurn() {
        // This counts the columns from trackIndex to turnTarget, wrapping, e.g. 45 to 3 is 6. They
        // are passed without moving trackIndex, which the caller sets.
        int delta = (GameState.turnTarget - GameState.trackIndex + TRACK) % TRACK;
        for (int i = 0; i < delta; i++) {
            MainCanvas.platform.shiftTrack(1);
            if (GameState.gameMode == 0) {
                GameState.runDistance++;
            }
            passColumn();
        }
        GameState.stalled = 0;
    }

    // ---- Input ----

    // Story and extra stage keys 1-6: stroke 3 up, 2 flat, 1 down goes on the next open gap ahead,
    // action 4 dash, 5 jump, 6 high jump on the next obstacle ahead.
    // An action key inside a beat window counts as the beat instead.
    public void pressButton(int button) {
        if (miniGame()) {
            if (GameState.endScreen == 0) {
                switch (GameState.gameMode) {
                    case 1:
                        if (button == 10) {
                            runPress();
                        }
                        break;
                    case 2:
                        roadPress(button);
                        break;
                    case 3:
                        scenePress(button);
                        break;
                    case 4:
                        levelPress(button);
                        break;
                    case 5:
                        targetPress(button);
                        break;
                    default:
                        break;
                }
            }
            return;
        }
        if (GameState.gameMode != 0 && GameState.gameMode != 8 || button < 1 || button > 6) {
            return;
        }
        // An action key inside an open beat window is the beat, not a new stroke.
        if (button > 3 && GameState.attackState == 2 && GameState.holdFlag == 1) {
            beatHit();
            return;
        }
        int column = findColumn(button > 3, true);
        if (column < 0) {
            return;
        }
        // Slot (tileOffset + c) % RING holds the stroke of track column (trackIndex + c) % TRACK.
        // stepForward, stepBack, onTurn and modeScroll move both indexes together, and the pair
        // must stay in step or strokes land on the wrong columns.
        GameState.tileColumn[(GameState.tileOffset + column) % RING] = (byte) button;
        GameState.originX = GameState.side == 0 ? column * GameState.columnWidth
                : GameState.screenWidth - (column + 1) * GameState.columnWidth;
        GameState.originY = GameState.baseY - 3 * GameState.stepHeight;
    }

    // The first gap (or obstacle) ahead of the runner, the first one without a stroke when free is set.
    private static int findColumn(boolean action, boolean free) {
        // The search starts at column 2 because columns 0 and 1 are at or under the runner, too
        // late for a stroke. It stops before visibleColumns, the column still entering.
        for (int c = 2; c < GameState.visibleColumns; c++) {
            int code = GameState.track[0][(GameState.trackIndex + c) % TRACK];
            if ((!free || GameState.tileColumn[(GameState.tileOffset + c) % RING] == 0)
                    && (action ? isObstacle(code) : code == GAP)) {
                return c;
            }
        }
        return -1;
    }

    private static void beatHit() {
        GameState.justPressed = 1;
        GameState.holdFlag = 0;
        GameState.speedPending = 1;
        // The speed change waits in pendingSpeed, capped at 60.
        GameState.pendingSpeed = (short) Math.min(GameState.runSpeed + 10, MAX_SPEED);
        GameState.baseScore += 2;
        MainCanvas.platform.startEffect(4);
    }

    // Key 0: 0 = start the super run (gauge full), 1 = stop it.
    public void useSpecial(int request) {
        // The gauge must be full, and a request while the run is active does nothing.
        if (request == 0 && GameState.specialGauge >= 100 && GameState.specialActive == 0) {
            GameState.specialActive = 1;
            GameState.normalSprite = GameState.spriteIndex;
            GameState.spriteIndex = 7;
            GameState.boostLevel = 1;
            GameState.boostVisible = true;
            GameState.counterStyle = 1;
            // The super run scrolls at 6 against the normal 4; updateObstacles puts 4 back after
            // it ends.
            GameState.scrollSpeed = 6;
            startEffect(5);
        } else if (request == 1 && GameState.specialActive != 0) {
            endSpecial();
        }
    }

    private static void endSpecial() {
        GameState.specialActive = 0;
        GameState.spriteIndex = GameState.normalSprite;
        GameState.boostLevel = 0;
        GameState.boostVisible = false;
    }

    // Closes a beat window and forgets a beat press.
    public static void clearInput() {
        GameState.holdFlag = 0;
        GameState.justPressed = 0;
        GameState.delayTimer = 0;
    }

    // Opens a short key window during an action (EnemyAttack.update closes it after a few frames);
    // id 7 (cheat) scores the beat at once.
    public static void startBeatWindow(int kind, int id) {
        if (id == 7) {
            beatHit();
            return;
        }
        GameState.holdFlag = 1;
        // The window lasts 1 to 3, with id clamped; id 7 never opens one.
        GameState.delayTimer = (byte) Math.max(1, Math.min(3, id));
    }

    // 1 while a beat window is open.
    public static int isBeatWindowOpen() {
        return GameState.holdFlag;
    }

    // Keys while a pop-up is open (popupOpen 1): pages turn with OK, a key prompt wants its key.
    public void handleSubGameKey(int key) {
        // Both -5 and -6 count as OK.
        boolean ok = key == -5 || key == -6;
        if (GameState.menuState == 6) {
            if (ok) {
                GameState.menuState = 4;
                // After the unlock note the pop-up goes on with item UNLOCK_NOTE.
                GameState.collectedItem = UNLOCK_NOTE;
                GameState.popupPage = 0;
            }
            return;
        }
        if (GameState.menuState != 4) {
            if (ok) {
                // In other menu states OK just closes the pop-up.
                setSelectionState(0);
            }
            return;
        }
        int item = GameState.collectedItem;
        int kind = GameState.itemKinds[item];
        // Kind 0 items are text only: pages 0..count, closed once OK goes past the last. Other
        // kinds show pages 0..count-1, then wait for their key.
        boolean text = kind == 0 ? GameState.popupPage <= GameState.itemPageCounts[item] : GameState.popupPage < GameState.itemPageCounts[item];
        if (text) {
            if (ok) {
                GameState.popupPage++;
                if (kind == 0 && GameState.popupPage > GameState.itemPageCounts[item]) {
                    closeItem(item);
                }
            }
        } else if (key == (kind == 48 ? 48 : 48 + kind)) {
            closeItem(item);
            useKey(key);
        }
    }

    private void closeItem(int item) {
        setSelectionState(0);
        if (item == POWER_ITEM) {
            // The power item gives back two hits' worth, 200, capped at 600.
            setValue(0, Math.min(FULL_HEALTH, GameState.health + 2 * DAMAGE));
        }
    }

    // The key an item asked for does its job right away.
    private void useKey(int key) {
        // '0' fills the gauge and starts the super run. '1' to '3' map to strokes 3, 2, 1 (52 -
        // key, so '1' is up). '4' to '6' map to actions 4 to 6.
        if (key == 48) {
            GameState.specialGauge = 100;
            useSpecial(0);
        } else if (key <= 51) {
            pressButton(52 - key);
        } else {
            pressButton(key - 48);
        }
    }

    // Track codes 91-96 under the runner: mini-game n is unlocked (saved) and announced.
    public void unlockModeAt(int mode) {
        int segment = (GameState.trackIndex + 1) % TRACK;
        // Only the column right ahead of the runner counts. Codes 91..96 stand for modes 1..6.
        if (GameState.track[0][segment] != 90 + mode) {
            return;
        }
        // The code is wiped even when the mode is already open, so the trigger fires once per load
        // of the stage.
        GameState.track[0][segment] = 0;
        if (GameState.modeUnlocked[mode - 1] == 0) {
            GameState.modeUnlocked[mode - 1] = 1;
            saveSettings();
            GameState.unlockedMode = mode;
            pendingUnlock = mode;
            canvas.loadTutorialText(true);
        }
    }

    // 1 opens the pending unlock pop-up, 0 closes any pop-up and lets the runner go on.
    public void setSelectionState(int v) {
        // pendingUnlock is cleared here, so each unlock opens the pop-up once.
        if (v == 1 && pendingUnlock != 0) {
            pendingUnlock = 0;
            GameState.popupOpen = 1;
            GameState.menuState = 6;
            GameState.tick = 0;
            GameState.ready = 1;
            GameState.popupPage = 0;
        } else if (v == 0) {
            GameState.popupOpen = 0;
            GameState.menuState = 4;
            GameState.popupPage = 0;
            GameState.talkPage = 0;
            GameState.ready = 1;
        }
        // Always rerun, so the track stops or starts at once with the pop-up.
        updateHold();
    }

    // ---- Play rules (each frame while the runner is not in an animation) ----

    // The track stands still during the start count, a crash, a pop-up, a U-turn walk, the goal exit
    // and the game over.
    private static void updateHold() {
        // For the first 40 ticks (the start count) the track stands.
        boolean hold = GameState.tickCount < START_TICKS || GameState.crashed > 0 || GameState.popupOpen == 1
                || GameState.reachedGoal == 1 || GameState.exiting == 1 || GameState.turning == 1 || GameState.halted == 1;
        GameState.stalled = (byte) (hold ? 1 : 0);
    }

    // Obstacles: a queued action fires when its column is next to the runner. Also the running
    // timers: the super run drains the gauge, the coin bonus runs out, the stage time counts.
    public void updateObstacles() {
        skipKnownLesson();
        updateHold();
        // Time counts only on tick frames (every second frame) while the track moves. A full gauge
        // of 100 therefore lasts 100 ticks, or 200 frames.
        if (getTickState() == 1 && GameState.stalled == 0) {
            stageTicks++;
            if (GameState.powerTimer > 0) {
                GameState.powerTimer--;
            }
            if (GameState.specialActive != 0 && --GameState.specialGauge <= 0) {
                GameState.specialGauge = 0;
                endSpecial();
            }
        }
        // Outside the super run, the story and the extra stage always fall back to scroll speed 4.
        if (GameState.specialActive == 0 && (GameState.gameMode == 0 || GameState.gameMode == 8)) {
            GameState.scrollSpeed = 4;
            GameState.counterStyle = 0;
        }
        if (GameState.stalled == 0 && GameState.crashed == 0) {
            fireAction();
        }
    }

    // An item that teaches a key (kinds 1-6) is dropped before it opens when the player has
    // already drawn that piece on the gap or obstacle it is about.
    private static void skipKnownLesson() {
        // Track codes from 100 up name items, so code 103 is item 3. An item whose slot is 0 is
        // gone until resetGame brings the slots back.
        int item = GameState.track[0][(GameState.trackIndex + 1) % TRACK] - 100;
        if (item < 0 || item >= GameState.itemKinds.length || GameState.itemSlots[item] == 0) {
            return;
        }
        int kind = GameState.itemKinds[item];
        int column = kind >= 1 && kind <= 6 ? findColumn(kind > 3, false) : -1;
        // column > 0 also rules out -1 (nothing found). findColumn never returns 0 or 1.
        if (column > 0 && GameState.tileColumn[(GameState.tileOffset + column) % RING] != 0) {
            GameState.itemSlots[item] = 0;
        }
    }

    // An action stroke fires when its column is next to the runner (or under him, after another action).
    private void fireAction() {
        // An action stroke already in column 1 fires first, since the runner is on it after an
        // earlier action. Otherwise column 2 fires, the one next to the runner.
        int column = GameState.tileColumn[(GameState.tileOffset + 1) % RING] > 3 ? 1 : 2;
        int slot = (GameState.tileOffset + column) % RING;
        int stroke = GameState.tileColumn[slot];
        if (stroke < 4) {
            return;
        }
        // The stroke is used up here, so it fires once even if its column stays next to the runner
        // for several frames.
        GameState.tileColumn[slot] = 0;
        GameState.attackState = 2;
        GameState.shotStep = 0;
        GameState.immune = 1;
        GameState.actionType = stroke == 4 ? 3 : 1;
        GameState.level = stroke == 4 ? 1 : stroke - 3;
        // A wrong action still plays its animation but scores nothing.
        if (clears(stroke, GameState.track[0][(GameState.trackIndex + column) % TRACK])) {
            startEffect(3);
        }
    }

    // Coins: the one over the runner's column is picked up.
    public void checkCollisions() {
        if (GameState.gameMode == 3) {
            sceneRules();
            return;
        }
        if (GameState.gameMode == 4) {
            levelArrivals();
            return;
        }
        if (!trackMode()) {
            return;
        }
        int slot = (GameState.bubbleOffset + 1) % COINS;
        // The coin of column 1 counts once the runner is past its middle, e.g. scrollX 11 with 22
        // px columns.
        if (GameState.bubbleFlags[slot] == 0 && GameState.scrollX >= GameState.columnWidth / 2) {
            GameState.bubbleFlags[slot] = 1;
            GameState.bonusCount++;
            if (GameState.gameMode == 0) {
                // Coins score points only in the story (2 while the power timer runs). In the
                // extra stage they count through bonusCount in updateScore.
                GameState.baseScore += GameState.powerTimer > 0 ? 2 : 1;
            }
            startEffect(6);
            updateScore();
        }
    }

    // While crashed: the world is pushed back px pixels a frame until the crash distance is used up.
    public void pushBack(int px) {
        if (pushLeft > 0) {
            // The push never goes further than the distance that is left.
            int step = Math.min(px, pushLeft);
            pushLeft -= step;
            scroll(0, step);
        }
    }

    // The crash runs for a few ticks; then the runner goes on, the gap in front of him again.
    public void updateCrash() {
        if (getTickState() == 1) {
            GameState.crashTimer++;
            // crashFrame runs 0..3.
            GameState.crashFrame = GameState.crashTimer % 4;
        }
        // The crash ends only after at least 8 ticks and with the push-back finished.
        if (GameState.crashTimer >= CRASH_TICKS && pushLeft == 0) {
            GameState.crashed = 0;
            GameState.crashTimer = 0;
            GameState.soundPending = 0;
        }
    }

    // End of an action's movement: the runner lands, the beat window closes. Landing (dir 1) on a
    // gap puts the right stroke under him.
    public void endScroll(int dir) {
        GameState.offsetX = 0;
        // Modes 2-6 keep their own stroke slots. The landing rules below would put gap strokes
        // into them.
        if (ownRules()) {
            return;
        }
        GameState.pendingX = 0;
        GameState.immune = 0;
        clearInput();
        int segment = (GameState.trackIndex + 1) % TRACK;
        int slot = (GameState.tileOffset + 1) % RING;
        // Only a forward landing on a gap that has no stroke yet fills it. A gap already drawn
        // keeps its stroke.
        if (dir == 1 && GameState.track[0][segment] == GAP && GameState.tileColumn[slot] == 0) {
            GameState.tileColumn[slot] = (byte) expectedStroke(segment);
        }
    }

    // Feedback and scoring of an event: 1 right stroke, 2 hit or crash, 3 obstacle cleared,
    // 4 beat caught, 5 super run, 6 coin.
    public void startEffect(int type) {
        switch (type) {
            case 1:
            case 3:
                // position only grows on forward steps. After a knock-back the same gap is passed
                // at a position already scored, so it does not score twice. Obstacles (type 3) do
                // not move scoredAt.
                if (type == 1 && position <= scoredAt) {
                    break;
                }
                scoredAt = type == 1 ? position : scoredAt;
                goodMove();
                GameState.effectType = (byte) (type == 1 ? 1 : 2);
                GameState.effectVariant = 1;
                GameState.effectFrame = 1;
                GameState.effectX = (short) (GameState.side == 0 ? 2 * GameState.columnWidth
                        : GameState.screenWidth - 3 * GameState.columnWidth);
                GameState.effectY = (short) (GameState.baseY - 3 * GameState.stepHeight);
                break;
            case 2:
                badMove();
                GameState.effectType = 2;
                GameState.effectVariant = 0;
                GameState.effectFrame = 1;
                GameState.effectY = (short) (GameState.upperY + 10);
                break;
            case 4:
                GameState.effectType = 2;
                GameState.effectVariant = 2;
                GameState.effectFrame = 1;
                GameState.effectY = (short) (GameState.upperY + 10);
                updateScore();
                break;
            case 5:
                GameState.riseShown = 1;
                GameState.riseFrame = 1;
                break;
            default:
                if (GameState.flyShown == 0) {
                    GameState.flyShown = 1;
                    GameState.flyFrame = 1;
                    GameState.flyX = 0;
                }
                break;
        }
    }

    private void goodMove() {
        goodMoves++;
        GameState.combo++;
        bestCombo = Math.max(bestCombo, GameState.combo);
        GameState.baseScore += MOVE_POINTS;
        // The combo bonus grows by combo - 1, capped at 10. The first move of a combo adds 0, the
        // fifth adds 4, and the twelfth and later add 10 each.
        GameState.comboBonus += Math.min(GameState.combo - 1, 10);
        GameState.comboFrame = 1;
        if (GameState.specialActive == 0) {
            // Each good move adds 10 to the gauge (clamped at 100 by setValue), so ten good moves
            // allow a super run.
            setValue(1, GameState.specialGauge + 10);
        }
        // Every fifth combo step adds 10 while the speed is below 60: 40 at the start, 50 at combo
        // 5, 60 at combo 10.
        if (GameState.combo % 5 == 0 && GameState.runSpeed < MAX_SPEED) {
            setValue(3, GameState.runSpeed + 10);
        }
        GameState.speedShown = 1;
        GameState.speedTimer = 0;
        updateScore();
    }

    // A crash or a hit: energy and combo go. A crash also pushes the runner back before the gap and
    // wipes the wrong stroke, so it can be drawn again.
    private void badMove() {
        badMoves++;
        GameState.combo = 0;
        // Six hits take the full 600 to 0. setValue keeps energy from going below 0.
        setValue(0, GameState.health - DAMAGE);
        if (GameState.crashed == 1) {
            // Column 1 is the gap the runner crashed on. Its wrong stroke is wiped so it can be
            // drawn again.
            GameState.tileColumn[(GameState.tileOffset + 1) % RING] = 0;
            // The push distance is the part of the column already covered plus one and a half
            // columns. For example, scrollX 5 with 22 px columns gives 5 + 22 + 11 = 38 px, enough
            // to bring the gap back in front.
            pushLeft = GameState.scrollX + GameState.columnWidth + GameState.columnWidth / 2;
            GameState.stalled = 1;
        }
        updateScore();
    }

    // The HUD counter shows the score. Story: base + combo + time bonus. Extra stage: moves and
    // combos (itemCount) plus coins, also kept in timeBonus for its best score.
    private static void updateScore() {
        if (GameState.gameMode == 8) {
            // Example for the extra stage: base 30, combo bonus 12, 5 coins and a running combo of
            // 3 give itemCount 42, timeBonus 47 and a shown score of 50.
            GameState.itemCount = (short) (GameState.baseScore + GameState.comboBonus);
            GameState.timeBonus = (short) (GameState.itemCount + GameState.bonusCount);
            GameState.stageScore = GameState.timeBonus + GameState.combo;
        } else {
            GameState.stageScore = GameState.baseScore + GameState.comboBonus + GameState.timeBonus;
        }
        // The HUD shows at most 999; stageScore itself is not capped.
        GameState.counter = (short) Math.min(999, GameState.stageScore);
    }

    // Play values: 0 energy (with its +/- pop-up), 1 special gauge, 3 running speed.
    public void setValue(int slot, int v) {
        // In modes 2-6 speed changes go through setSpeed, which also sets scrollSpeed.
        if (ownRules() && slot == 3) {
            setSpeed(v);
            return;
        }
        switch (slot) {
            case 0:
                int change = v - GameState.health;
                // popupType 1 shows a gain and 2 a loss, with the value shown without a sign.
                // Going from 600 to 500 gives type 2 and value 100.
                GameState.popupType = (byte) (change >= 0 ? 1 : 2);
                GameState.popupValue = (short) (change >= 0 ? change : -change);
                GameState.popupTimer = 0;
                if (change < 0) {
                    GameState.barJitter = 6;
                }
                // Only the floor is kept here. Callers that heal cap the top themselves.
                GameState.health = (short) Math.max(0, v);
                break;
            case 1:
                // The gauge is stored as a byte, so it is clamped to 0..100 first.
                GameState.specialGauge = (byte) Math.max(0, Math.min(100, v));
                break;
            case 3:
                applySpeed(v);
                break;
            default:
                break;
        }
    }

    // The running speed sets the frame delay (speedBoost ms faster than the base speed 40).
    private static void applySpeed(int speed) {
        GameState.runSpeed = speed;
        GameState.speedBoost = speed - BASE_SPEED;
        // The frame delay is in ms. With baseDelay 70, delayAdjust 0 and speedLevel 1, speed 40
        // gives 70 + 50 - 5 - 0 = 115 and speed 60 gives 95. At speed 40, speedLevel 0 gives 170
        // and speedLevel 2 gives 60.
        canvas.setFrameDelay(GameState.baseDelay + (2 - GameState.speedLevel) * 50 - GameState.speedLevel * 5
                - GameState.speedBoost + GameState.delayAdjust);
    }

    // Mini-game HUD, every frame: MAX is the best value so far (value) or the current one (count),
    // COMBO the combo; a count past the saved best raises the "New record" banner once a run.
    public static void setSlotValue(int value, short count) {
        if (!miniGame() || GameState.stagePhase != 0) {
            return;
        }
        // runMaxCombo keeps the run's best, because the combo itself resets on each hit.
        if (GameState.combo > runMaxCombo) {
            runMaxCombo = GameState.combo;
        }
        // MAX shows whichever is higher, the saved best or this run's count.
        setHud(count > value ? count : value, GameState.combo);
        // recordShown limits the banner to once a run. count > 0 keeps a saved best of 0 from
        // raising the banner at the start.
        if (!recordShown && count > savedResult(GameState.gameMode) && count > 0) {
            recordShown = true;
            GameState.newScoreShown = 1;     // the "New record" banner
            GameState.newScoreFrame = 0;
        }
    }

    // Height of the road surface at screen x, from the track around the runner.
    public static int roadY(int x) {
        // Side 1 runs right to left, so x is measured from the right edge.
        int offset = GameState.side == 0 ? x + GameState.scrollX : GameState.screenWidth + GameState.scrollX - x;
        int column = Math.max(0, offset) / GameState.columnWidth;
        int within = Math.max(0, offset) % GameState.columnWidth;
        int level = 0;
        // Heights are relative to column 1, the runner's, and each column's step is the rise into
        // it. Columns 2 and up add their steps; column 0 subtracts the step of column 1.
        for (int c = 2; c <= column; c++) {
            level += GameState.track[1][(GameState.trackIndex + c) % TRACK];
        }
        for (int c = 1; c > column; c--) {
            level -= GameState.track[1][(GameState.trackIndex + c) % TRACK];
        }
        int code = GameState.track[0][(GameState.trackIndex + column) % TRACK];
        int y = GameState.baseY + GameState.offsetY - level * GameState.stepHeight;
        // Code 1 slopes up across the column; code 2 slopes down from one step high. With 22 px
        // columns and 11 px steps, a point 11 px into a code 1 column is 11 * 11 / 22 = 5 px
        // higher.
        if (code == 1) {
            y -= GameState.stepHeight * within / GameState.columnWidth;
        } else if (code == 2) {
            y -= GameState.stepHeight - GameState.stepHeight * within / GameState.columnWidth;
        }
        return y;
    }

    // ---- The mini-games (gameMode 1-6) ----

    private static final int MODES_RECORD = 4;                     // RMS: 6 x (best result, best combo)
    private static final int ENERGY = 200;                          // modes 2-6: 10 bar segments
    private static final int HIT = 20;                              // a burst in mode 5 costs as much
    private static final int FALL = 40;
    /**
     * Indexed by mode 0..6.
     */
    private static final byte[] SPRITE_SET = {0, 6, 3, 4, 5, 6, 3};
    private static final int[] START_SPEED = {0, 0, 4, 3, 4, 2, 2}; // px per tick (2, 3, 4) or frame (5, 6)
    private static final int[] TOP_SPEED = {0, 0, 5, 6, 4, 3, 4};
    private static final byte[] SCENE_OBSTACLES = {10, 13, 11};
    private static final byte[] LANE_ROW = {0, 4, 2, 0};          // lane 1 top, 2 middle, 3 bottom
    /**
     * Index i is mode i + 1, compared with the stages cleared in unlockModes.
     */
    private static final int[] UNLOCK_AT = {6, 8, 10, 12, 13, 14};  // story stages cleared

    private static boolean modeActive;      // a mini-game was started and not yet left (endGame)
    private static boolean recordShown;     // "new record" banner already shown in this run
    private static int runMaxCombo;         // best combo of this run (shown on the result panel)
    private static int runLock;             // mode 1: track segment whose passing unlocks the button, -1 none
    private static int topSpeed;            // modes 2/3: speed the runner recovers to (score / 10)
    private static int cooldown;            // columns until the next spawn may happen
    private static int aimPx;               // modes 2/5: height of the current shot, read by aimHeight()
    private static int aimRow;              // mode 5: aimed row 0..3
    private static int koFrame;             // mode 2: knocked-out doodle animation frame, 0 = none
    private static int koX;                 // modes 2/3: position of the knocked-out doodle / spark
    private static int koY;
    private static int koCode;
    private static boolean crossing;        // mode 3: the runner is over the gap zone
    private static boolean crossHit;        // mode 3: hit during this crossing
    private static int sceneHeart;          // mode 3: 0 none, 1..8 bob phase of the heart over the gap
    private static int signalTimer;         // mode 4: frames the pen signals stay up
    private static int holeLeft;            // mode 6 terrain: hole columns still to place
    private static int coinRun;             // mode 6 terrain: coins still to place in coinLane
    private static int coinLane;
    private static int[] actorX = new int[6];      // mode 6 enemies: x and lane (0 = free slot)
    private static byte[] actorLane = new byte[6];

    private static boolean miniGame() {
        return GameState.gameMode >= 1 && GameState.gameMode <= 6;
    }

    // Modes 2-6 run on their own rules; mode 1 runs on the story engine.
    private static boolean ownRules() {
        return GameState.gameMode >= 2 && GameState.gameMode <= 6;
    }

    private static int rnd(int n) {
        return GameState.randomInt(0, n);
    }

    // Energy gone in a mini-game (EnemyAttack.updateCrashState has set state 8, the result panel):
    // the bests are kept only when beaten.
    public void showGameOver() {
        if (!miniGame()) {
            return;
        }
        int mode = GameState.gameMode;
        int result = modeResult();
        int oldResult = savedResult(mode);
        int oldCombo = savedCombo(mode);
        // The live combo is overwritten here so the panel shows the run's best.
        GameState.combo = (short) runMaxCombo;      // the result panel shows the run's best combo
        // Result and combo bests are kept separately. A better result with a weaker combo keeps
        // the old combo, and the record is saved only when one of them improved.
        if (result > oldResult || runMaxCombo > oldCombo) {
            setBest(mode, Math.max(result, oldResult), Math.max(runMaxCombo, oldCombo));
            saveModeRecords();
        }
        GameState.attackState = 0;
        GameState.menuIndex = 0;
        canvas.stopEffects();
        vibrate(0, 300);
    }

    // Height of the shot in px (modes 2 and 5).
    public static int aimHeight() {
        return aimPx;
    }

    // A mini-game hit (a burst in mode 5, every hit below): energy down through setValue(0, v)
    // (minus pop-up, bar jitter), the combo broken.
    public static void applyDamage(int kind, int amount) {
        // Once the result panel is up, hits no longer count.
        if (GameState.endScreen != 0) {
            return;
        }
        MainCanvas.platform.setValue(0, GameState.health - amount);
        GameState.hitTimer = 1;
        GameState.combo = 0;
        // A hit breaks the combo and its bonus.
        GameState.comboBonus = 0;
        GameState.comboTimer = 0;
        vibrate(kind, 100);
        canvas.playEffect(20, false);
    }

    // Mode 5: the pen companion beside the runner.
    public void drawCompanion() {
        if (GameState.gameMode != 5) {
            return;
        }
        // the pen companion marks the aimed row, left of the runner
        GameState.drawImage(GameState.columnWidth / 2, GameState.baseY + GameState.offsetY - GameState.columnWidth * aimRow - GameState.stepHeight,
                MainCanvas.penFrames[1 + (GameState.frameCounter % 2) * 5]);
    }

    // Mode 2, after the runner: the knocked-out doodle flies off.
    public void drawOverlay() {
        if (GameState.gameMode != 2 || koFrame == 0) {
            return;
        }
        GameState.setMirror(1);
        // Doodle codes 4..6 use sprite frames 2..4. The doodle moves 4 px right and 8 px up a
        // frame for 10 frames.
        GameState.drawSprite(koX + koFrame * 4, koY - koFrame * 8, MainCanvas.uiSprites[GameState.spriteIndex], koCode - 2);
        GameState.setMirror(0);
        if (++koFrame > 10) {
            koFrame = 0;
        }
    }

    // Mode 5 column step (before trackIndex moves): clears the passing columns, places new obstacles.
    public void advanceTrack() {
        if (GameState.gameMode != 5) {
            return;
        }
        int t = GameState.trackIndex;
        // Grid columns wrap at 30, not at TRACK.
        int far = (t + GameState.visibleColumns) % 30;      // enters at the right edge after the step
        for (int row = 0; row < 4; row++) {
            // Both the leaving and the entering column are cleared before new obstacles go in,
            // since the 30 grid columns are reused as a ring.
            GameState.obstacleGrid[row][t] = 0;
            GameState.obstacleGrid[row][far] = 0;
        }
        // Difficulty grows with distance. runDistance 120 gives level 30, a 65% chance of an
        // obstacle and a 15% chance of a second.
        int level = Math.min(40, GameState.runDistance / 4);
        if (--cooldown <= 0 && rnd(100) < 35 + level) {
            GameState.obstacleGrid[rnd(4)][far] = 1;
            if (level > 25 && rnd(100) < level - 15) {
                GameState.obstacleGrid[rnd(4)][far] = 1;
            }
            // cooldown 1 allows another obstacle in the very next column; 2 leaves at least one
            // column free.
            cooldown = level > 20 ? 1 : 2;
        }
        // Every 60 columns scrollSpeed rises by 1, up to 3, and the counter shows it times 10.
        if (GameState.runDistance % 60 == 59 && GameState.scrollSpeed < TOP_SPEED[5]) {
            GameState.scrollSpeed++;
            GameState.counter = (short) (GameState.scrollSpeed * 10);
        }
    }

    // Mode 3, the runner near an edge: the challenge of the next crossing; may also post a doodle
    // (gateState 4..6) at the gap edge.
    public static int nextObjectType() {
        if (GameState.gameMode != 3) {
            return 0;
        }
        // n is the crossings so far, capped at 15. At 0: doodle 25%, gap 30%, obstacle 20%, free
        // 50%. At 15: doodle 70%, gap 60%, obstacle 20%, free 20%.
        int n = Math.min(GameState.modeThreeResult, 15);
        // gateState 4..6 equals the key (4, 5 or 6) that beats the doodle in scenePress.
        GameState.gateState = (byte) (rnd(100) < 25 + n * 3 ? 4 + rnd(3) : 0);
        int r = rnd(100);
        if (r < 30 + n * 2) {
            return 15;                                      // open gap
        }
        if (r < 50 + n * 2) {
            return SCENE_OBSTACLES[rnd(SCENE_OBSTACLES.length)];
        }
        return 0;                                           // free crossing
    }

    // Mode 3: the heart over the gap bobs.
    public void updateSceneObjects() {
        if (GameState.gameMode != 3) {
            return;
        }
        GameState.holdFlag = GameState.paused;
        if (sceneHeart > 0 && getTickState() == 1) {
            // The phase runs 1..8 and wraps, since 8 % 8 + 1 = 1.
            sceneHeart = sceneHeart % 8 + 1;
        }
    }

    // Mode 3: the heart over the gap, the spark of a beaten doodle.
    public void drawSceneObjects() {
        if (GameState.gameMode != 3) {
            return;
        }
        int y = GameState.baseY + GameState.offsetY;
        if (sceneHeart > 0) {
            // In phases 5..8 the heart sits 2 px lower, which gives the bob.
            GameState.drawImage(GameState.centerX - GameState.columnWidth / 2, y - 3 * GameState.columnWidth + (sceneHeart > 4 ? 2 : 0), MainCanvas.lifeFrames[1]);
        }
        if (GameState.objectBlink > 0) {
            GameState.drawImage(koX, koY, MainCanvas.effectFrames[GameState.objectBlink % 2]);
        }
    }

    // Mode 4: the reach marks.
    public static void drawLevelItems() {
        if (GameState.gameMode != 4) {
            return;
        }
        int y = GameState.baseY + GameState.offsetY;
        int reach = 3 * GameState.columnWidth;
        GameState.setColor(192, 192, 192);
        GameState.drawLine(GameState.centerX - reach, y - GameState.columnWidth, GameState.centerX - reach, y - 2);
        GameState.drawLine(GameState.centerX + reach, y - GameState.columnWidth, GameState.centerX + reach, y - 2);
    }

    // Mode 4: a new item in a free slot. Slot types: 1/2 doodle from left/right, 3/4 coin, 5/6 heart
    // (odd = from the left).
    public static void spawnLevelItem() {
        if (GameState.gameMode != 4 || GameState.endScreen != 0) {
            return;
        }
        int i = 0;
        // At most 10 items exist at once; with every slot taken nothing spawns.
        while (i < 10 && GameState.slotTypes[i] != 0) {
            i++;
        }
        if (i == 10) {
            return;
        }
        int side = rnd(2);
        int r = rnd(100);
        // The doodle chance grows by 1% every 120 ticks, from 35% up to 60% at 3000 ticks. Of the
        // rest, r above 90 gives a heart only while energy is below full; otherwise a coin.
        int kind = r < 35 + Math.min(25, GameState.tickCount / 120) ? 1 : (r > 90 && GameState.health < ENERGY ? 3 : 2);
        // Kinds 1 (doodle), 2 (coin) and 3 (heart) become types 1/2, 3/4 and 5/6. The odd type
        // comes from the left (side 0).
        GameState.slotTypes[i] = (byte) (kind * 2 - 1 + side);
        GameState.slotX[i] = (short) (side == 0 ? -GameState.columnWidth : GameState.screenWidth);
        // Doodles roll on the ground; coins and hearts roll one column above it.
        GameState.slotY[i] = (short) (GameState.baseY + GameState.offsetY - (kind == 1 ? 0 : GameState.columnWidth));
        if (side == 0) {
            GameState.leftMarker = 8;
        } else {
            GameState.rightMarker = 8;
        }
    }

    // Mode 4: the items roll in by spawnSpeed px per tick.
    public static void updateLevelItems() {
        if (GameState.gameMode != 4 || getTickState() != 1) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            if (GameState.slotTypes[i] != 0) {
                // Odd types move right from the left edge; even types move left.
                GameState.slotX[i] += GameState.slotTypes[i] % 2 == 1 ? GameState.spawnSpeed : -GameState.spawnSpeed;
            }
        }
    }

    // Mode 4: signal and marker timers, the late speed-up, the counter.
    public void updateLevelObjects() {
        if (GameState.gameMode != 4) {
            return;
        }
        if (signalTimer > 0 && --signalTimer == 0) {
            GameState.leftSignal = 0;
            GameState.rightSignal = 0;
        }
        if (GameState.leftMarker > 0) {
            GameState.leftMarker--;
        }
        if (GameState.rightMarker > 0) {
            GameState.rightMarker--;
        }
        // After 3000 ticks the interval drops by 1 every 500 ticks, down to 8.
        if (getTickState() == 1 && GameState.tickCount > 3000 && GameState.tickCount % 500 == 0 && GameState.spawnInterval > 8) {
            GameState.spawnInterval--;
        }
        GameState.counter = (short) (GameState.spawnSpeed * 10);
    }

    // Mode 6: key 1/up, 2/fire/right, 3/down choose the lane.
    public void pressLane(int lane) {
        if (GameState.gameMode != 6 || GameState.endScreen != 0 || GameState.attackState != 0) {
            return;
        }
        GameState.laneIndex = lane;
    }

    // Mode 6, every frame the road moves: the enemies run in.
    public void updateBackground() {
        if (GameState.gameMode != 6) {
            return;
        }
        for (int i = 0; i < 6; i++) {
            if (actorLane[i] != 0) {
                // Enemies move 1 px a frame faster than the road.
                actorX[i] -= GameState.scrollSpeed + 1;
                if (actorX[i] < -GameState.columnWidth) {
                    actorLane[i] = 0;
                }
            }
        }
    }

    // Mode 6 column step (before trackIndex moves): the column leaving is cleared, the speed rises.
    public static void advanceStep() {
        if (GameState.gameMode != 6) {
            return;
        }
        for (int row = 0; row < 6; row++) {
            GameState.markers[row][GameState.trackIndex] = 0;   // the column leaving on the left
        }
        if (GameState.runDistance % 100 == 99 && GameState.scrollSpeed < TOP_SPEED[6]) {
            GameState.scrollSpeed++;
            GameState.counter = (short) (GameState.scrollSpeed * 10);
        }
    }

    // Mode 6: a lane timer ran out (lane 1..3), an enemy may enter there.
    public static void spawnEnemy(int lane) {
        if (GameState.gameMode != 6 || GameState.endScreen != 0) {
            return;
        }
        // fresh counts enemies still within the last two columns on the right. The spawn chance
        // grows from 50% by 1% every 5 columns, up to 90% at 200.
        int free = -1;
        int fresh = 0;
        for (int i = 0; i < 6; i++) {
            if (actorLane[i] == 0) {
                if (free < 0) {
                    free = i;
                }
            } else if (actorX[i] > GameState.screenWidth - 2 * GameState.columnWidth) {
                fresh++;
            }
        }
        // never close all three lanes at once
        if (free < 0 || fresh >= 2 || rnd(100) >= 50 + Math.min(40, GameState.runDistance / 5)) {
            return;
        }
        actorLane[free] = (byte) lane;
        actorX[free] = GameState.screenWidth + GameState.columnWidth;
    }

    // Mode 6, after the column step: the column entering on the right.
    public void spawnTerrain() {
        if (GameState.gameMode != 6) {
            return;
        }
        terrainColumn((GameState.trackIndex + GameState.visibleColumns) % 30, false);
    }

    // Mode 6, end of the fall: respawn in the middle lane.
    public static void startRound() {
        if (GameState.gameMode != 6) {
            return;
        }
        GameState.laneIndex = 2;
        GameState.playerLift = (short) laneLift(2);
        // The 4 columns from the runner are cleared and enemies within 5 columns are removed, so
        // the respawn does not start on a hit.
        for (int c = 0; c < 4; c++) {
            for (int row = 0; row < 6; row++) {
                GameState.markers[row][(GameState.trackIndex + c) % 30] = 0;
            }
        }
        for (int i = 0; i < 6; i++) {
            if (actorX[i] < 5 * GameState.columnWidth) {
                actorLane[i] = 0;
            }
        }
    }

    // Modes 2 and 5: the far line with posts running at half speed; mode 5 adds the guide lines of
    // its four rows.
    public void drawBackground() {
        if (GameState.gameMode != 2 && GameState.gameMode != 5) {
            return;
        }
        int far = GameState.baseY + GameState.offsetY - 3 * GameState.columnWidth;
        int span = 2 * GameState.columnWidth;
        // Posts every two columns move at half the world's speed. With 22 px columns, 10 columns
        // gone and scrollX 4 give (220 + 4) / 2 % 44 = 24 px.
        int shift = ((GameState.runDistance * GameState.columnWidth + GameState.scrollX) / 2) % span;
        GameState.setColor(155, 155, 155);
        GameState.drawHLine(0, GameState.screenWidth, far);
        for (int x = -shift; x < GameState.screenWidth; x += span) {
            GameState.drawLine(x, far, x, far - GameState.stepHeight);
        }
        if (GameState.gameMode == 5) {
            GameState.setColor(225, 225, 225);
            for (int row = 1; row < 4; row++) {
                GameState.drawHLine(0, GameState.screenWidth, GameState.baseY + GameState.offsetY - GameState.columnWidth * row);
            }
        }
    }

    public void drawActors() {
        if (GameState.gameMode == 2) {
            roadActors();
        } else if (GameState.gameMode == 5) {
            targetActors();
        } else if (GameState.gameMode == 6) {
            laneActors();
        }
    }

    // ---- Start of a mini-game ----

    // Modes 2-6: a full start of their own (no scroll-in: MainCanvas would draw the story playfield
    // over the mode while GameState.scrolling is set).
    private void startMode() {
        int mode = GameState.gameMode;
        resetStage();
        resetRunner();
        modeActive = true;
        GameState.frozen = 0;
        GameState.scrollHold = 0;
        GameState.scrolling = false;
        GameState.actionTimer = 0;
        GameState.hitTimer = 0;
        GameState.landTimer = 0;
        GameState.jumpState = 0;
        GameState.jumpFrame = 7;
        GameState.tickCount = 0;
        GameState.offsetY = 0;
        GameState.playerLift = 0;
        GameState.health = ENERGY;
        GameState.travelCount = 0;
        GameState.modeTwoResult = 0;
        GameState.modeThreeResult = 0;
        GameState.newScoreShown = 0;
        GameState.counterStyle = 0;
        GameState.trackType = 2;                    // no story pen in modes 2-6
        GameState.spriteIndex = SPRITE_SET[mode];
        GameState.normalSprite = GameState.spriteIndex;
        recordShown = false;
        runMaxCombo = 0;
        // The first spawn waits at least 6 columns.
        cooldown = 6;
        aimPx = 0;
        aimRow = 0;
        koFrame = 0;
        signalTimer = 0;
        crossing = false;
        sceneHeart = 0;
        topSpeed = START_SPEED[mode];
        // applySpeed first sets the frame delay for the chosen game speed with no boost. setSpeed
        // then overwrites runSpeed, so the mode's speed does not change the delay.
        applySpeed(BASE_SPEED);                     // the frame delay of the chosen game speed
        setSpeed(topSpeed * 10);
        setHud(savedResult(mode), 0);
        switch (mode) {
            case 2:
                GameState.groundLineCount = 3;
                break;
            case 3:
                GameState.slideX = (short) (GameState.columnWidth + 2);
                // gapHalfWidth is widened for modes 3 and 4; endGame calls initPositions to set it
                // back.
                GameState.gapHalfWidth = GameState.columnWidth;
                GameState.objectType = 0;
                GameState.gateState = 0;
                GameState.typeChosen = 0;
                GameState.objectBlink = 0;
                GameState.liftOffset = 0;
                break;
            case 4:
                GameState.gapHalfWidth = GameState.columnWidth;
                GameState.spawnInterval = 22;
                GameState.spawnSpeed = 2;
                GameState.spawnTimer = 0;
                GameState.leftSignal = 0;
                GameState.rightSignal = 0;
                GameState.leftMarker = 0;
                GameState.rightMarker = 0;
                GameState.jumpHeight = 0;
                break;
            case 5:
                GameState.bonusState = 0;
                GameState.counter = (short) (GameState.scrollSpeed * 10);
                break;
            case 6:
                GameState.spawnTimer1 = 0;
                GameState.spawnTimer2 = 0;
                GameState.spawnTimer3 = 0;
                GameState.spawnInterval1 = 9;
                GameState.spawnInterval2 = 12;
                GameState.spawnInterval3 = 7;
                GameState.levelFlag = 0;
                GameState.introFrame = 0;
                GameState.introY = 0;
                GameState.counter = (short) (GameState.scrollSpeed * 10);
                break;
            default:
                break;
        }
        buildModeData();
    }

    // Fresh per-column data of modes 2-6 (startMode, and loadStageData(7, true) from the mode select).
    private static void buildModeData() {
        for (int i = 0; i < TRACK; i++) {
            GameState.track[0][i] = 0;              // no story track in modes 2-6
            GameState.track[1][i] = 0;
        }
        for (int i = 0; i < RING; i++) {
            GameState.tileColumn[i] = 0;
        }
        for (int c = 0; c < 30; c++) {
            GameState.waveFlags[c] = 0;
            GameState.waveSlopes[c] = 2;
            for (int row = 0; row < 6; row++) {
                GameState.markers[row][c] = 0;
                if (row < 4) {
                    GameState.obstacleGrid[row][c] = 0;
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            GameState.slotTypes[i] = 0;
        }
        for (int i = 0; i < 6; i++) {
            actorLane[i] = 0;
        }
        if (GameState.gameMode == 6) {
            holeLeft = 0;
            coinRun = 0;
            GameState.laneIndex = 2;
            GameState.playerLift = (short) laneLift(2);
            // Columns 0..visibleColumns are built, and the first 4 are safe: flat, with no
            // markers.
            for (int c = 0; c <= GameState.visibleColumns; c++) {
                terrainColumn(c, c < 4);
            }
        }
    }

    // Mode 1, after the story start: run flags, the target box (EnemyAttack.drawCursorMarkers draws
    // transFrames around columns 2..3, where a press counts), the HUD MAX from the saved best.
    private static void startRun() {
        modeActive = true;
        recordShown = false;
        runMaxCombo = 0;
        runLock = -1;
        GameState.trackType = 0;
        GameState.edgeL = 2 * GameState.columnWidth;
        // The box runs from column 2 to 8 px short of column 4, the columns where runPress places
        // strokes.
        GameState.edgeR = 4 * GameState.columnWidth - 8;
        setHud(savedResult(1), 0);
    }

    // ---- Shared helpers ----

    // Modes 2-6: GameState.runSpeed is the speed value (a knock takes 10 off it), scrollSpeed follows.
    private static void setSpeed(int v) {
        GameState.runSpeed = v;
        GameState.counter = (short) v;
        // scrollSpeed is a tenth of the value, at least 2: 45 gives 4, and 15 gives 2.
        GameState.scrollSpeed = (short) (v / 10 < 2 ? 2 : v / 10);
    }

    private static void recoverSpeed() {
        if (GameState.runSpeed < topSpeed * 10) {
            setSpeed(GameState.runSpeed + 10);
        }
    }

    private static void heal(int amount) {
        MainCanvas.platform.setValue(0, Math.min(ENERGY, GameState.health + amount));
    }

    // A success: combo up (with its pop-up), spark at (x, y).
    private static void scoreHit(int x, int y) {
        GameState.combo++;
        if (GameState.combo > runMaxCombo) {
            runMaxCombo = GameState.combo;
        }
        GameState.comboFrame = 1;
        GameState.effectType = 1;
        GameState.effectFrame = 1;
        GameState.effectX = (short) x;
        GameState.effectY = (short) y;
        canvas.playEffect(14, false);
    }

    // Knock-back animation (ring attack type 2: the world moves back, in mode 3 the runner).
    private static void knockBack() {
        GameState.attackState = 1;
        GameState.attackStep = 0;
        GameState.attackType = 2;
        GameState.shotStep = 0;
        GameState.busy = 0;
    }

    private static int modeResult() {
        switch (GameState.gameMode) {
            case 1:
                // Capped because the record holds a short.
                return Math.min(GameState.runDistance, Short.MAX_VALUE);
            case 2:
                return GameState.modeTwoResult;
            case 3:
                return GameState.modeThreeResult;
            default:
                return GameState.itemCount;
        }
    }

    // HUD pair of the mode, drawn by EnemyAttack.drawStatusBar(left, right): left next to "MAX", right next to "COMBO".
    private static void setHud(int max, int combo) {
        switch (GameState.gameMode) {
            case 1:
                GameState.runMax = max;
                GameState.runCombo = combo;
                break;
            case 2:
                GameState.roadMax = max;
                GameState.roadCombo = combo;
                break;
            case 3:
                GameState.sceneMax = max;
                GameState.sceneCombo = combo;
                break;
            case 4:
                GameState.levelMax = max;
                GameState.levelCombo = combo;
                break;
            case 5:
                GameState.raceMax = max;
                GameState.raceCombo = combo;
                break;
            case 6:
                GameState.progressMax = max;
                GameState.progressCombo = combo;
                break;
            default:
                break;
        }
    }

    // Modes 2/5: the world scroll the attack animations ask for, with the column step of
    // EnemyAttack.updateRoadScene / updateRaceScene.
    private void modeScroll(int dir, int px) {
        if (dir == 1) {
            GameState.scrollX += px;
            // Unlike scroll, one call steps at most one column; the modulo keeps the remainder.
            if (GameState.scrollX > GameState.columnWidth) {
                // The mode's column hooks run before trackIndex moves, as they expect.
                if (GameState.gameMode == 5) {
                    advanceTrack();
                } else {
                    shiftTrack(1);
                }
                // These modes wrap at 30 columns.
                GameState.trackIndex = (short) ((GameState.trackIndex + 1) % 30);
                GameState.runDistance++;
                GameState.tileColumn[GameState.tileOffset] = 0;
                GameState.tileOffset = (short) ((GameState.tileOffset + 1) % RING);
                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollX %= GameState.columnWidth;
            }
        } else {
            GameState.scrollX -= px;
            if (GameState.scrollX < 0) {
                if (GameState.gameMode == 2) {
                    shiftTrack(2);
                }
                GameState.trackIndex = (short) ((GameState.trackIndex + 29) % 30);
                GameState.tileOffset = (short) ((GameState.tileOffset + RING - 1) % RING);
                GameState.baseLevel = 0;
                GameState.trackChanged = 1;
                GameState.scrollX += GameState.columnWidth;
            }
        }
    }

    // ---- Mode 1: Endless Run ----

    // pressButton(10): in columns 2..3 (inside the target box) the first open gap gets its stroke and
    // the first obstacle the action that clears it (the story's fireAction fires it at column 2).
    // Inside a beat window the press is the beat. A press with nothing in reach is too early: the
    // button stays dead until the next gap or obstacle has passed the runner or knocked him back,
    // so mashing fails.
    private void runPress() {
        if (GameState.attackState == 2 && GameState.holdFlag == 1) {
            beatHit();
            return;
        }
        if (GameState.crashed > 0 || GameState.attackState == 1) {
            runLock = -1;                           // a fall or a knock ends the lock: try again
            return;
        }
        if (runLock >= 0) {
            // ahead is how far off the locked column still is. trackIndex 46 and runLock 2 give (2
            // - 46 + 48) % 48 = 4, so the button stays locked. Once the column is behind (ahead 0
            // or past visibleColumns) the lock lifts.
            int ahead = (runLock - GameState.trackIndex + TRACK) % TRACK;
            if (ahead >= 1 && ahead <= GameState.visibleColumns) {
                return;
            }
            runLock = -1;
        }
        for (int c = 2; c < GameState.visibleColumns; c++) {
            int segment = (GameState.trackIndex + c) % TRACK;
            int slot = (GameState.tileOffset + c) % RING;
            int code = GameState.track[0][segment];
            if (GameState.tileColumn[slot] != 0 || code != GAP && !isObstacle(code)) {
                continue;
            }
            // Only columns 2 and 3 are in reach. A first target further on locks the button
            // instead of being drawn.
            if (c > 3) {
                runLock = segment;                  // too early for this one
                return;
            }
            // This is the stroke the story asks for: a gap gets its expected stroke, code 11 the
            // jump, 12 and 18 the high jump, and 10, 13 and 15 the dash, matching clears().
            GameState.tileColumn[slot] = (byte) (code == GAP ? expectedStroke(segment)
                    : code == 11 ? 5 : (code == 12 || code == 18 ? 6 : 4));
            GameState.originX = GameState.side == 0 ? c * GameState.columnWidth
                    : GameState.screenWidth - (c + 1) * GameState.columnWidth;
            GameState.originY = GameState.baseY - 3 * GameState.stepHeight;
            return;
        }
    }

    // ---- Mode 2: Road Fight ----

    // shiftTrack in mode 2 (EnemyAttack.updateRoadScene and modeScroll). dir 1: the doodle entering column 1 hits,
    // the item entering column 1 is picked up, a new column enters at the right. dir 2: the slot re-entering on the left is emptied.
    private void roadShift(int dir) {
        if (dir == 2) {
            // dir 2 empties the slot that re-enters on the left.
            GameState.tileColumn[(GameState.tileOffset + RING - 1) % RING] = 0;
            GameState.waveFlags[(GameState.trackIndex + 29) % 30] = 0;
            return;
        }
        // This runs before tileOffset moves, so slot +2 here becomes column 1 after the step.
        int runner = (GameState.tileOffset + 2) % RING;
        if (GameState.tileColumn[runner] >= 4) {
            GameState.tileColumn[runner] = 0;
            applyDamage(0, HIT);
            knockBack();
        }
        int item = (GameState.trackIndex + 2) % 30;
        if (GameState.waveFlags[item] == 1) {
            GameState.waveFlags[item] = 0;
            heal(20);
        }
        GameState.waveFlags[GameState.trackIndex] = 0;
        int far = GameState.visibleColumns;
        byte code = 0;
        // The doodle chance grows from 40% by 1% every 5 columns, up to 80%. The pause after a
        // doodle shrinks from 6 columns to 3 by column 180.
        if (--cooldown <= 0 && rnd(100) < 40 + Math.min(40, GameState.runDistance / 5)) {
            code = (byte) (4 + rnd(3));
            cooldown = Math.max(3, 6 - GameState.runDistance / 60);   // room for the strike's dash
        }
        GameState.tileColumn[(GameState.tileOffset + far) % RING] = code;
        // Only an empty column may carry an item, 8% of the time. It heals 20 when it reaches the
        // runner.
        GameState.waveFlags[(GameState.trackIndex + far) % 30] = (byte) (code == 0 && rnd(100) < 8 ? 1 : 0);
        // topSpeed rises every 30 columns, up to 5. recoverSpeed then adds 10 a column until the
        // speed is back at topSpeed * 10.
        if (GameState.runDistance % 30 == 29 && topSpeed < TOP_SPEED[2]) {
            topSpeed++;
        }
        recoverSpeed();
    }

    // Keys 4/5/6: a strike (EnemyAttack.updateShotAttack). The nearest doodle in columns 2..3 is beaten when
    // its kind (tileColumn 4/5/6) matches the key; otherwise it keeps coming.
    private void roadPress(int key) {
        if (GameState.attackState != 0) {
            return;
        }
        GameState.attackState = 2;
        GameState.shotStep = 0;
        GameState.actionType = key == 5 ? 3 : 1;
        GameState.burstLength = 1;
        GameState.attackLength = 4;                 // the strike dashes about 2 columns
        // Key 6 strikes one step high; aimHeight passes this on to the shot.
        aimPx = key == 6 ? GameState.stepHeight : 0;
        // Only the nearest doodle in columns 2..3 is tried. A wrong key leaves it, and one further
        // back is not looked at.
        for (int c = 2; c <= 3; c++) {
            int slot = (GameState.tileOffset + c) % RING;
            int code = GameState.tileColumn[slot];
            if (code >= 4) {
                if (code == key) {
                    GameState.tileColumn[slot] = 0;
                    GameState.modeTwoResult++;
                    koFrame = 1;
                    koCode = code;
                    koX = GameState.columnWidth * c - GameState.scrollX;
                    koY = GameState.baseY + GameState.offsetY;
                    scoreHit(koX, koY - GameState.columnWidth);
                }
                return;
            }
        }
    }

    // drawActors in mode 2: a pointer over the doodle in reach.
    private static void roadActors() {
        for (int c = 2; c <= 3; c++) {
            if (GameState.tileColumn[(GameState.tileOffset + c) % RING] >= 4) {
                GameState.drawImage(GameState.columnWidth * c - GameState.scrollX + GameState.stepHeight,
                        GameState.baseY + GameState.offsetY - 2 * GameState.columnWidth - (GameState.frameCounter % 2) * 2, MainCanvas.pointImage);
                return;
            }
        }
    }

    // ---- Mode 3: Edge Dash ----

    // checkCollisions in mode 3: doodle at the gap edge, the gap challenge, crossings.
    private void sceneRules() {
        if (GameState.endScreen != 0) {
            return;
        }
        int cw = GameState.columnWidth;
        int halfGap = GameState.gapHalfWidth;
        int mid = GameState.centerX;
        int runner = GameState.slideX + cw / 2;
        boolean toward = GameState.side == 0 ? runner < mid : runner > mid;
        if (GameState.gateState >= 4 && GameState.gateState <= 6 && toward) {
            // The doodle stands half a column outside the gap edge on the runner's side. With 22
            // px columns, contact means closer than 14 px.
            int enemy = runner < mid ? mid - halfGap - cw / 2 : mid + halfGap + cw / 2;
            if (Math.abs(runner - enemy) < cw * 2 / 3) {
                GameState.gateState = 0;
                applyDamage(0, HIT);
                if (GameState.attackState != 1) {
                    knockBack();
                }
                return;
            }
        }
        if (runner > mid - halfGap && runner < mid + halfGap) {
            if (!crossing) {
                crossing = true;
                crossHit = false;
            }
            int t = GameState.objectType;
            // attackState 0 means no jump, so an obstacle or open gap in the crossing hits.
            // knockBack sets attackState 1, so the hit does not repeat every frame.
            if (GameState.attackState == 0 && (t == 15 || (t >= 10 && t <= 13))) {
                crossHit = true;
                applyDamage(0, t == 15 ? FALL : HIT);
                knockBack();
            }
            // The heart is only taken during a jump (attackState 2).
            if (sceneHeart > 0 && GameState.attackState == 2) {
                sceneHeart = 0;
                heal(40);
            }
        } else if (crossing) {
            crossing = false;
            // A crossing counts only when the runner leaves on the far side without a hit. Turning
            // back inside the gap gives nothing.
            boolean over = GameState.side == 0 ? runner >= mid + halfGap : runner <= mid - halfGap;
            if (over && !crossHit) {
                GameState.modeThreeResult++;
                // Every 4th crossing raises topSpeed (up to 6) and puts a heart over the gap.
                if (GameState.modeThreeResult % 4 == 0) {
                    if (topSpeed < TOP_SPEED[3]) {
                        topSpeed++;
                    }
                    sceneHeart = 1;
                }
                recoverSpeed();
            }
        }
    }

    // Keys 4/5/6: beat the doodle ahead when the key matches its kind (in reach), then jump
    // (charge actionType 3 moves slideX about 4 columns).
    private void scenePress(int key) {
        if (GameState.attackState != 0) {
            return;
        }
        int cw = GameState.columnWidth;
        int mid = GameState.centerX;
        int runner = GameState.slideX + cw / 2;
        boolean toward = GameState.side == 0 ? runner < mid : runner > mid;
        if (GameState.gateState == key && toward) {
            int enemy = runner < mid ? mid - GameState.gapHalfWidth - cw / 2 : mid + GameState.gapHalfWidth + cw / 2;
            // Reach is two and a half columns, 55 px with 22 px columns. The jump starts either
            // way.
            if (Math.abs(enemy - runner) < cw * 5 / 2) {
                GameState.gateState = 0;
                GameState.objectBlink = 1;
                koX = enemy - cw / 2;
                koY = GameState.baseY + GameState.offsetY - cw;
                scoreHit(koX, koY);
            }
        }
        GameState.attackState = 2;
        GameState.actionType = 3;
        GameState.level = 1;
        GameState.shotStep = 0;
        GameState.justPressed = 0;
    }

    // ---- Mode 4: Roller Show ----

    // checkCollisions in mode 4: an item that reaches the player was missed.
    private static void levelArrivals() {
        for (int i = 0; i < 10; i++) {
            int type = GameState.slotTypes[i];
            // An item within half a column of the middle has reached the player unanswered.
            if (type == 0 || Math.abs(GameState.slotX[i] - GameState.centerX) > GameState.columnWidth / 2) {
                continue;
            }
            // Types 1/2 give kind 1, 3/4 kind 2, 5/6 kind 3.
            int kind = (type + 1) / 2;
            if (kind == 1) {
                applyDamage(0, 30);                         // a doodle got through
            } else if (kind == 2) {
                applyDamage(0, 10);                         // a coin was missed
            }
            GameState.slotTypes[i] = 0;
        }
    }

    // Keys 1/3 catch on the left/right (jump), 4/6 stop on the left/right (ex pose). The nearest
    // item of that side within 3 columns is taken when the move fits it.
    private void levelPress(int key) {
        if (GameState.attackState != 0) {
            return;                                         // one move at a time: mashing all keys fails
        }
        boolean left = key == 1 || key == 4;
        boolean fetch = key == 1 || key == 3;
        if (left) {
            GameState.leftSignal = (byte) key;
        } else {
            GameState.rightSignal = (byte) key;
        }
        signalTimer = 6;
        if (fetch) {
            GameState.attackState = 2;
            GameState.jumpFrame = 0;
        } else {
            GameState.attackState = 1;
            GameState.actionTimer = 1;
        }
        int best = -1;
        // bestD starts just past 3 columns, so only items within 3 columns count.
        int bestD = 3 * GameState.columnWidth + 1;
        for (int i = 0; i < 10; i++) {
            int type = GameState.slotTypes[i];
            if (type == 0 || (type % 2 == 1) != left) {
                continue;
            }
            int d = Math.abs(GameState.slotX[i] - GameState.centerX);
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        if (best < 0) {
            return;
        }
        int kind = (GameState.slotTypes[best] + 1) / 2;
        // Doodles need a stop (keys 4/6); coins and hearts need a catch (keys 1/3).
        if ((kind == 1) == fetch) {
            return;                                         // wrong move: it keeps coming
        }
        if (kind == 2) {
            GameState.itemCount++;
        } else if (kind == 3) {
            heal(40);
        }
        scoreHit(GameState.slotX[best], GameState.slotY[best]);
        GameState.slotTypes[best] = 0;
    }

    // ---- Mode 5: Target Shot ----

    // Key 4 aims a row up, 6 a row down, 5 fires at the nearest obstacle of the aimed row.
    private void targetPress(int key) {
        if (key == 4 && aimRow < 3) {
            aimRow++;
        } else if (key == 6 && aimRow > 0) {
            aimRow--;
        } else if (key == 5 && GameState.attackState == 0) {
            GameState.attackState = 2;
            GameState.actionType = 1;
            GameState.shotStep = 0;
            GameState.burstLength = 1;
            GameState.attackLength = 4;
            // Rows are one column apart, and row 0 is the ground row.
            aimPx = aimRow * GameState.columnWidth;
            int c = targetColumn();
            if (c > 0) {
                GameState.obstacleGrid[aimRow][(GameState.trackIndex + c) % 30] = 0;
                GameState.itemCount++;
                scoreHit(GameState.columnWidth * c - GameState.scrollX + GameState.stepHeight,
                        GameState.baseY + GameState.offsetY - GameState.columnWidth * aimRow - GameState.stepHeight);
            }
        }
    }

    private static int targetColumn() {
        for (int c = 2; c < GameState.visibleColumns; c++) {
            if (GameState.obstacleGrid[aimRow][(GameState.trackIndex + c) % 30] == 1) {
                return c;
            }
        }
        // 0 means none; a found column is always 2 or more.
        return 0;
    }

    // drawActors in mode 5: the sight (drawn at edgeL/R/T/B).
    private static void targetActors() {
        int c = targetColumn();
        if (c == 0) {
            // With nothing in the row, the sight rests on column 4.
            c = 4;
        }
        GameState.edgeL = GameState.columnWidth * c - GameState.scrollX + GameState.stepHeight - 4;
        GameState.edgeR = GameState.edgeL + GameState.columnWidth;
        GameState.edgeT = GameState.baseY + GameState.offsetY - GameState.columnWidth * aimRow - GameState.stepHeight - 4;
        GameState.edgeB = GameState.edgeT + GameState.columnWidth;
    }

    // ---- Mode 6: Three Lanes ----

    private static int laneLift(int lane) {
        int lift = LANE_ROW[lane] * GameState.stepHeight;
        // Lane 3 is the ground lane and follows its height level.
        return lane == 3 ? lift + GameState.baseLevel * GameState.stepHeight : lift;
    }

    // Column col of the 30-column lane road: bottom ground (waveSlopes 0 hole, 1 up, 2 flat, 3 down)
    // and the lane markers (1 coin, 2 obstacle, 3 heart) in rows 4/2/0.
    private static void terrainColumn(int col, boolean safe) {
        for (int row = 0; row < 6; row++) {
            GameState.markers[row][col] = 0;
        }
        int prev = GameState.waveSlopes[(col + 29) % 30];
        byte slope = 2;
        // Slope rules in order: a bump always goes back down in the next column; a started hole is
        // finished; then new holes (10%, never right after a hole) and bumps (8%, only after
        // flat). Safe columns skip the random rules.
        if (prev == 1) {
            slope = 3;                                      // a bump goes back down
        } else if (holeLeft > 0) {
            slope = 0;
            holeLeft--;
        } else if (!safe && prev != 0 && rnd(100) < 10) {
            slope = 0;                                      // a hole of two columns
            holeLeft = 1;
        } else if (!safe && prev == 2 && rnd(100) < 8) {
            slope = 1;
        }
        GameState.waveSlopes[col] = slope;
        if (safe) {
            return;
        }
        // A coin run puts 3 more coins in the same lane after the first, 4 in all. In lane 3 coins
        // go only on flat columns.
        if (coinRun > 0) {
            coinRun--;
            if (coinLane != 3 || slope == 2) {
                GameState.markers[LANE_ROW[coinLane]][col] = 1;
            }
            return;
        }
        int lane = 1 + rnd(3);
        if (lane == 3 && slope != 2) {
            lane = 2;                                       // nothing over holes and bumps
        }
        // r below 10 starts a coin run, 10..17 places an obstacle, 18..19 a heart, and the rest
        // leaves the column empty.
        int r = rnd(100);
        if (r < 10) {
            coinLane = lane;
            coinRun = 3;
            GameState.markers[LANE_ROW[lane]][col] = 1;
        } else if (r < 18) {
            GameState.markers[LANE_ROW[lane]][col] = 2;
        } else if (r < 20) {
            GameState.markers[LANE_ROW[lane]][col] = 3;
        }
    }

    // drawActors in mode 6: glide to the lane, draw the enemies, pick up / hit / fall.
    private void laneActors() {
        int cw = GameState.columnWidth;
        int target = laneLift(GameState.laneIndex);
        if (GameState.attackState == 0) {
            if (GameState.playerLift < target) {
                // The runner glides 4 px a frame toward the lane. Pickups and hits count only once
                // it is within a step of the lane.
                GameState.playerLift = (short) Math.min(target, GameState.playerLift + 4);
            } else if (GameState.playerLift > target) {
                GameState.playerLift = (short) Math.max(target, GameState.playerLift - 4);
            }
        }
        int y0 = GameState.baseY + GameState.offsetY;
        for (int i = 0; i < 6; i++) {
            if (actorLane[i] != 0) {
                GameState.drawImage(actorX[i], y0 - LANE_ROW[actorLane[i]] * GameState.stepHeight, MainCanvas.bg120Frames[6 + GameState.frameCounter % 2]);
            }
        }
        if (GameState.attackState != 0 || GameState.endScreen != 0 || Math.abs(GameState.playerLift - target) >= GameState.stepHeight) {
            return;
        }
        // This is the column under the runner's middle. With 22 px columns it is column 1 until
        // scrollX reaches 11, then column 2.
        int under = (GameState.trackIndex + (cw * 3 / 2 + GameState.scrollX) / cw) % 30;
        if (GameState.laneIndex == 3 && GameState.waveSlopes[under] == 0) {
            GameState.attackState = 1;                      // the fall animation, then startRound()
            GameState.halted = 1;
            GameState.jumpState = 1;
            GameState.introFrame = 0;
            GameState.introY = (short) (y0 - GameState.playerLift);
            applyDamage(0, FALL);
            return;
        }
        int col = (GameState.trackIndex + 1) % 30;
        int row = LANE_ROW[GameState.laneIndex];
        int mark = GameState.markers[row][col];
        if (mark != 0) {
            GameState.markers[row][col] = 0;
            if (mark == 1) {
                GameState.itemCount++;
                scoreHit(cw, y0 - GameState.playerLift - cw);
            } else if (mark == 2) {
                applyDamage(0, HIT);
            } else {
                heal(40);
            }
        }
        for (int i = 0; i < 6; i++) {
            // A nonzero landTimer spares the runner just after a landing.
            if (actorLane[i] == GameState.laneIndex && Math.abs(actorX[i] - cw) < cw * 2 / 3 && GameState.landTimer == 0) {
                actorLane[i] = 0;
                GameState.effectType = 1;
                GameState.effectFrame = 1;
                GameState.effectX = (short) cw;
                GameState.effectY = (short) (y0 - GameState.playerLift - cw);
                applyDamage(0, HIT);
            }
        }
    }

    // ---- Records and unlocks ----

    // The modes open at 6, 8, 10, 12, 13 and 14 story stages cleared, as the help pages say; the
    // story also opens each during that stage, at its track code 90+k (unlockModeAt). Unlocks only
    // open, so a new game keeps them. Returns true when one opened.
    private static boolean unlockModes() {
        // A finished game counts as 24 stages cleared; otherwise highestStage - 1 is used. For
        // example, highestStage 9 gives 8, which opens modes 1 and 2 (at 6 and 8).
        int cleared = GameState.gameCompleted == 1 ? 24 : GameState.highestStage - 1;
        boolean opened = false;
        for (int i = 0; i < 6; i++) {
            // Index i is mode i + 1.
            if (GameState.modeUnlocked[i] == 0 && cleared >= UNLOCK_AT[i]) {
                GameState.modeUnlocked[i] = 1;
                opened = true;
            }
        }
        return opened;
    }

    private static void loadModeRecords() {
        DataInputStream in = readRecord(MODES_RECORD);
        try {
            for (int k = 1; k <= 6; k++) {
                // The record holds six pairs of shorts, mode 1 first. A missing or short record
                // stops the loop and leaves the later modes as they were.
                int result = in.readShort();
                int combo = in.readShort();
                setBest(k, result, combo);
            }
        } catch (Exception e) {
        }
    }

    private static void saveModeRecords() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int k = 1; k <= 6; k++) {
                out.writeShort(savedResult(k));
                out.writeShort(savedCombo(k));
            }
        } catch (Exception e) {
        }
        writeRecord(MODES_RECORD, bytes);
    }

    // modeNBest = best result (next to MAX on the mode select), modeNBestCombo = best combo (next to COMBO).
    private static int savedResult(int mode) {
        switch (mode) {
            case 1:
                return GameState.mode1Best;
            case 2:
                return GameState.mode2Best;
            case 3:
                return GameState.mode3Best;
            case 4:
                return GameState.mode4Best;
            case 5:
                return GameState.mode5Best;
            case 6:
                return GameState.mode6Best;
            default:
                return 0;
        }
    }

    private static int savedCombo(int mode) {
        switch (mode) {
            case 1:
                return GameState.mode1BestCombo;
            case 2:
                return GameState.mode2BestCombo;
            case 3:
                return GameState.mode3BestCombo;
            case 4:
                return GameState.mode4BestCombo;
            case 5:
                return GameState.mode5BestCombo;
            case 6:
                return GameState.mode6BestCombo;
            default:
                return 0;
        }
    }

    private static void setBest(int mode, int result, int combo) {
        // Values are stored as shorts, so results are capped at 32767 instead of wrapping.
        short r = (short) Math.min(result, Short.MAX_VALUE);
        short c = (short) Math.min(combo, Short.MAX_VALUE);
        switch (mode) {
            case 1:
                GameState.mode1Best = r;
                GameState.mode1BestCombo = c;
                break;
            case 2:
                GameState.mode2Best = r;
                GameState.mode2BestCombo = c;
                break;
            case 3:
                GameState.mode3Best = r;
                GameState.mode3BestCombo = c;
                break;
            case 4:
                GameState.mode4Best = r;
                GameState.mode4BestCombo = c;
                break;
            case 5:
                GameState.mode5Best = r;
                GameState.mode5BestCombo = c;
                break;
            case 6:
                GameState.mode6Best = r;
                GameState.mode6BestCombo = c;
                break;
            default:
                break;
        }
    }
}
