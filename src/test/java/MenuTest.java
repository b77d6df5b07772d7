/*
 * Drives the main menu through a GameHarness that is started fresh before each test and stopped
 * after it, and reads every result straight from the GameState statics. Each test opens one entry
 * with open, which moves the cursor and waits for that entry's screen number. It then checks what
 * the entry does and mostly returns with key -7 to screen 1. The options and records tests stop
 * and restart the harness to check that values written through Controls come back on a new start.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The main menu's entries: options, help, records, info, exit and game start.
public class MenuTest {
    private GameHarness game;

    @Before
    public void start() throws Exception {
        // Saved data and progress statics are cleared first, so that earlier tests in the same JVM
        // cannot change what the menu shows.
        StartupTest.fresh();
        game = StartupTest.toMainMenu(GameHarness.start(null));
        // Keys are sent only once the menu has run at least ten ticks.
        game.waitUntil(() -> GameState.tickCount >= 10, 5000);
    }

    @After
    public void stop() throws Exception {
        game.stop();
    }

    /**
     * Entry n is reached by n presses of -2 from the top, and its screen number is 2 + n; for
     * example, open(3) waits for screen 5.
     */
    private void open(int entry) {
        for (int i = 0; i < entry; i++) {
            game.press(-2);
        }
        game.key(-5).waitUntil(() -> GameState.menuScreen == 2 + entry, 5000);
    }

    @Test
    public void optionsChangeSoundLanguageAndSpeedAndKeepThem() throws Exception {
        open(1);
        int sound = GameState.soundEnabled;
        game.press(-4);
        // Sound toggles between 0 and 1, which is why the expected value is 1 - sound.
        assertEquals(1 - sound, GameState.soundEnabled);
        game.press(-2).press(-4);
        assertEquals(1, GameState.language);
        game.press(-2).press(-3);
        assertEquals(2, GameState.speedLevel);
        // The first -3 sets speed level 2. The second lowers the level to 1, which must lengthen
        // the frame delay and is the level the restart expects to find.
        int fastDelay = ((MainCanvas) game.canvas).frameDelay;
        game.press(-3);
        assertTrue(((MainCanvas) game.canvas).frameDelay > fastDelay);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        assertEquals(1, Controls.getSavedLanguage());
        GameLogic logic = ((MainCanvas) game.canvas).logic;
        // Text is looked up after leaving the options, which shows that the game's text lookup
        // already uses language 1.
        logic.selectMessage(20, 3, null);
        assertEquals("Jouer", logic.getText(3, 0, null));
        game.stop();
        // The restart waits only for state 101, because only the settings loaded at start-up are
        // checked here.
        game = GameHarness.start(null).waitUntil(() -> GameState.state == 101, 20000);
        assertEquals(1, GameState.language);
        assertEquals(1 - sound, GameState.soundEnabled);
        assertEquals(1, GameState.speedLevel);
    }

    @Test
    public void helpPagesTurnWithinTheirBounds() {
        open(2);
        game.press(-3);
        assertEquals(0, GameState.menuIndex);
        // Twelve right presses from page 0 stop at page 10, so extra presses past the last page
        // are ignored.
        for (int i = 0; i < 12; i++) {
            game.press(-4);
        }
        assertEquals(10, GameState.menuIndex);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        // Leaving help puts the cursor back on the help entry, index 2.
        assertEquals(2, GameState.menuIndex);
    }

    @Test
    public void recordsShowTheSavedScoresBestFirst() throws Exception {
        open(3);
        assertEquals(0, GameState.highScores[0]);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        int[] totals = {50, 80, 60};
        for (int i = 0; i < totals.length; i++) {
            GameState.baseScore = totals[i];
            GameState.comboBonus = 0;
            GameState.timeBonus = 0;
            // With both bonuses zeroed, each recorded total is just its base score.
            Controls.recordScore();
        }
        game.stop();
        // The in-memory table is wiped, so the order seen after the restart can only come from
        // what was loaded back.
        for (int i = 0; i < 5; i++) {
            GameState.highScores[i] = 0;
        }
        game = StartupTest.toMainMenu(GameHarness.start(null));
        game.waitUntil(() -> GameState.tickCount >= 10, 5000);
        open(3);
        // Totals entered as 50, 80 and 60 come back best first, and the two unused slots stay at
        // 0.
        assertArrayEquals(new int[] {80, 60, 50, 0, 0}, GameState.highScores);
    }

    @Test
    public void infoOpensAndComesBack() {
        open(4);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        assertEquals(4, GameState.menuIndex);
    }

    @Test
    public void exitAsksThenEndsTheMidlet() {
        open(5);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        // Backing out of the exit screen must leave the midlet running. Only OK to screen 7
        // followed by -6 ends it.
        assertFalse(game.destroyed());
        game.key(-5).waitUntil(() -> GameState.menuScreen == 7, 5000);
        game.key(-6).waitUntil(game::destroyed, 5000);
    }

    @Test
    public void gameStartOpensStoryOrMiniGames() {
        open(0);
        // On the game start screen (2), OK on the first choice opens screen 8. One -2 lower, OK
        // opens screen 9; a three-frame wait separates the move from the OK.
        game.key(-5).waitUntil(() -> GameState.menuScreen == 8, 5000);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 2, 5000);
        game.key(-2).waitFrames(3).key(-5).waitUntil(() -> GameState.menuScreen == 9, 5000);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 2, 5000);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
    }
}
