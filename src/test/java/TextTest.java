/*
 * Checks text handling against a game harness that is started once for the whole class and stopped
 * after it. The first test loads a table into a slot and selects a message, then reads its lines
 * by index. Lines past the end, an unknown message, a missing file and a freed slot all read as
 * empty strings. The second test requires every language table to have non-empty lines in the same
 * places as language 0. The third test checks that layout breaks text only at spaces, keeps each
 * line within the width and records each line's pixel width.
 */
import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// The text tables and the word wrapping that every screen's text rests on.
public class TextTest {
    private static GameHarness game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameHarness.start(null);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.stop();
    }

    @Test
    public void tablesSelectAMessageThenReadItsLines() {
        GameLogic logic = new GameLogic();
        DialogManager dialogs = new DialogManager();
        logic.init(176, 220, 6, -1000);
        logic.allocateText(3, 4000, 1);
        logic.loadText("/dat/mainMenu_0.txt", 3);
        logic.selectMessage(20, 3, dialogs);
        assertEquals("Start", logic.getText(3, 0, dialogs));
        assertEquals("Exit", logic.getText(3, 5, dialogs));
        assertEquals("", logic.getText(3, 6, dialogs));
        // Message 99 is expected to be absent from the menu table, so every line reads empty.
        logic.selectMessage(99, 3, dialogs);
        assertEquals("", logic.getText(3, 0, dialogs));
        logic.loadText("/dat/missing.txt", 4);
        assertEquals("", logic.getText(4, 0, dialogs));
        logic.freeText(3);
        assertEquals("", logic.getText(3, 0, dialogs));
    }

    @Test
    public void allLanguagesHoldTheSameMessages() {
        String[] names = {"mainMenu", "gameMain", "endingText", "openingText", "miniMapTalk", "tutTalkStr"};
        GameLogic logic = new GameLogic();
        DialogManager dialogs = new DialogManager();
        logic.init(176, 220, 6, -1000);
        for (int n = 0; n < names.length; n++) {
            // Slot 0 keeps the language 0 table for the whole inner loop, while slot 1 is reloaded
            // for each other language.
            logic.loadText("/dat/" + names[n] + "_0.txt", 0);
            for (int language = 1; language < 6; language++) {
                logic.loadText("/dat/" + names[n] + "_" + language + ".txt", 1);
                for (int message = 0; message < 50; message++) {
                    logic.selectMessage(message, 0, dialogs);
                    logic.selectMessage(message, 1, dialogs);
                    for (int line = 0; line < 40; line++) {
                        // Only whether a line is empty is compared, because translated wording
                        // differs.
                        assertEquals(names[n] + " " + language + " @" + message + " line " + line,
                                logic.getText(0, line, dialogs).length() > 0, logic.getText(1, line, dialogs).length() > 0);
                    }
                }
            }
        }
    }

    @Test
    public void layoutWrapsAtWordsWithinTheWidth() {
        DialogManager dialogs = new DialogManager();
        GameState.setFont(0);
        // The box is tall enough for two lines, each the font height plus two pixels.
        dialogs.layout("one two three four five six seven eight nine ten", 60, (GameState.fontHeight + 2) * 2, null, null);
        assertTrue(dialogs.lineCount > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < dialogs.lineCount; i++) {
            assertTrue(dialogs.lineWidths[i] <= 60);
            assertEquals(GameState.font.stringWidth(dialogs.lines[i]), dialogs.lineWidths[i]);
            // Rejoining the lines with single spaces must give back the input, which shows that
            // breaks fall only at spaces.
            joined.append(i == 0 ? "" : " ").append(dialogs.lines[i]);
        }
        assertEquals("one two three four five six seven eight nine ten", joined.toString());
        assertEquals(2, dialogs.getPageSize(2));
        // A word wider than 30 pixels must still be split across more than one line.
        dialogs.layout("unbreakablewordthatiswiderthanthebox", 30, 40, null, null);
        assertTrue(dialogs.lineCount > 1);
        dialogs.layout("", 60, 40, null, null);
        assertEquals(0, dialogs.lineCount);
    }
}
