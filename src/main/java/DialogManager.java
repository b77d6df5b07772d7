/*
 * Breaks a text into lines that fit a pixel width in GameState.font, stores the lines with their
 * measured widths for GameState.drawText, and tells how many lines fit its height.
 */
import java.util.Vector;

// Word-wraps a text into lines no wider than the layout width, measured with the selected font.
public final class DialogManager {
    public String[] lines = new String[0];
    public int[] lineWidths = new int[0];
    public int lineCount;
    int layoutWidth;
    private int height;

    public void layout(String text, int width, int height, Object format, Object buffer) {
        this.height = height;
        layoutWidth = width;
        Vector wrapped = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastBreak = -1;
            // Grows the line one character at a time while it still fits and notes the last space,
            // so end stops on the first character that would overflow.
            while (end < text.length() && GameState.font.substringWidth(text, start, end - start + 1) <= width) {
                if (text.charAt(end) == ' ') {
                    lastBreak = end;
                }
                end++;
            }
            // Breaks at that space if the text goes on; a single character wider than the box
            // still forms a line alone, so start always advances.
            if (end < text.length() && lastBreak > start) {
                end = lastBreak;
            } else if (end == start) {
                end++;
            }
            wrapped.addElement(text.substring(start, end).trim());
            start = end;
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
        }
        lineCount = wrapped.size();
        lines = new String[lineCount];
        wrapped.copyInto(lines);
        lineWidths = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lineWidths[i] = GameState.font.stringWidth(lines[i]);
        }
    }

    public int getPageSize(int spacing) {
        return height / (GameState.fontHeight + spacing);
    }
}
