/*
 * Exercises the six mini-game modes end to end through GameHarness, seeding GameState statics
 * instead of relying on saved progress. fresh wipes saved data, sets the fastest speed and opens
 * the first n modes. toModeSelect goes from the main menu through game start to the mode select,
 * play moves to a mode and waits until it runs, and lose pins energy at 1 until the result panel
 * shows. Tests often write tile, grid or lane state directly, press a key and then assert on what
 * the game changed. Bests are checked across a stop, forget and restart, so only values the game
 * saved and reads back can pass.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

// The mini-games: unlocks, the mode select, each mode's play and rules, losing, the saved bests, pause.
public class ModesTest {
    /**
     * The harness of the current test; it stays null until start is called, and the teardown only
     * stops it when it is set.
     */
    private GameHarness game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
        // All modes are locked again even after a failed test, so unlocks do not carry into the
        // next test.
        unlock(0);
    }

    // No saved data, the fastest game speed; modes 1..n open, no bests.
    private static void fresh(int open) {
        StartupTest.fresh();
        // fresh resets the speed level to 0, so the fastest level is set after it.
        GameState.speedLevel = 2;
        forget();
        // unlock has to follow forget, because forget locks every mode.
        unlock(open);
    }

    // The progress and bests left in the statics, before a restart that reads them back.
    private static void forget() {
        unlock(0);
        GameState.highestStage = 0;
        GameState.mode1Best = GameState.mode2Best = GameState.mode3Best = 0;
        GameState.mode4Best = GameState.mode5Best = GameState.mode6Best = 0;
        GameState.mode1BestCombo = GameState.mode2BestCombo = GameState.mode3BestCombo = 0;
        GameState.mode4BestCombo = GameState.mode5BestCombo = GameState.mode6BestCombo = 0;
    }

    private static void unlock(int open) {
        for (int i = 0; i < 6; i++) {
            // Slot i is open exactly when i < open; for example, unlock(2) gives [1, 1, 0, 0, 0,
            // 0] and unlock(0) closes all six.
            GameState.modeUnlocked[i] = i < open ? 1 : 0;
        }
    }

    private GameHarness start(boolean cheat) throws Exception {
        Map<String, String> jad = new HashMap<String, String>();
        // The map is passed to the harness as application properties. The test that clears a stage
        // with key '8' starts with this set to ON.
        jad.put("Default-Cheat", cheat ? "ON" : "OFF");
        game = StartupTest.toMainMenu(GameHarness.start(jad));
        return game.waitUntil(() -> GameState.tickCount >= 10, 5000);
    }

    private void toModeSelect() throws Exception {
        start(false).key(-5).waitUntil(() -> GameState.menuScreen == 2, 5000);
        // The second entry of the game start screen, one -2 down, leads to the mode select, screen
        // 9.
        game.press(-2).key(-5).waitUntil(() -> GameState.menuScreen == 9, 5000);
    }

    // From the mode select: right to the mode, OK, until it runs.
    private void play(int mode) throws Exception {
        // Mode m sits at the zero-based index m - 1.
        while (GameState.menuIndex != mode - 1) {
            game.press(-4);
        }
        game.key(-5).waitUntil(() -> GameState.state == 1 && GameState.gameMode == mode, 5000);
        // For mode 1, the test also waits past the start jingle and tick 45 before any input is
        // sent.
        if (mode == 1) {
            game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
        }
    }

    // With one point of energy left (kept there past any pick-up), the next hit ends the run in the result panel.
    private void lose() {
        // The predicate runs on each poll, so resetting health inside it keeps pick-ups from
        // lifting energy above 1 before the final hit.
        game.waitUntil(() -> {
            if (GameState.state != 8 && GameState.health > 1) {
                GameState.health = 1;
            }
            return GameState.state == 8;
        }, 60000).waitFrames(1);
        assertEquals(1, GameState.endScreen);
    }

    // Mode 1: the empty stroke slot of a gap or obstacle just entering the target box (column 3), or -1.
    private static int boxSlot() {
        // track[0] is a 48-column ring and tileColumn a 15-slot ring, and both are read three
        // places ahead. For example, with trackIndex 46 the code comes from column (46 + 3) % 48 =
        // 1.
        int code = GameState.track[0][(GameState.trackIndex + 3) % 48];
        int slot = (GameState.tileOffset + 3) % 15;
        // Codes 4, 10 to 13, 15 and 18 are the ones treated as gaps or obstacles here.
        boolean target = code == 4 || code >= 10 && code <= 13 || code == 15 || code == 18;
        // A slot is returned only when it holds no stroke and the runner is neither attacking nor
        // crashed, so a key pressed at that moment lands in it.
        return target && GameState.tileColumn[slot] == 0 && GameState.attackState == 0 && GameState.crashed == 0 ? slot : -1;
    }

    /**
     * Reads a private static of Controls by reflection. Arrays read this way are the game's own
     * objects, so writing into them changes the running game.
     */
    private static Object field(String name) throws Exception {
        Field f = Controls.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void storyProgressUnlocksTheModesAndTheyStayOpen() throws Exception {
        fresh(0);
        start(true);
        // With stage 6 reached, screen 8 opens with its cursor on index 1, and OK there starts the
        // talk, state 9.
        GameState.highestStage = 6;
        game.key(-5).waitUntil(() -> GameState.menuScreen == 2, 5000);
        game.key(-5).waitUntil(() -> GameState.menuScreen == 8, 5000);
        assertEquals(1, GameState.menuIndex);
        game.key(-5).waitUntil(() -> GameState.state == 9, 5000);
        while (GameState.state == 9) {
            game.press(-5).waitFrames(2);
        }
        game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
        assertEquals(0, GameState.modeUnlocked[0]);
        // With cheats on, key '8' clears the stage (state 2). That raises highestStage to 7, which
        // opens only mode 1.
        game.press(56).waitUntil(() -> GameState.state == 2, 5000);
        assertEquals(7, GameState.highestStage);
        assertEquals("[1, 0, 0, 0, 0, 0]", Arrays.toString(GameState.modeUnlocked));
        // Mode i + 1 opens in saveSettings exactly when highestStage reaches reached[i]. For mode
        // 2, stage 8 leaves it closed and stage 9 opens it.
        int[] reached = {9, 11, 13, 14, 15};
        for (int i = 0; i < reached.length; i++) {
            GameState.highestStage = (byte) (reached[i] - 1);
            Controls.saveSettings();
            assertEquals(0, GameState.modeUnlocked[i + 1]);
            GameState.highestStage = (byte) reached[i];
            Controls.saveSettings();
            assertEquals(1, GameState.modeUnlocked[i + 1]);
        }
        // Dropping back to 11 after reaching 15 shows that opened modes stay open. The restart
        // must then bring back stage 11 and all six unlocks.
        GameState.highestStage = 11;
        Controls.saveSettings();
        game.stop();
        // forget clears the statics, so the restart has to read progress back from storage.
        forget();
        start(false);
        assertEquals("[1, 1, 1, 1, 1, 1]", Arrays.toString(GameState.modeUnlocked));
        assertEquals(11, GameState.highestStage);
    }

    @Test
    public void modeSelectMovesStartsOnlyOpenModesAndGoesBack() throws Exception {
        fresh(2);
        toModeSelect();
        // Two right presses reach index 2 although mode 3 is locked, so the cursor can rest on
        // locked modes.
        game.press(-4).press(-4);
        assertEquals(2, GameState.menuIndex);
        game.press(-3);
        assertEquals(1, GameState.menuIndex);
        // From index 1, a -2 press lands on index 4.
        game.press(-2);
        assertEquals(4, GameState.menuIndex);
        // Index 4 is mode 5, which is locked, so OK leaves the state at 0 and the screen at 9.
        game.press(-5).waitFrames(5);
        assertEquals(0, GameState.state);
        assertEquals(9, GameState.menuScreen);
        // From index 4, -1 returns to index 1. After leaving, the game start screen has its cursor
        // on index 1, the mode select entry.
        game.press(-1);
        assertEquals(1, GameState.menuIndex);
        game.key(-7).waitUntil(() -> GameState.menuScreen == 2, 5000);
        assertEquals(1, GameState.menuIndex);
    }

    // Mode 1 runs, counts Ft and ends in the result panel; the beaten best is saved and kept after a
    // restart; the retry menu restarts the run; the pause stops the clock.
    @Test
    public void modeOneRunsLosesSavesTheBestRetriesAndPauses() throws Exception {
        fresh(1);
        toModeSelect();
        play(1);
        // A one-cell array lets the lambda hand back the slot it found, because a lambda cannot
        // assign a local variable.
        int[] slot = new int[1];
        // Key '5' is pressed as soon as a target enters the box, and the stroke must fill that
        // very slot.
        game.waitUntil(() -> (slot[0] = boxSlot()) >= 0, 20000).press(53);
        assertTrue(GameState.tileColumn[slot[0]] != 0);
        game.waitUntil(() -> GameState.runDistance >= 3, 20000);
        lose();
        // fresh cleared mode1Best, so this first run's distance becomes the best.
        int ft = GameState.runDistance;
        assertEquals(ft, GameState.mode1Best);
        // After the result panel, OK opens the retry menu (state 7) on screen 9. OK there restarts
        // the run with its distance back at 0.
        game.waitFrames(10).key(-5).waitUntil(() -> GameState.state == 7, 5000);
        assertEquals(9, GameState.menuScreen);
        game.key(-5).waitUntil(() -> GameState.state == 1 && GameState.endScreen == 0, 5000);
        assertEquals(0, GameState.runDistance);
        game.waitUntil(() -> MainCanvas.startJingleDone && MainCanvas.jingleThread == null && GameState.tickCount > 45, 20000);
        game.key(-7).waitUntil(() -> GameState.state == 5, 5000);
        assertEquals(1, GameState.paused);
        // While paused, the tick counter must not move over ten frames, and after OK it must rise
        // again.
        int ticks = GameState.tickCount;
        game.waitFrames(10);
        assertEquals(ticks, GameState.tickCount);
        game.key(-5).waitUntil(() -> GameState.state == 1 && GameState.tickCount > ticks, 5000);
        game.stop();
        forget();
        start(false);
        // The best survives a restart with cleared statics only if the game stored it.
        assertEquals(ft, GameState.mode1Best);
    }

    // Mode 2: the matching key beats the doodle ahead, a wrong one lets it come, an arriving one hits;
    // a best not beaten is kept; the retry menu leads back to the mode select.
    @Test
    public void modeTwoStrikesScoresHitsAndKeepsABetterBest() throws Exception {
        fresh(2);
        toModeSelect();
        // The best is set before the run so the test can check that roadMax takes it over.
        GameState.mode2Best = 500;
        play(2);
        assertEquals(500, GameState.roadMax);
        game.waitUntil(() -> GameState.attackState == 0, 5000);
        // Slot +2 is emptied so the doodle 6 at slot +3 is the first one ahead. Key '6' matches
        // it, giving result 1 and combo 1.
        GameState.tileColumn[(GameState.tileOffset + 2) % 15] = 0;
        GameState.tileColumn[(GameState.tileOffset + 3) % 15] = 6;
        game.press(54);
        assertEquals(1, GameState.modeTwoResult);
        assertEquals(1, GameState.combo);
        game.waitUntil(() -> GameState.attackState == 0, 5000);
        int slot = (GameState.tileOffset + 3) % 15;
        GameState.tileColumn[(GameState.tileOffset + 2) % 15] = 0;
        // Doodle 4 with key '5' is a wrong match. It stays in its slot, and when it arrives it
        // costs energy (down to 180) and resets the combo.
        GameState.tileColumn[slot] = 4;
        game.press(53);
        assertEquals(4, GameState.tileColumn[slot]);
        assertEquals(1, GameState.modeTwoResult);
        game.waitUntil(() -> GameState.health == 180, 10000);
        assertEquals(0, GameState.combo);
        // Another doodle is queued so that a hit comes while lose holds energy at 1.
        GameState.tileColumn[(GameState.tileOffset + 4) % 15] = 5;
        lose();
        // This run did not beat the best of 500, so the best stays, but the best combo of 1 is
        // saved.
        assertEquals(500, GameState.mode2Best);
        assertEquals(1, GameState.mode2BestCombo);
        game.waitFrames(10).key(-5).waitUntil(() -> GameState.state == 7, 5000);
        // The second retry entry returns to the mode select and leaves trackType at 0.
        game.press(-2).key(-5).waitUntil(() -> GameState.state == 0 && GameState.menuScreen == 9, 5000);
        assertEquals(0, GameState.trackType);
    }

    // Mode 3: the first crossing is free and counts, the next challenge is chosen near the edge, an
    // open gap on foot hits, the matching key beats the doodle at the gap.
    @Test
    public void modeThreeCountsCrossingsChoosesObjectsAndHits() throws Exception {
        fresh(3);
        toModeSelect();
        play(3);
        // typeChosen becomes 1 at the first crossing. That crossing is free and is already counted
        // in modeThreeResult.
        game.waitUntil(() -> GameState.typeChosen == 1, 20000);
        assertEquals(1, GameState.modeThreeResult);
        assertTrue("" + GameState.objectType, "0 10 11 13 15".contains("" + GameState.objectType));
        assertTrue(GameState.gateState == 0 || GameState.gateState >= 4 && GameState.gateState <= 6);
        game.waitUntil(() -> GameState.side == 1, 10000);
        // On side 1, the gate is opened by force with object 15. The runner on foot takes a hit
        // from 200 to 160 and no crossing is added.
        GameState.gateState = 0;
        GameState.objectType = 15;
        game.waitUntil(() -> GameState.health < 200, 10000);
        // The object is cleared at once so a second hit does not follow.
        GameState.objectType = 0;
        assertEquals(160, GameState.health);
        assertEquals(1, GameState.modeThreeResult);
        game.waitUntil(() -> GameState.attackState == 0 && GameState.side == 0, 20000);
        GameState.objectType = 0;
        // The gate is placed three columns left of centre with state 5. Key '5' must beat it,
        // which closes the gate and raises the combo.
        GameState.slideX = (short) (GameState.centerX - 3 * GameState.columnWidth);
        GameState.gateState = 5;
        game.press(53);
        assertEquals(0, GameState.gateState);
        assertEquals(1, GameState.combo);
        // The test waits for the next pass on side 0 to get left of that same point, or for an
        // early end, before an open gap is forced for the final loss.
        game.waitUntil(() -> GameState.state == 8 || GameState.side == 0 && GameState.attackState == 0
                && GameState.slideX < GameState.centerX - 3 * GameState.columnWidth, 30000);
        GameState.objectType = 15;
        lose();
        assertEquals(1, GameState.mode3BestCombo);
    }

    // Mode 4: items spawn at the edges; stop (4/6) beats a doodle, catch (1/3) takes a coin or a
    // life; a wrong move, and a key mashed during it, let a doodle hurt; the speed-up at tick 500
    // comes once; the pause stops the clock.
    @Test
    public void modeFourSpawnsStrikesCatchesAndSpeedsUp() throws Exception {
        fresh(4);
        toModeSelect();
        play(4);
        // The first spawn fills slot 0 with a type from 1 to 6.
        game.waitUntil(() -> GameState.slotTypes[0] != 0, 20000);
        assertTrue(GameState.slotTypes[0] >= 1 && GameState.slotTypes[0] <= 6);
        int cw = GameState.columnWidth;
        // Each row is {item type, key, coins after}. Type 1 with '4' earns no coin, type 3 with
        // '1' earns one, and type 5 with '1' adds no coin but takes energy from 100 to 140; each
        // success raises the combo.
        for (int[] t : new int[][] {{1, 52, 0}, {3, 49, 1}, {5, 49, 1}}) {
            game.waitUntil(() -> GameState.attackState == 0, 5000);
            for (int i = 0; i < 10; i++) {
                GameState.slotTypes[i] = 0;
            }
            GameState.health = 100;
            GameState.slotTypes[0] = (byte) t[0];
            // Each item is placed two columns left of centre, where the keys act on it.
            GameState.slotX[0] = (short) (GameState.centerX - 2 * cw);
            game.press(t[1]);
            assertEquals(0, GameState.slotTypes[0]);
            assertEquals(t[2], GameState.itemCount);
        }
        assertEquals(140, GameState.health);
        assertEquals(3, GameState.combo);
        game.waitUntil(() -> GameState.attackState == 0, 5000);
        GameState.slotTypes[0] = 2;
        // Type 2 sits two columns right of centre. '3' is a wrong move and '6', pressed during it,
        // has no effect, so the item stays and hurts for 30, from 140 to 110.
        GameState.slotX[0] = (short) (GameState.centerX + 2 * cw);
        game.press(51).press(54);
        assertEquals(2, GameState.slotTypes[0]);
        game.waitUntil(() -> GameState.health < 140, 10000);
        assertEquals(110, GameState.health);
        int speed = GameState.spawnSpeed;
        // Jumping to tick 495 makes the wait cross tick 500. spawnSpeed must then grow once by
        // scrollSpeed / 4 in integer division; for example, a scrollSpeed of 8 adds 2.
        GameState.tickCount = 495;
        game.waitUntil(() -> GameState.tickCount > 505, 5000);
        assertEquals(speed + GameState.scrollSpeed / 4, GameState.spawnSpeed);
        game.key(-7).waitUntil(() -> GameState.state == 5, 5000);
        int ticks = GameState.tickCount;
        game.waitFrames(10);
        assertEquals(ticks, GameState.tickCount);
        game.key(-5).waitUntil(() -> GameState.state == 1 && GameState.tickCount > ticks, 5000);
        lose();
        // The mode 4 best is the coin count, which is one from the catch above.
        assertEquals(1, GameState.mode4Best);
    }

    // Mode 5: 5 shoots the nearest obstacle of the aimed row, 4 aims a row up; one that reaches the
    // runner bursts, costs energy and breaks the combo.
    @Test
    public void modeFiveShootsAimsAndBursts() throws Exception {
        fresh(5);
        toModeSelect();
        play(5);
        // The 4 by 30 obstacle grid is emptied so that only the obstacles placed next exist.
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 30; c++) {
                GameState.obstacleGrid[r][c] = 0;
            }
        }
        // Column (trackIndex + 5) % 30 of row 0 is where the next '5' finds the nearest obstacle.
        int col = (GameState.trackIndex + 5) % 30;
        GameState.obstacleGrid[0][col] = 1;
        game.press(53);
        assertEquals(0, GameState.obstacleGrid[0][col]);
        assertEquals(1, GameState.itemCount);
        game.waitUntil(() -> GameState.attackState == 0, 5000);
        col = (GameState.trackIndex + 5) % 30;
        GameState.obstacleGrid[0][col] = 1;
        GameState.obstacleGrid[1][col] = 1;
        // '4' aims one row up, so the shot clears row 1. Row 0's obstacle is left to reach the
        // runner, costing 20 energy and the combo, while the two shots keep 2 coins.
        game.press(52).press(53);
        assertEquals(0, GameState.obstacleGrid[1][col]);
        assertEquals(1, GameState.obstacleGrid[0][col]);
        assertEquals(2, GameState.combo);
        game.waitUntil(() -> GameState.health < 200, 20000);
        assertEquals(180, GameState.health);
        assertEquals(0, GameState.combo);
        assertEquals(2, GameState.itemCount);
        lose();
        assertEquals(2, GameState.mode5Best);
        assertEquals(2, GameState.mode5BestCombo);
    }

    // Mode 6: lanes 1..3 from the keys and no further; the lane timers spawn enemies and shorten at
    // 50 columns; coin, obstacle, life and enemy in the lane; hidden, the game pauses.
    @Test
    public void modeSixChangesLanesSpawnsAndCollides() throws Exception {
        fresh(6);
        toModeSelect();
        play(6);
        // Lanes start at 2. A second -1 at lane 1 and -2 at lane 3 have no effect, and '2' goes
        // back to lane 2.
        assertEquals(2, GameState.laneIndex);
        game.press(-1).press(-1);
        assertEquals(1, GameState.laneIndex);
        game.press(51).press(-2);
        assertEquals(3, GameState.laneIndex);
        game.press(50);
        assertEquals(2, GameState.laneIndex);
        // The enemy lanes and x positions are private arrays in Controls, written in place below.
        byte[] lanes = (byte[]) field("actorLane");
        int[] xs = (int[]) field("actorX");
        game.waitUntil(() -> lanes[0] + lanes[1] + lanes[2] != 0, 20000);
        // Moving from 48 to 50 crosses the 50-column mark, after which the lane timers must be 5
        // and 8.
        GameState.runDistance = 48;
        game.waitUntil(() -> GameState.runDistance >= 50, 5000);
        assertEquals(5, GameState.spawnInterval1);
        assertEquals(8, GameState.spawnInterval2);
        // obstacle, life, coin, enemy from 160 energy: {marker, coins won, energy after}
        for (int[] k : new int[][] {{2, 0, 140}, {3, 0, 200}, {1, 1, 160}, {0, 0, 140}}) {
            // Each case waits until the runner's lift is within 2 of 2 * stepHeight. It then
            // clears the six enemy slots and lane 2's six columns ahead and places one thing.
            game.waitUntil(() -> Math.abs(GameState.playerLift - 2 * GameState.stepHeight) < 2, 10000);
            int count = GameState.itemCount;
            GameState.health = 160;
            for (int i = 0; i < 6; i++) {
                lanes[i] = 0;
                GameState.markers[2][(GameState.trackIndex + 1 + i) % 30] = 0;
            }
            // Case 0 puts an enemy in lane 2 at x = columnWidth instead of laying a marker two
            // columns ahead.
            if (k[0] == 0) {
                xs[0] = GameState.columnWidth;
                lanes[0] = 2;
            } else {
                GameState.markers[2][(GameState.trackIndex + 2) % 30] = (byte) k[0];
            }
            // A case ends at the first change in coins or in energy from 160. For example, an
            // obstacle leaves 140 and no coin, and a life gives 200.
            game.waitUntil(() -> GameState.itemCount != count || GameState.health != 160, 10000);
            assertEquals(count + k[1], GameState.itemCount);
            assertEquals(k[2], GameState.health);
        }
        // hideNotify, called by reflection on the canvas, must pause the run (state 5).
        game.canvas.getClass().getMethod("hideNotify").invoke(game.canvas);
        assertEquals(5, GameState.state);
        assertEquals(1, GameState.paused);
        game.key(-5).waitUntil(() -> GameState.state == 1, 5000);
        GameState.health = 1;
        // With 1 energy left, an obstacle two columns ahead in lane 2 ends the run.
        GameState.markers[2][(GameState.trackIndex + 2) % 30] = 2;
        lose();
        // The mode 6 best equals the coins collected, at least the one from the coin case.
        assertEquals(GameState.itemCount, GameState.mode6Best);
        assertTrue(GameState.itemCount >= 1);
    }
}
