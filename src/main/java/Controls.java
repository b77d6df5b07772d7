import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// The game's platform layer: saved settings and records, stage data, input and the play rules.
public final class Controls {
    private static final String STORE = "Sketcher";
    private static final int LANGUAGE_RECORD = 1;
    private static final int SETTINGS_RECORD = 2;
    private static final int SCORES_RECORD = 3;
    private static MainCanvas canvas;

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

    public static void saveSettings() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(GameState.soundEnabled);
            out.writeByte(GameState.speedLevel);
            out.writeByte(GameState.highestStage);
            out.writeByte(GameState.gameCompleted);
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
        } catch (Exception e) {
        }
        refreshRecords();
    }

    public void refreshRecords() {
        DataInputStream in = readRecord(SCORES_RECORD);
        try {
            for (int i = 0; i < GameState.highScores.length; i++) {
                GameState.highScores[i] = in.readInt();
            }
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
        } catch (Exception e) {
        }
        writeRecord(SCORES_RECORD, bytes);
    }

    public static void initialize() {
        GameState.random.setSeed(System.currentTimeMillis());
    }

    // Positions that follow from the screen size.
    public static void initPositions() {
        GameState.columnWidth = (short) (GameState.screenWidth / 8);
        GameState.stepHeight = (short) (GameState.columnWidth / 2);
        GameState.visibleColumns = 9;
        GameState.baseY = GameState.lowerY;
        GameState.playerX = GameState.columnWidth;
        GameState.scrollSpeed = 4;
    }

    public static void initTables() {
        for (int i = 0; i < GameState.talkCounts.length; i++) {
            GameState.talkCounts[i] = 2;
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
        GameState.scrolling = false;
        GameState.tickCount = 0;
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
    public static void advanceStep() {
    }
    public static void applyDamage(int a, int b) {
    }
    public static void clearInput() {
    }
    public static void drawLevelItems() {
    }
    public static void loadStageData(int set, boolean load) {
    }
    public static void onTurn() {
    }
    public static void recordScore() {
    }
    public static void resetGame() {
    }
    public static void resetStage() {
    }
    public static void saveBestScore() {
    }
    public static void setSlotValue(int value, short count) {
    }
    public static void spawnEnemy(int lane) {
    }
    public static void spawnLevelItem() {
    }
    public static void startBeatWindow(int kind, int id) {
    }
    public static void startRound() {
    }
    public static void updateLevelItems() {
    }
    public static void updateScroll() {
    }
    public static int aimInput() {
        return 0;
    }
    public static int isActionHeld() {
        return 0;
    }
    public static int nextObjectType() {
        return 0;
    }
    public static int roadY(int x) {
        return 0;
    }
    public void advanceTrack() {
    }
    public void checkCollisions() {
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
    public void endGame() {
    }
    public void endScroll(int a) {
    }
    public void finishScroll() {
    }
    public void handleSubGameKey(int key) {
    }
    public void pause() {
    }
    public void prepareStage() {
    }
    public void pressButton(int b) {
    }
    public void pressLane(int lane) {
    }
    public void pushBack(int a) {
    }
    public void refresh() {
    }
    public void resetView() {
    }
    public void restartStage(int a, int lives) {
    }
    public void scroll() {
    }
    public void scroll(int dir, int px) {
    }
    public void selectItem(int item) {
    }
    public void setSelectionState(int v) {
    }
    public void setValue(int slot, int v) {
    }
    public void shiftTrack(int dir) {
    }
    public void showGameOver() {
    }
    public void spawnTerrain() {
    }
    public void startEffect(int type) {
    }
    public void startNewGame() {
    }
    public void startPlay() {
    }
    public void unlockEnding() {
    }
    public void updateBackground() {
    }
    public void updateCrash() {
    }
    public void updateLevelObjects() {
    }
    public void updateObstacles() {
    }
    public void updateSceneObjects() {
    }
    public void useSpecial(int a) {
    }
    public int getFinishState() {
        return 0;
    }
}
