/*
 * Keeps text tables in numbered slots, each table a list of messages and each message a list of
 * lines. init creates the slots, loadText fills one from a UTF-8 resource, selectMessage chooses a
 * message per slot, and getText reads one line of the chosen message. The slots must exist through
 * init before any other call. A slot without a table, a message past the end or a line past the
 * end reads as an empty string.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

// The text tables. A table is read from a UTF-8 file in which a line "@n" starts message n
// and every following non-blank line is one line of that message.
public final class GameLogic {
    private String[][][] tables;
    private int[] selected;

    public void init(int width, int height, int slots, int none) {
        tables = new String[slots][][];
        selected = new int[slots];
    }

    public void allocateText(int slot, int capacity, int format) {
        tables[slot] = new String[0][];
        selected[slot] = 0;
    }

    public void loadText(String path, int slot) {
        Vector messages = new Vector();
        Vector current = null;
        try {
            InputStream in = getClass().getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // Gathers characters up to a line feed and drops carriage returns, so CRLF text
                // reads like LF; at end of file the loop runs once more to finish the last line.
                if (c != -1 && c != '\n') {
                    if (c != '\r') {
                        line.append((char) c);
                    }
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                if (text.startsWith("@")) {
                    // Markers need not be in order: '@5' first adds empty messages 0-4, and a
                    // repeated '@n' appends to the same message.
                    int index = Integer.parseInt(text.substring(1).trim());
                    while (messages.size() <= index) {
                        messages.addElement(new Vector());
                    }
                    current = (Vector) messages.elementAt(index);
                } else if (text.length() > 0 && current != null) {
                    current.addElement(text);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception e) {
        }
        String[][] table = new String[messages.size()][];
        for (int i = 0; i < table.length; i++) {
            Vector lines = (Vector) messages.elementAt(i);
            table[i] = new String[lines.size()];
            lines.copyInto(table[i]);
        }
        tables[slot] = table;
    }

    public void selectMessage(int message, int slot, DialogManager dialogs) {
        selected[slot] = message;
    }

    public String getText(int slot, int line, DialogManager dialogs) {
        String[][] table = tables[slot];
        if (table == null || selected[slot] >= table.length || line >= table[selected[slot]].length) {
            return "";
        }
        return table[selected[slot]][line];
    }

    public void freeText(int slot) {
        tables[slot] = null;
    }
}
