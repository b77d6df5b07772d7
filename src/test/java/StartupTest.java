/*
 * Checks start-up from empty storage to the main menu, and supplies fresh and toMainMenu to the
 * other test classes. fresh clears storage and the progress statics that a start reads back.
 * toMainMenu takes a started harness through the language list if it shows, answers the sound
 * question with -6, and sends OK on the title once tick 29 has passed. The tests then check which
 * screens a first and a second start show and which settings they restore.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

// Start-up through the logos, language list, sound question and loading to the title and main menu.
public class StartupTest {
    private GameHarness game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    // No saved data, and no progress left in the statics by an earlier start in this JVM.
    static void fresh() {
        // Statics outlive a harness stop, so the fields a start reads back are zeroed together
        // with the stored records.
        GameHarness.resetRms();
        GameState.highestStage = 0;
        GameState.gameCompleted = 0;
        GameState.speedLevel = 0;
        for (int i = 0; i < 5; i++) {
            GameState.highScores[i] = 0;
        }
    }

    static GameHarness toMainMenu(GameHarness game) {
        // The language list (state 100) shows only when no language is saved; otherwise the start
        // goes straight to 101.
        game.waitUntil(() -> GameState.state == 100 || GameState.state == 101, 20000);
        if (GameState.state == 100) {
            game.key(-5).waitUntil(() -> GameState.state == 101, 5000);
        }
        // After the sound answer and loading, the title is screen 0, and OK is sent there only
        // once tick 29 has passed.
        game.key(-6).waitUntil(() -> GameState.state == 0 && GameState.menuScreen == 0, 20000);
        game.waitUntil(() -> GameState.tickCount > 29, 20000).key(-5);
        return game.waitUntil(() -> GameState.menuScreen == 1, 5000);
    }

    @Test
    public void firstRunAsksLanguageAndSoundThenReachesTheMainMenu() throws Exception {
        fresh();
        game = GameHarness.start(null);
        // -1 means that no language is stored yet.
        assertEquals(-1, Controls.getSavedLanguage());
        game.waitUntil(() -> GameState.state == 100, 20000);
        // Two -2 presses set the choice to 2, and OK both applies and saves it.
        game.press(-2).press(-2);
        assertEquals(2, GameState.languageChoice);
        game.key(-5).waitUntil(() -> GameState.state == 101, 5000);
        assertEquals(2, GameState.language);
        assertEquals(2, Controls.getSavedLanguage());
        // -7 turns sound down, leaving soundEnabled at 0, and loading (state 102) follows.
        game.key(-7).waitUntil(() -> GameState.state == 102, 5000);
        assertEquals(0, GameState.soundEnabled);
        game.waitUntil(() -> GameState.state == 0 && GameState.menuScreen == 0, 20000);
        // The pen animation frames must have been created by the time the title shows.
        assertNotNull(MainCanvas.penFrames);
        game.waitUntil(() -> GameState.tickCount > 29, 20000).key(-5);
        game.waitUntil(() -> GameState.menuScreen == 1, 5000);
    }

    @Test
    public void secondStartSkipsTheLanguageList() throws Exception {
        fresh();
        GameState.language = 4;
        // Language and settings are saved separately. soundEnabled is then set to 1 in memory
        // only, so the start has to restore 0 from storage.
        Controls.saveLanguage();
        GameState.soundEnabled = 0;
        GameState.speedLevel = 2;
        Controls.saveSettings();
        GameState.soundEnabled = 1;
        game = GameHarness.start(null);
        game.waitUntil(() -> GameState.state == 101, 20000);
        assertEquals(4, GameState.language);
        assertEquals(0, GameState.soundEnabled);
        assertEquals(2, GameState.speedLevel);
    }

    @Test
    public void mainMenuMovesOpensAndComesBack() throws Exception {
        fresh();
        game = toMainMenu(GameHarness.start(null));
        game.waitUntil(() -> GameState.tickCount >= 10, 5000);
        // -1 at the top wraps to the last entry, index 5, and two -2 presses go 5, 0, 1.
        game.press(-1);
        assertEquals(5, GameState.menuIndex);
        game.press(-2).press(-2);
        assertEquals(1, GameState.menuIndex);
        // Entry 1 opens screen 3, and leaving keeps the cursor on that entry.
        game.key(-5).waitUntil(() -> GameState.menuScreen == 3, 5000);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 1, 5000);
        assertEquals(1, GameState.menuIndex);
    }
}
