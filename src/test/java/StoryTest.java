/*
 * Plays story mode through GameHarness, building on StartupTest's helpers. start sets the
 * Default-Cheat property and stops on the story screen, 8. newGameToPlay runs the opening, ends it
 * with '#' and pages through the map talk with talkToPlay until stage 1 runs. lay rewrites the
 * 48-column track so that one obstacle, turn or goal code sits a set distance ahead, which lets
 * tests cause hits, turns and goals on demand. Progress tests stop the harness, zero the statics
 * and restart to see what was saved.
 */
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

// Story mode: new game, the opening, map talk, playing, clearing and failing a stage, continue, pause, cheats.
public class StoryTest {
    private GameHarness game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    private GameHarness start(boolean cheat) throws Exception {
        Map<String, String> jad = new HashMap<String, String>();
        jad.put("Default-Cheat", cheat ? "ON" : "OFF");
        game = StartupTest.toMainMenu(GameHarness.start(jad));
        game.waitUntil(() -> GameState.tickCount >= 10, 5000);
        game.key(-5).waitUntil(() -> GameState.menuScreen == 2, 5000);
        // The first entry of screen 2 leads to the story screen, 8.
        return game.key(-5).waitUntil(() -> GameState.menuScreen == 8, 5000);
    }

    // From the map talk: OK through its pages until the stage runs and its start jingle is over.
    private void talkToPlay() {
        game.waitUntil(() -> GameState.state == 9, 5000);
        // Each OK turns a talk page, and the loop ends once the state leaves 9, which must be play
        // (state 1).
        while (GameState.state == 9) {
            game.press(-5).waitFrames(2);
        }
        assertEquals(1, GameState.state);
        // Input waits until the start jingle is done, its thread is gone and tick 45 has passed.
        game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
    }

    private void newGameToPlay() {
        // OK on the first story entry starts the opening (state 3), and '#' after 20 frames moves
        // on to the map talk.
        game.key(-5).waitUntil(() -> GameState.state == 3, 5000);
        game.waitFrames(20).key(35);
        talkToPlay();
        assertEquals(0, GameState.gameMode);
        assertEquals(1, GameState.stage);
    }

    // The track becomes flat, with one code the given number of columns ahead of the runner.
    private static void lay(int ahead, int code) {
        // Both track rows are cleared and only row 0 gets the code, at (trackIndex + ahead) % 48.
        // For example, with trackIndex 45 and ahead 6 it lands in column 3.
        for (int i = 0; i < 48; i++) {
            GameState.track[0][i] = 0;
            GameState.track[1][i] = 0;
        }
        GameState.track[0][(GameState.trackIndex + ahead) % 48] = (byte) code;
    }

    @Test
    public void newGameRunsTheOpeningAndTheMapTalkThenStageOne() throws Exception {
        StartupTest.fresh();
        start(false).key(-5).waitUntil(() -> GameState.state == 3, 5000);
        int step = GameState.menuIndex;
        game.waitFrames(60);
        // The opening advances menuIndex by itself over 60 frames.
        assertTrue(GameState.menuIndex > step);
        game.key(35);
        talkToPlay();
        assertEquals(1, GameState.stage);
        assertFalse(MainCanvas.goalJingleDone);
    }

