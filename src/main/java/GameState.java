/*
 * Keeps the game's shared state in static fields and wraps MIDP drawing on GameState.graphics. The
 * rectangle helpers take corners (x1, y1, x2, y2) and turn them into the width and height Graphics
 * expects. Glyphs go through drawRegion so their offsets and the mirror flag apply, and clip
 * resets return to the full screen size. drawText pages the lines DialogManager.layout prepared,
 * using the same fontHeight + 2 pitch as getPageSize(2). Drawing calls other than drawText use the
 * shared graphics, font and screen size, so these must be set before anything is drawn.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The game's static state and its drawing helpers on GameState.graphics.
public final class GameState {
    /**
     * Shared drawing target of the helpers; drawText draws on its own Graphics argument instead.
     */
    public static Graphics graphics;
    /**
     * Starts as the small plain proportional font, and setFont replaces it. DialogManager.layout
     * measures with whatever font is current, so text should be laid out after the font it will be
     * drawn in is chosen.
     */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * 1 makes drawRegion draw glyphs with Sprite.TRANS_MIRROR; any other value draws them
     * unflipped.
     */
    public static int mirror;
    /**
     * Source of randomInt.
     */
    public static Random random = new Random();
    public static Image[] fontImages;
    public static String[] version;
    public static String openingText;
    public static boolean cheatEnabled;
    public static boolean showEnding;
    public static boolean scrolling;
    public static int scrollDirection;
    public static int scrollPos;
    public static int scrollTarget;
    public static byte overlayFlag;
    public static byte fromPause;
    public static int helpPage;
    public static int introTimer;
    public static int resultState;
    public static int resultScroll;
    public static int resultTimer;
    public static byte returnedFromStage;
    public static byte jumpTimer;
    public static short upperY;
    public static short lowerY;
    public static int layoutMargin;
    public static int baseDelay;
    public static int delayAdjust;
    public static int speedBoost;
    public static int lives;
    public static int targetScore;
    // Map talks per story stage (miniMapTalk message (stage - 1) * 2 + talk).
    public static int[] talkCounts = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    public static byte state;
    public static byte menuScreen;
    public static byte menuIndex;
    public static int tickCount;
    public static int splashTimer;
    public static byte screenStep;
    public static int languageChoice;
    public static int language;
    /**
     * Line height of the current font as set by setFont; drawText, the drawScrollingLine clip and
     * DialogManager.getPageSize(2) all space lines fontHeight + 2 apart.
     */
    public static int fontHeight;
    /**
     * Full-screen size used by clearScreen, drawSceneBackground and resetClip.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static short centerX;
    public static short leftX;
    public static short rightX;
    public static int topY;
    public static byte stage;
    public static int totalScore;
    public static int stageScore;
    public static short bonusCount;
    public static int ratePercent;
    public static int hitCount;
    public static int resultCounter;
    public static boolean resultReady;
    public static boolean introDone;
    public static int blink;
    public static int idleTicks;
    public static byte boostLevel;
    public static int talkIndex;
    public static int talkPage;
    /**
     * Scroll counter of drawScrollingLine; one counter serves every line it draws, and resetText
     * sets it back.
     */
    public static int textScroll;
    public static Object textBuffer;
    public static int frameDelay;
    public static int frameCounter;
    public static int cursorGrowth;
    public static byte gameMode;
    public static int soundEnabled;
    public static int speedLevel;
    public static int[] modeUnlocked = new int[6];
    public static int[] highScores = new int[5];
    // Menu rows: entry i of a menu sits on row menuLayout[i][1] (the main menu uses 1-6, the sub-menus from 2).
    public static int[][] menuLayout = {{0, 0}, {0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}};
    public static short mode1BestCombo;
    public static short mode2BestCombo;
    public static short mode3BestCombo;
    public static short mode4BestCombo;
    public static short mode5BestCombo;
    public static short mode6BestCombo;
    public static short mode1Best;
    public static short mode2Best;
    public static short mode3Best;
    public static short mode4Best;
    public static short mode5Best;
    public static short mode6Best;
    public static int spFrameIndex;
    // Pen cloud positions: 0-3 the title stroke, 4 the title rest, 5-7 the wipe that uncovers a page.
    public static short[][] cloudPath = {{-60, 24}, {-44, 14}, {-28, 6}, {-12, 0}, {-4, 16}, {-40, 20}, {0, 60}, {40, 110}};
    public static short[][] shakeOffsets = {{0, 0}, {1, -1}, {-1, 1}, {2, 0}, {-2, 0}, {0, 2}, {0, -2}, {1, 1}, {-1, -1}, {0, 1}};
    public static int[][] sparkleOffsets = {{-70, -50}, {56, -60}, {-60, 30}, {62, 20}, {-24, -80}, {20, 56}};
    // Result screen: stage-clear frames shown in turn before the panel.
    public static byte[] introAnimFrames = {0, 1, 2, 3, 2, 1};
    // Map height of each story stage's point (the map image is scrolled by 20 px per stage).
    public static int[] stageYOffsets = {0, 6, 12, 16, 12, 6, 0, 6, 14, 20, 26, 20,
        14, 20, 28, 34, 28, 22, 28, 36, 42, 48, 42, 36};
    public static int markerX;
    public static int markerY;
    public static int originX;
    public static int originY;
    public static byte collectedItem;
    public static int menuState;
    public static int popupPage;
    public static int ready;
    public static int tick;
    public static int selRowTextIdx;
    public static int trackType;
    public static int shadowOn;
    public static short itemX;
    public static short itemY;
    public static int slotIndex;
    public static int laneIndex;
    public static int sideSel;
    public static int edgeL;
    public static int edgeR;
    public static int edgeT;
    public static int edgeB;
    public static int distance;
    public static short stepHeight;
    public static short columnWidth;
    public static short gapHalfWidth;
    public static short slideX;
    public static short baseY;
    public static short offsetY;
    public static byte side;
    // Item popups (track codes 100-109): first tutTalkStr message, page count, key asked for at the
    // end (0 none, 1-6 that key, 48 key 0). With kind 0 the pages run 0..itemPageCounts, else 0..itemPageCounts-1.
    // Item 8 is the "mini-game unlocked" note, item 9 the coin bonus.
    public static byte[] itemKinds = {1, 2, 3, 0, 4, 5, 6, 48, 0, 0};
    /**
     * Entry i of itemKinds, itemPageCounts and itemFirstMessages describes the same item. For
     * example, item 3 has kind 0 and count 3, so its pages run 0..3 from message 4. Item 7 has
     * kind 48 and count 2, so it asks for key 0 after pages 0 and 1.
     */
    public static int[] itemPageCounts = {2, 1, 1, 3, 1, 1, 1, 2, 0, 1};
    public static int[] itemFirstMessages = {0, 2, 3, 4, 8, 9, 10, 14, 25, 12};
    public static int unlockedMode;
    public static int levelIndex;
    // Text pointers (line * 400) of the world/stage texts (gameMain 1-6) and mini-game texts (gameMain 7-12).
    public static int[][] scoreTable = {{0, 400, 800, 1200}, {0, 400, 800, 1200}, {0, 400, 800, 1200},
        {0, 400, 800, 1200}, {0, 400, 800, 1200}, {0, 400, 800, 1200}};
    public static int[][] statTable = {{0, 400, 800, 1200}, {0, 400, 800, 1200}, {0, 400, 800, 1200},
        {0, 400, 800, 1200}, {0, 400, 800, 1200}, {0, 400, 800, 1200}};
    public static byte actionTimer;
    public static byte attackState;
    public static short bannerX;
    public static short[] barHeights = new short[50];
    public static byte barJitter;
    public static short barWidth;
    public static short baseLevel;
    public static short bestScore;
    public static byte blinkFlag;
    public static byte blinkTimer;
    public static byte[] bubbleFlags = new byte[30];
    public static short bubbleOffset;
    public static short combo;
    public static short comboBonus;
    public static byte comboFrame;
    public static byte comboTimer;
    public static short comboX;
    public static short comboY;
    public static short counter;
    public static byte counterStyle;
    public static byte crashed;
    public static byte delayTimer;
    public static byte effectFrame;
    // Centre pop-up: slides in from the right, rests, leaves to the left.
    public static short[] effectOffsetsX = {60, 24, -10, -28, -30, -30, -40, -70};
    public static byte effectsEnabled;
    public static byte effectType;
    public static byte effectVariant;
    public static short effectX;
    public static short effectY;
    public static byte endingFrame;
    public static byte endScreen;
    public static byte eventHold;
    public static short flakeX1;
    public static short flakeX2;
    public static short flakeX3;
    public static short flakeX4;
    public static short flakeY1;
    public static short flakeY2;
    public static short flakeY3;
    public static short flakeY4;
    public static byte flashActive;
    public static byte flashTimer;
    public static byte flyFrame;
    // A collected coin flies from the runner up to the energy bar.
    public static short[][] flyPath = {{0, 118}, {4, 100}, {8, 82}, {12, 66}, {16, 52}, {20, 42}, {24, 34}};
    public static byte flyShown;
    public static short flyX;
    public static byte frozen;
    public static byte gateState;
    public static byte groundLineCount;
    public static byte halted;
    public static short health;
    public static byte hitTimer;
    public static byte holdFlag;
    public static byte hudRaised;
    public static short hudX;
    public static short hudY;
    // Doodles around the notebook page: row 0 on the menus, row 1 in the opening scene.
    public static short[][] iconOffsets = {{-84, -96}, {58, -100}, {-86, 74}, {62, 70}, {-72, -64}, {50, -74}, {-78, 58}, {54, 52}};
    public static byte introFlag;
    public static short introFrame;
    public static short introY;
    public static short itemCount;
    public static byte jumpFrame;
    public static short jumpHeight;
    public static byte jumpState;
    public static byte landTimer;
    public static byte leftMarker;
    public static byte leftSignal;
    public static byte levelFlag;
    public static int levelMax;
    public static int levelCombo;
    public static short liftOffset;
    public static byte[][] markers = new byte[6][30];
    public static int courseLength;
    public static byte menuHold;
    public static short messageIndex;
    public static short modeThreeResult;
    public static short modeTwoResult;
    public static byte newScoreFrame;
    public static byte newScoreShown;
    public static byte objectBlink;
    public static short objectType;
    public static byte[][] obstacleGrid = new byte[4][30];
    public static short panelWidth;
    public static byte paused;
    public static short playerLift;
    public static byte popupTimer;
    public static byte popupType;
    public static short popupValue;
    public static short powerTimer;
    public static int progressCombo;
    public static int progressMax;
    public static int raceCombo;
    public static int raceMax;
    public static short recoveryAmount;
    public static byte rightMarker;
    public static byte rightSignal;
    public static byte riseFrame;
    /**
     * Offsets go from 0 down to -19 in steps of 5, 5, 4, 3 and 2 px, so each frame moves up less
     * than the one before.
     */
    public static short[] riseOffsets = {0, -5, -10, -14, -17, -19};
    public static byte riseShown;
    public static short riseY;
    public static int roadCombo;
    public static int roadMax;
    public static int runDistance;
    public static int runMax;
    public static int runCombo;
    public static int sceneMax;
    public static int sceneCombo;
    public static byte scrollHold;
    public static short scrollSpeed;
    public static short scrollX;
    public static byte[] slotTypes = new byte[10];
    public static short[] slotX = new short[10];
    public static short[] slotY = new short[10];
    public static byte soundPending;
    public static short spawnInterval;
    public static byte spawnInterval1;
    public static byte spawnInterval2;
    public static byte spawnInterval3;
    public static short spawnSpeed;
    public static short spawnTimer;
    public static byte spawnTimer1;
    public static byte spawnTimer2;
    public static byte spawnTimer3;
    public static byte specialGauge;
    public static byte speedShown;
    public static byte speedTimer;
    public static byte spriteIndex;
    public static byte stagePhase;
    public static byte stalled;
    public static byte[] tileColumn = new byte[15];
    public static short tileOffset;
    public static short timeBonus;
    public static short titleOffsetY;
    public static byte[][] track = new byte[2][48];
    public static byte trackChanged;
    public static short trackIndex;
    public static short trackShiftY;
    public static int travelCount;
    public static byte typeChosen;
    public static byte visibleColumns;
    public static byte[] waveFlags = new byte[30];
    public static short waveLevel;
    public static byte[] waveSlopes = new byte[30];
    public static int actionType;
    public static short aimOffset;
    public static int attackLength;
    public static int attackStep;
    public static int attackType;
    public static int autoFire;
    public static int autoPlay;
    public static int baseScore;
    public static int beatId;
    public static int bonusState;
    public static int boostStopped;
    public static int boostTimer;
    public static boolean boostVisible;
    public static int bouncing;
    public static int burstLength;
    public static int busy;
    public static int cheat;
    public static short columnY;
    public static int crashFrame;
    public static int crashTimer;
    public static int done;
    public static int exiting;
    public static int gameCompleted;
    public static byte highestStage;
    public static int immune;
    public static byte[] itemSlots = new byte[28];
    public static int justPressed;
    public static int level;
    public static int levelDone;
    public static int lineWidth;
    public static int moveOffset;
    public static byte normalSprite;
    public static short offsetX;
    public static int speedPending;
    public static int pendingX;
    public static short playerFrame;
    public static int playerX;
    public static int reachedGoal;
    public static int redrawAll;
    public static int rounds;
    public static boolean running;
    public static int runSpeed;
    public static int shotStep;
    public static int showResults;
    public static int pendingSpeed;
    public static int specialActive;
    public static short stageTotal;
    public static int popupOpen;
    public static short turnTarget;
    public static int turning;


    public static void onKey() {
        cursorGrowth = 0;
    }

    public static void resetText(int value) {
        textScroll = value;
    }

    public static void drawBackground() {
        // Fills the screen white and leaves the colour black, through clearScreen.
        clearScreen();
    }

    public static void drawSceneBackground() {
        // Fills the whole screen black; the colour stays black for what is drawn next.
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void darkenScreen() {
        // A full black fill, the same as drawSceneBackground, not a tint over what is already
        // drawn.
        drawSceneBackground();
    }

    public static void flushDrawing() {
        // Only restores the full-screen clip; it does not flip or flush any buffer.
        resetClip();
    }

    public static void fillPanel(int x1, int y1, int x2, int y2) {
        // Fills in the current colour, then outlines in black, and leaves the colour black. MIDP
        // drawRect covers one pixel more each way than fillRect, so fillPanel(10, 10, 50, 30)
        // fills x 10-49 but outlines out to x 50 and y 30.
        fillRect(x1, y1, x2, y2);
        graphics.setColor(0);
        drawRect(x1, y1, x2, y2);
    }

    // Draws one line inside width px at (x, y), running it through the box when it is wider.
    public static void drawScrollingLine(String text, int x, int y, int width, int anchor) {
        // textScroll cycles from 0 to textWidth + width - 1, one step per call, and the shift is
        // textScroll - width / 2 clamped at 0. With width 80 and a 200 px line, the line holds
        // still while the counter is at most 40. It then slides left 1 px a step up to 239 px,
        // when its end is 39 px past the left edge, and starts over.
        int textWidth = font.stringWidth(text);
        int shift = 0;
        if (textWidth > width) {
            // Only lines wider than the box advance the counter; shorter lines draw at x and leave
            // it unchanged.
            textScroll = (textScroll + 1) % (textWidth + width);
            shift = textScroll - width / 2;
            shift = shift < 0 ? 0 : shift;
        }
        // The clip is fontHeight + 2 tall, and afterwards it is reset to the full screen, not to
        // any clip the caller had set.
        graphics.setClip(x, y, width, fontHeight + 2);
        drawString(text, x - shift, y, anchor);
        resetClip();
    }
    public static Image loadImage(String path) throws IOException {
        // A missing or unreadable image reaches the caller as an IOException.
        return Image.createImage(path);
    }

    public static void clearScreen() {
        // Leaves the colour black after the white fill, so text and lines drawn next are black.
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
    }

    public static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public static void setColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
    }

    public static void setFont(int index) {
        // Index 1 selects bold medium and any other index plain small; fontHeight follows the new
        // font so pitch calculations stay in step.
        font = Font.getFont(Font.FACE_PROPORTIONAL, index == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, index == 1 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
        fontHeight = font.getHeight();
    }

    // The text colour for the following text.
    public static void setTextColor(int rgb, int style) {
        // Sets the shared graphics colour, so lines and fills drawn afterwards take it too.
        graphics.setColor(rgb);
    }

    public static void setMirror(int flag) {
        mirror = flag;
    }

    public static void drawImage(int x, int y, Image image) {
        // Draws the raw image at its top-left corner, without a glyph offset or mirroring; a null
        // image draws nothing.
        if (image != null) {
            graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawImage(int x, int y, Glyph glyph) {
        // Draws the whole image through drawRegion so the glyph's offset and the mirror flag
        // apply; a null glyph or image draws nothing.
        if (glyph != null && glyph.image != null) {
            drawRegion(x, y, glyph, 0, 0, glyph.image.getWidth(), glyph.image.getHeight());
        }
    }

    public static void drawRegion(int x, int y, Glyph glyph, int sx, int sy, int width, int height) {
        if (glyph != null && glyph.image != null) {
            // The glyph offset is added to x and y. Mirroring flips the region in place, so with
            // TOP|LEFT the flipped region still starts at x + offsetX.
            graphics.drawRegion(glyph.image, sx, sy, width, height, mirror == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                    x + glyph.offsetX, y + glyph.offsetY, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Draws the glyph mirrored, its right edge at x.
    public static void drawImageFlipped(int x, int y, Glyph glyph) {
        if (glyph != null && glyph.image != null) {
            // Mirrors this one glyph and then sets mirror to 0, not to the value it had before.
            // The image width is taken off x, so a 20 px glyph called at x 100 covers x 80-99
            // before its offset is added.
            mirror = 1;
            drawImage(x - glyph.image.getWidth(), y, glyph);
            mirror = 0;
        }
    }

    public static void drawSprite(int x, int y, SpriteGroup group, int frame) {
        // frame indexes group.frames; an empty entry draws nothing because drawImage skips a null
        // glyph.
        drawImage(x, y, group.frames[frame]);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void drawHLine(int x1, int x2, int y) {
        graphics.drawLine(x1, y, x2, y);
    }

    public static void drawVerticalLine(int x, int y1, int y2) {
        graphics.drawLine(x, y1, x, y2);
    }

    public static void fillRect(int x1, int y1, int x2, int y2) {
        // Corners are converted to a size, so x2 and y2 are exclusive: fillRect(10, 10, 50, 30)
        // fills 40 by 20 px, and x2 at or below x1 draws nothing.
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public static void drawRect(int x1, int y1, int x2, int y2) {
        // Takes the same corner arguments, but the MIDP outline spans width + 1 px, so it reaches
        // x2 and y2 themselves.
        graphics.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    // Every other line in the current colour, so what lies below shows through.
    public static void fillShadedRect(int x1, int y1, int x2, int y2) {
        // Draws rows y1, y1 + 2 and so on below y2, each from x1 to x2 - 1 like fillRect; y1 0 and
        // y2 5 give rows 0, 2 and 4.
        for (int y = y1; y < y2; y += 2) {
            graphics.drawLine(x1, y, x2 - 1, y);
        }
    }

    public static void setClip(int x1, int y1, int x2, int y2) {
        // Corners again: setClip(0, 20, 176, 200) clips to 176 by 180 px.
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public static void resetClip() {
        // Full screen, as screenWidth and screenHeight hold; used after the clipped draw in
        // drawScrollingLine and by flushDrawing.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int randomInt(int low, int high) {
        // Returns a value from low up to high - 1. The mask clears the sign bit so the remainder
        // is never negative: randomInt(3, 7) is 3 plus a value 0-3. high equal to low divides by
        // zero and throws ArithmeticException.
        return low + (random.nextInt() & 0x7fffffff) % (high - low);
    }

    public static void drawString(String text, int x, int y, int anchor) {
        // The font is set on every call, so a setFont made between calls takes effect at once;
        // anchor 0 is drawn as TOP|LEFT.
        graphics.setFont(font);
        graphics.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public static void drawLabel(int x, int y, String text) {
        drawString(text, x, y, 0);
    }

    // Draws the wrapped lines of the dialog's page, the first at (x, y), in color (-1: the current colour); align 1 centres each line in the layout width.
    public static void drawText(Graphics g, DialogManager dialogs, int page, int x, int y, int color, int align, int fontIndex) {
        int pitch = fontHeight + 2;
        int pageSize = Math.max(1, dialogs.getPageSize(2));
        // Draws in GameState.font; lines keep within layoutWidth only if this is the font layout
        // measured with.
        g.setFont(font);
        if (color != -1) {
            g.setColor(color);
        }
        for (int i = page * pageSize; i < dialogs.lineCount && i < (page + 1) * pageSize; i++) {
            // Centring halves the spare width: with layout width 120, an 80 px line starts at x +
            // 20.
            int lineX = align == 1 ? x + ((dialogs.layoutWidth - dialogs.lineWidths[i]) >> 1) : x;
            g.drawString(dialogs.lines[i], lineX, y + (i - page * pageSize) * pitch, Graphics.TOP | Graphics.LEFT);
        }
    }
}
