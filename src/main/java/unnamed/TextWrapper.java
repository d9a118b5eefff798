/*
 * Splits text into display lines for a given font and pixel width.
 */
package unnamed;

import java.util.Vector;

public class TextWrapper {
    /**
     * Breaks at spaces so that each line fits width, and at every '\n'. A word wider than width
     * stands alone on its line.
     */
    public Vector wrap(String text, TextRenderer font, int width) {
        Vector lines = new Vector();
        String line = "";
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // An empty line is still added, so "a\n\nb" gives "a", "", "b".
            if (c == '\n') {
                lines.addElement(line);
                line = "";
                i++;
            } else if (c == ' ') {
                i++;
            } else {
                int end = i;
                while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                    end++;
                }
                String word = text.substring(i, end);
                // A first word is not measured, so a word wider than width still fills a line.
                if (line.length() == 0) {
                    line = word;
                } else if (font.stringWidth(line + " " + word) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = line + " " + word;
                }
                i = end;
            }
        }
        // Text ending in '\n' adds no empty line after it.
        if (line.length() > 0) {
            lines.addElement(line);
        }
        return lines;
    }
}
