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

    private static final int TRACK = 48;
    private static final int RING = 15;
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
                if (store.getNumRecords() < id) {
                    return null;
                }
                byte[] data = store.getRecord(id);
                return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeRecord(int id, ByteArrayOutputStream bytes) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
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
            return in == null ? -1 : in.readByte();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void saveLanguage() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(GameState.language);
        writeRecord(LANGUAGE_RECORD, bytes);
    }

    public static boolean loadSoundSetting() {
        DataInputStream in = readRecord(SETTINGS_RECORD);
        try {
            GameState.soundEnabled = in.readByte();
            GameState.speedLevel = in.readByte();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Settings record: sound, speed, story stage reached, game completed, the six mini-game unlocks.
    public static void saveSettings() {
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
            in.readByte();
            in.readByte();
            GameState.highestStage = in.readByte();
            GameState.gameCompleted = in.readByte();
            for (int i = 0; i < GameState.modeUnlocked.length; i++) {
                GameState.modeUnlocked[i] = in.readByte();
            }
        } catch (Exception e) {
        }
        refreshRecords();
    }

    // Scores record: the five story scores, then the extra stage's best.
    public void refreshRecords() {
        DataInputStream in = readRecord(SCORES_RECORD);
        try {
            for (int i = 0; i < GameState.highScores.length; i++) {
                GameState.highScores[i] = in.readInt();
            }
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
        insertScore(GameState.bestScore);
        saveRecords();
    }

    public static void initialize() {
        GameState.random.setSeed(System.currentTimeMillis());
    }

    // Positions and timings that follow from the screen size (176 x 220 and alike).
    public static void initPositions() {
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

    public static void initTables() {
        GameState.effectsEnabled = 1;
        GameState.lives = LIVES;
        GameState.health = FULL_HEALTH;
        GameState.score = BASE_SPEED;
        GameState.menuState = 4;
        GameState.ready = 1;
        for (int i = 0; i < GameState.itemSlots.length; i++) {
            GameState.itemSlots[i] = 1;
        }
    }

    // 1 on the frames where game time advances: every second frame.
    public static int getTickState() {
        return GameState.frameCounter % 2 == 0 ? 1 : 0;
    }

    public static void playMusic(int id, boolean loop) {
        canvas.playEffect(id, loop);
    }

    public static void vibrate(int type, int duration) {
        javax.microedition.lcdui.Display.getDisplay(canvas.midlet).vibrate(duration);
    }

    // Back to the menus: the play state is cleared and the title animation starts again.
    public void returnToMenu() {
        GameState.gameMode = 0;
        GameState.stagePhase = 0;
        GameState.subGame = 0;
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
        resetStage();
        resetRunner();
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
        GameState.offsetY = (short) (GameState.scrollTarget * SLIDE);
        MainCanvas.loadComplete = false;
        MainCanvas.loadFailed = false;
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
        GameState.subGame = 0;
        GameState.menuState = 4;
        GameState.cursorPos = 0;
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
        GameState.offsetY = (short) ((distance < 0 ? -distance : distance) * SLIDE);
    }

    public void finishScroll() {
        GameState.offsetY = 0;
        GameState.scrollPos = GameState.scrollTarget;
    }

    // A stage that ended under its target: retried at once while lives are left, else game over.
    public void restartStage(int message, int lives) {
        if (lives > 1) {
            GameState.lives = lives - 1;
            startPlay();
            loadStageData(0, true);
            return;
        }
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
        return exitDone && GameState.stagePhase == 2 ? 1 : 0;
    }

    // Pause from the menus of the mini-games: a beat window or a vibration does not run on.
    public void pause() {
        clearInput();
        vibrate(0, 0);
    }

    // Play is left for the menus: the stage state goes, the progress stays saved.
    public void endGame() {
        resetStage();
        GameState.stagePhase = 0;
        GameState.endScreen = 0;
        GameState.halted = 0;
        GameState.scrolling = false;
        GameState.offsetY = 0;
        MainCanvas.loadComplete = false;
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
    // Set 7: the mini-games, a plain flat track for now. load == false frees the stage (a flat track).
    public static void loadStageData(int set, boolean load) {
        for (int i = 0; i < TRACK; i++) {
            GameState.track[0][i] = 0;
            GameState.track[1][i] = 0;
        }
        if (!load) {
            return;
        }
        int[] data = set == 0 ? readStage(GameState.gameMode == 0 ? GameState.stage : 0) : null;
        if (data != null) {
            GameState.spriteIndex = (byte) data[0];
            stageSpeed = data[1];
            GameState.targetScore = data[2];
            for (int i = 0; i < TRACK; i++) {
                GameState.track[0][i] = (byte) data[3 + i];
                GameState.track[1][i] = (byte) data[3 + TRACK + i];
            }
        } else {
            GameState.spriteIndex = 2;
            stageSpeed = BASE_SPEED;
            GameState.targetScore = 0;
        }
        GameState.normalSprite = GameState.spriteIndex;
        GameState.maxHealth = courseLength();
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
                    sign = -1;
                } else {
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
        return count == values.length ? values : null;
    }

    // Columns the runner covers before the goal comes into view (it triggers 8 columns ahead).
    private static int courseLength() {
        for (int i = 0; i < TRACK; i++) {
            if (GameState.track[0][i] == GOAL) {
                return Math.max(1, i - 8);
            }
        }
        return TRACK * 4;
    }

    // The stroke a gap needs, as the playfield checks it: 3 up, 2 flat, 1 down.
    private static int expectedStroke(int segment) {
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
                return code == 12 || code == 18;
        }
    }

    private static boolean trackMode() {
        return GameState.gameMode == 0 || GameState.gameMode == 1 || GameState.gameMode == 7 || GameState.gameMode == 8;
    }

    // ---- Columns ----

    // The world moved one column forward: the same bookkeeping as EnemyAttack.update.
    private static void stepForward() {
        GameState.trackIndex = (short) ((GameState.trackIndex + 1) % TRACK);
        if (GameState.crashed == 0 && GameState.soundPending == 0) {
            GameState.soundPending = 1;
        }
        MainCanvas.platform.shiftTrack(1);
        if (GameState.gameMode == 0 || GameState.gameMode == 1 && GameState.stagePhase == 0) {
            GameState.runDistance++;
        }
        passColumn();
    }

    // The column under index tileOffset has left the screen: its stroke slot is freed.
    private static void passColumn() {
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
        GameState.tileColumn[GameState.tileOffset] = (byte) (GameState.track[0][segment] == GAP ? expectedStroke(segment) : 0);
        GameState.baseLevel = 0;
        GameState.trackChanged = 1;
    }

    // Per-column rings beside the stroke ring: the coin flags. 1 = forward, 2 = back.
    public void shiftTrack(int dir) {
        if (dir == 1) {
            position++;
            GameState.bubbleOffset = (short) ((GameState.bubbleOffset + 1) % COINS);
        } else {
            position--;
            GameState.bubbleOffset = (short) ((GameState.bubbleOffset + COINS - 1) % COINS);
            GameState.bubbleFlags[GameState.bubbleOffset] = 1;
        }
    }

    // The column about to come into view gets its coin; the extra stage speeds up every lap.
    public void refresh() {
        GameState.bubbleFlags[(GameState.bubbleOffset + GameState.visibleColumns + 1) % COINS] = 0;
        if (GameState.gameMode == 8 && GameState.trackIndex == 0 && GameState.score < MAX_SPEED + 10) {
            setValue(3, GameState.score + 10);
        }
    }

    // Moves the world px pixels forward (dir 1) or back (dir 0) during the runner's animations.
    public void scroll(int dir, int px) {
        if (!trackMode()) {
            return;
        }
        if (dir == 1) {
            GameState.scrollX += px;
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
    public void scroll() {
        updateHold();
        if (GameState.reachedGoal == 1 && !settled) {
            settleStage();
        }
    }

    // The goal is in sight: time bonus and rates are counted. Under the target score the runner
    // leaves without the goal (exiting) and MainCanvas retries the stage.
    private static void settleStage() {
        settled = true;
        if (GameState.spriteIndex == 7) {
            GameState.spriteIndex = GameState.normalSprite;
        }
        int par = GameState.maxHealth * GameState.columnWidth * 3 / (2 * 4);
        GameState.timeBonus = (short) (Math.max(0, par - stageTicks) / 10);
        GameState.ratePercent = goodMoves + badMoves == 0 ? 100 : goodMoves * 100 / (goodMoves + badMoves);
        GameState.hitCount = bestCombo;
        updateScore();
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
    public void pressButton(int b) {
        if (GameState.gameMode != 0 && GameState.gameMode != 8 || b < 1 || b > 6) {
            return;
        }
        if (b > 3 && GameState.attackState == 2 && GameState.holdFlag == 1) {
            beatHit();
            return;
        }
        int column = findColumn(b > 3, true);
        if (column < 0) {
            return;
        }
        GameState.tileColumn[(GameState.tileOffset + column) % RING] = (byte) b;
        GameState.originX = GameState.side == 0 ? column * GameState.columnWidth
                : GameState.screenWidth - (column + 1) * GameState.columnWidth;
        GameState.originY = GameState.baseY - 3 * GameState.stepHeight;
    }

    // The first gap (or obstacle) ahead of the runner, the first one without a stroke when free is set.
    private static int findColumn(boolean action, boolean free) {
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
        GameState.pendingSound = 1;
        GameState.soundId = (short) Math.min(GameState.score + 10, MAX_SPEED);
        GameState.baseScore += 2;
        MainCanvas.platform.startEffect(4);
    }

    // Key 0: 0 = start the super run (gauge full), 1 = stop it.
    public void useSpecial(int a) {
        if (a == 0 && GameState.specialGauge >= 100 && GameState.specialActive == 0) {
            GameState.specialActive = 1;
            GameState.normalSprite = GameState.spriteIndex;
            GameState.spriteIndex = 7;
            GameState.boostLevel = 1;
            GameState.boostVisible = true;
            GameState.counterStyle = 1;
            GameState.scrollSpeed = 6;
            startEffect(5);
        } else if (a == 1 && GameState.specialActive != 0) {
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
        GameState.delayTimer = (byte) Math.max(1, Math.min(3, id));
    }

    // 1 while a beat window is open.
    public static int isActionHeld() {
        return GameState.holdFlag;
    }

    // Keys while a pop-up is open (subGame 1): pages turn with OK, a key prompt wants its key.
    public void handleSubGameKey(int key) {
        boolean ok = key == -5 || key == -6;
        if (GameState.menuState == 6) {
            if (ok) {
                GameState.menuState = 4;
                GameState.collectedItem = UNLOCK_NOTE;
                GameState.cursorPos = 0;
            }
            return;
        }
        if (GameState.menuState != 4) {
            if (ok) {
                setSelectionState(0);
            }
            return;
        }
        int item = GameState.collectedItem;
        int kind = GameState.itemKinds[item];
        boolean text = kind == 0 ? GameState.cursorPos <= GameState.maxCounts[item] : GameState.cursorPos < GameState.maxCounts[item];
        if (text) {
            if (ok) {
                GameState.cursorPos++;
                if (kind == 0 && GameState.cursorPos > GameState.maxCounts[item]) {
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
            setValue(0, Math.min(FULL_HEALTH, GameState.health + 2 * DAMAGE));
        }
    }

    // The key an item asked for does its job right away.
    private void useKey(int key) {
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
    public void selectItem(int item) {
        int segment = (GameState.trackIndex + 1) % TRACK;
        if (GameState.track[0][segment] != 90 + item) {
            return;
        }
        GameState.track[0][segment] = 0;
        if (GameState.modeUnlocked[item - 1] == 0) {
            GameState.modeUnlocked[item - 1] = 1;
            saveSettings();
            GameState.worldIndex = item;
            pendingUnlock = item;
            canvas.loadTutorialText(true);
        }
    }

    // 1 opens the pending unlock pop-up, 0 closes any pop-up and lets the runner go on.
    public void setSelectionState(int v) {
        if (v == 1 && pendingUnlock != 0) {
            pendingUnlock = 0;
            GameState.subGame = 1;
            GameState.menuState = 6;
            GameState.tick = 0;
            GameState.ready = 1;
            GameState.cursorPos = 0;
        } else if (v == 0) {
            GameState.subGame = 0;
            GameState.menuState = 4;
            GameState.cursorPos = 0;
            GameState.talkPage = 0;
            GameState.ready = 1;
        }
        updateHold();
    }

    // ---- Play rules (each frame while the runner is not in an animation) ----

    // The track stands still during the start count, a crash, a pop-up, a U-turn walk, the goal exit
    // and the game over.
    private static void updateHold() {
        boolean hold = GameState.tickCount < START_TICKS || GameState.crashed > 0 || GameState.subGame == 1
                || GameState.reachedGoal == 1 || GameState.exiting == 1 || GameState.turning == 1 || GameState.halted == 1;
        GameState.stalled = (byte) (hold ? 1 : 0);
    }

    // Obstacles: a queued action fires when its column is next to the runner. Also the running
    // timers: the super run drains the gauge, the coin bonus runs out, the stage time counts.
    public void updateObstacles() {
        skipKnownLesson();
        updateHold();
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
        int item = GameState.track[0][(GameState.trackIndex + 1) % TRACK] - 100;
        if (item < 0 || item >= GameState.itemKinds.length || GameState.itemSlots[item] == 0) {
            return;
        }
        int kind = GameState.itemKinds[item];
        int column = kind >= 1 && kind <= 6 ? findColumn(kind > 3, false) : -1;
        if (column > 0 && GameState.tileColumn[(GameState.tileOffset + column) % RING] != 0) {
            GameState.itemSlots[item] = 0;
        }
    }

    // An action stroke fires when its column is next to the runner (or under him, after another action).
    private void fireAction() {
        int column = GameState.tileColumn[(GameState.tileOffset + 1) % RING] > 3 ? 1 : 2;
        int slot = (GameState.tileOffset + column) % RING;
        int stroke = GameState.tileColumn[slot];
        if (stroke < 4) {
            return;
        }
        GameState.tileColumn[slot] = 0;
        GameState.attackState = 2;
        GameState.shotStep = 0;
        GameState.immune = 1;
        GameState.actionType = stroke == 4 ? 3 : 1;
        GameState.level = stroke == 4 ? 1 : stroke - 3;
        if (clears(stroke, GameState.track[0][(GameState.trackIndex + column) % TRACK])) {
            startEffect(3);
        }
    }

    // Coins: the one over the runner's column is picked up.
    public void checkCollisions() {
        if (!trackMode()) {
            return;
        }
        int slot = (GameState.bubbleOffset + 1) % COINS;
        if (GameState.bubbleFlags[slot] == 0 && GameState.scrollX >= GameState.columnWidth / 2) {
            GameState.bubbleFlags[slot] = 1;
            GameState.bonusCount++;
            if (GameState.gameMode == 0) {
                GameState.baseScore += GameState.powerTimer > 0 ? 2 : 1;
            }
            startEffect(6);
            updateScore();
        }
    }

    // While crashed: the world is pushed back px pixels a frame until the crash distance is used up.
    public void pushBack(int px) {
        if (pushLeft > 0) {
            int step = Math.min(px, pushLeft);
            pushLeft -= step;
            scroll(0, step);
        }
    }

    // The crash runs for a few ticks; then the runner goes on, the gap in front of him again.
    public void updateCrash() {
        if (getTickState() == 1) {
            GameState.crashTimer++;
            GameState.crashFrame = GameState.crashTimer % 4;
        }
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
        GameState.pendingX = 0;
        GameState.immune = 0;
        clearInput();
        int segment = (GameState.trackIndex + 1) % TRACK;
        int slot = (GameState.tileOffset + 1) % RING;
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
        GameState.comboBonus += Math.min(GameState.combo - 1, 10);
        GameState.comboFrame = 1;
        if (GameState.specialActive == 0) {
            setValue(1, GameState.specialGauge + 10);
        }
        if (GameState.combo % 5 == 0 && GameState.score < MAX_SPEED) {
            setValue(3, GameState.score + 10);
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
        setValue(0, GameState.health - DAMAGE);
        if (GameState.crashed == 1) {
            GameState.tileColumn[(GameState.tileOffset + 1) % RING] = 0;
            pushLeft = GameState.scrollX + GameState.columnWidth + GameState.columnWidth / 2;
            GameState.stalled = 1;
        }
        updateScore();
    }

    // The HUD counter shows the score. Story: base + combo + time bonus. Extra stage: moves and
    // combos (itemCount) plus coins, also kept in timeBonus for its best score.
    private static void updateScore() {
        if (GameState.gameMode == 8) {
            GameState.itemCount = (short) (GameState.baseScore + GameState.comboBonus);
            GameState.timeBonus = (short) (GameState.itemCount + GameState.bonusCount);
            GameState.stageScore = GameState.timeBonus + GameState.combo;
        } else {
            GameState.stageScore = GameState.baseScore + GameState.comboBonus + GameState.timeBonus;
        }
        GameState.counter = (short) Math.min(999, GameState.stageScore);
    }

    // Play values: 0 energy (with its +/- pop-up), 1 special gauge, 3 running speed.
    public void setValue(int slot, int v) {
        switch (slot) {
            case 0:
                int change = v - GameState.health;
                GameState.popupType = (byte) (change >= 0 ? 1 : 2);
                GameState.popupValue = (short) (change >= 0 ? change : -change);
                GameState.popupTimer = 0;
                if (change < 0) {
                    GameState.barJitter = 6;
                }
                GameState.health = (short) Math.max(0, v);
                break;
            case 1:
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
        GameState.score = speed;
        GameState.speedBoost = speed - BASE_SPEED;
        canvas.setFrameDelay(GameState.baseDelay + (2 - GameState.speedLevel) * 50 - GameState.speedLevel * 5
                - GameState.speedBoost + GameState.delayAdjust);
    }

    // Mode 1 HUD: the best value so far (value) follows the current one (count).
    public static void setSlotValue(int value, short count) {
        if (GameState.gameMode == 1 && count > value) {
            GameState.runStatus = count;
        }
    }

    // Height of the road surface at screen x, from the track around the runner.
    public static int roadY(int x) {
        int offset = GameState.side == 0 ? x + GameState.scrollX : GameState.screenWidth + GameState.scrollX - x;
        int column = Math.max(0, offset) / GameState.columnWidth;
        int within = Math.max(0, offset) % GameState.columnWidth;
        int level = 0;
        for (int c = 2; c <= column; c++) {
            level += GameState.track[1][(GameState.trackIndex + c) % TRACK];
        }
        for (int c = 1; c > column; c--) {
            level -= GameState.track[1][(GameState.trackIndex + c) % TRACK];
        }
        int code = GameState.track[0][(GameState.trackIndex + column) % TRACK];
        int y = GameState.baseY + GameState.offsetY - level * GameState.stepHeight;
        if (code == 1) {
            y -= GameState.stepHeight * within / GameState.columnWidth;
        } else if (code == 2) {
            y -= GameState.stepHeight - GameState.stepHeight * within / GameState.columnWidth;
        }
        return y;
    }

    // ---- The mini-games (gameMode 2-6) are still to be written. ----

    public static void advanceStep() {
    }
    public static void applyDamage(int a, int b) {
    }
    public static void drawLevelItems() {
    }
    public static void spawnEnemy(int lane) {
    }
    public static void spawnLevelItem() {
    }
    public static void startRound() {
    }
    public static void updateLevelItems() {
    }
    public static int aimInput() {
        return 0;
    }
    public static int nextObjectType() {
        return 0;
    }
    public void advanceTrack() {
    }
    public void drawActors() {
    }
    public void drawBackground() {
    }
    public void drawCompanion() {
    }
    public void drawOverlay() {
    }
    public void drawSceneObjects() {
    }
    public void pressLane(int lane) {
    }
    public void showGameOver() {
    }
    public void spawnTerrain() {
    }
    public void updateBackground() {
    }
    public void updateLevelObjects() {
    }
    public void updateSceneObjects() {
    }
}