    @Test
    public void strokesQueueOnTheColumnsAheadAWrongOneCrashesAndTheRightOnePasses() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        int health = GameState.health;
        // '3' queues stroke 1 in the 15-slot ring ahead, and exactly one slot may hold it.
        game.press(51);
        int queued = 0;
        for (int i = 0; i < 15; i++) {
            queued += GameState.tileColumn[i] == 1 ? 1 : 0;
        }
        assertEquals(1, queued);
        // This stroke does not match, so either a crash or an energy loss must follow.
        game.waitUntil(() -> GameState.crashed > 0 || GameState.health < health, 20000);
        game.waitUntil(() -> GameState.crashed == 0 && GameState.stalled == 0, 20000);
        int crashed = GameState.health;
        // '1' is the right stroke here: the combo reaches 1, and energy is unchanged 40 frames
        // later.
        game.press(49).waitUntil(() -> GameState.combo == 1, 20000).waitFrames(40);
        assertEquals(crashed, GameState.health);
    }

    @Test
    public void clearingAStageSavesItAndGoesToTheNextTalk() throws Exception {
        StartupTest.fresh();
        start(true);
        newGameToPlay();
        // With cheats on, '8' clears the stage (state 2), and stage already reads 2.
        game.press(56).waitUntil(() -> GameState.state == 2, 5000);
        assertEquals(2, GameState.stage);
        // Two OKs leave the clear screen for the next map talk, still at stage 2.
        game.press(-5).press(-5).waitUntil(() -> GameState.state == 9, 5000);
        assertEquals(2, GameState.stage);
        // The stage's score reached the records unless the total was 0.
        assertTrue(GameState.highScores[0] > 0 || GameState.totalScore == 0);
        game.stop();
        game = null;
        // highestStage is zeroed before the restart, so the 2 seen afterwards came from storage.
        // The story cursor then starts on index 1, which leads to stage 2's talk.
        GameState.highestStage = 0;
        start(false);
        assertEquals(2, GameState.highestStage);
        assertEquals(1, GameState.menuIndex);
        game.key(-5).waitUntil(() -> GameState.state == 9, 5000);
        assertEquals(2, GameState.stage);
    }

    @Test
    public void losingAllEnergyEndsInTheRetryMenu() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        // With one energy point left, the wrong '3' stroke ends the run (endScreen 1). OK opens
        // the retry menu (state 6), and OK there restarts the stage.
        GameState.health = 1;
        game.press(51);
        game.waitUntil(() -> GameState.endScreen == 1, 30000);
        game.waitFrames(30).key(-5).waitUntil(() -> GameState.state == 6, 5000);
        game.key(-5).waitUntil(() -> GameState.state == 1 && GameState.endScreen == 0, 5000);
    }

    @Test
    public void pauseMenuStopsAndResumesPlay() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        game.key(-7).waitUntil(() -> GameState.state == 5, 5000);
        assertEquals(1, GameState.paused);
        game.key(-5).waitUntil(() -> GameState.state == 1, 5000);
        assertEquals(0, GameState.paused);
        // hideNotify, called by reflection, must pause a running stage just as the pause key does.
        game.canvas.getClass().getMethod("hideNotify").invoke(game.canvas);
        assertEquals(5, GameState.state);
    }

    @Test
    public void cheatKeysFillTheGaugeAndFinishTheGame() throws Exception {
        StartupTest.fresh();
        start(true);
        newGameToPlay();
        // Cheat '9' turns on the special. '7' then finishes the game, setting gameCompleted to 1,
        // and the end screens lead through state 4 back to the main menu.
        game.press(57);
        assertEquals(1, GameState.specialActive);
        game.press(55).waitUntil(() -> GameState.state == 2, 5000);
        assertEquals(1, GameState.gameCompleted);
        game.press(-5).press(-5).waitUntil(() -> GameState.state == 4, 5000);
        game.press(-7).press(-7).waitUntil(() -> GameState.state == 0 && GameState.menuScreen == 1, 5000);
    }

    @Test
    public void anObstacleHitsUnlessItsActionClearsIt() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        int health = GameState.health;
        // Obstacle code 10, six columns ahead, hits when nothing is pressed. When it is laid
        // again, '4' clears it, raising the combo and keeping energy.
        lay(6, 10);
        game.waitUntil(() -> GameState.health < health, 20000).waitFrames(40);
        // Waiting out the crash and any attack keeps the second check separate from the first hit.
        game.waitUntil(() -> GameState.crashed == 0 && GameState.attackState == 0, 20000);
        int hit = GameState.health;
        lay(6, 10);
        game.press(52).waitUntil(() -> GameState.combo == 1, 20000).waitFrames(40);
        assertEquals(hit, GameState.health);
    }

    @Test
    public void aUTurnTurnsTheRunnerAround() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        // Code 80, six columns ahead, must turn the runner to side 1.
        lay(6, 80);
        game.waitUntil(() -> GameState.side == 1, 30000);
    }

    @Test
    public void theGoalCountsTheStageTotalOnlyAtTheTargetScore() throws Exception {
        StartupTest.fresh();
        start(false);
        newGameToPlay();
        // With a target of 999, reaching goal code 81 does not clear the stage: lives drop to 2
        // and play goes on.
        GameState.targetScore = 999;
        lay(10, 81);
        game.waitUntil(() -> GameState.lives == 2, 30000);
        assertEquals(1, GameState.state);
        game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
        // With a target of 0, the goal clears the stage. The stage total, base + combo + time
        // bonuses, becomes the total score and the top record, and highestStage rises to 2.
        GameState.targetScore = 0;
        GameState.baseScore = 30;
        lay(10, 81);
        game.waitUntil(() -> GameState.state == 2, 30000);
        assertNotNull(MainCanvas.stClrFrames[0].image);
        assertEquals(GameState.baseScore + GameState.comboBonus + GameState.timeBonus, GameState.stageTotal);
        assertEquals(GameState.stageTotal, GameState.totalScore);
        assertEquals(GameState.stageTotal, GameState.highScores[0]);
        assertEquals(2, GameState.highestStage);
    }

    @Test
    public void theExtraStageOpensOnceTheStoryIsClearedAndKeepsItsBest() throws Exception {
        StartupTest.fresh();
        // Before the story is cleared, the entry two -2 presses down shows screen 16 instead of
        // starting a stage.
        start(false).press(-2).press(-2).key(-5).waitUntil(() -> GameState.menuScreen == 16, 5000);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 8, 5000);
        // Completion is saved, then zeroed in memory, and must come back after the restart. The
        // same entry then starts mode 8 at stage 0.
        GameState.gameCompleted = 1;
        Controls.saveSettings();
        game.stop();
        game = null;
        GameState.gameCompleted = 0;
        start(false);
        assertEquals(1, GameState.gameCompleted);
        game.press(-2).press(-2).key(-5).waitUntil(() -> GameState.gameMode == 8, 5000);
        assertEquals(0, GameState.stage);
        game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
        // Base 50, one energy point and an obstacle end the run (state 8). The best, at least 50,
        // must also top the records.
        GameState.baseScore = 50;
        GameState.health = 1;
        lay(6, 10);
        game.waitUntil(() -> GameState.state == 8, 30000);
        assertTrue(GameState.bestScore >= 50);
        assertEquals(GameState.bestScore, GameState.highScores[0]);
        // OK opens the retry menu (state 7), and its second entry leads back to screen 8 with
        // gameMode 0.
        game.key(-5).waitUntil(() -> GameState.state == 7, 5000);
        game.press(-2).key(-5).waitUntil(() -> GameState.state == 0 && GameState.menuScreen == 8, 5000);
        assertEquals(0, GameState.gameMode);
    }
}
