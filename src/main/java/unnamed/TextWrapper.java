/*
 * Measures text with the shared BaseScreen font and splits it into lines that fit a pixel width,
 * adding one character at a time. fitLength finds how many leading characters of a string fit a
 * width by removing one character per recursive call.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper {

    public static final int measureWidth(String text) {
        return BaseScreen.font.stringWidth(text);
    }

    // splits text into lines at '\n' and wherever a line would exceed maxWidth
    public static final String[] wrap(String text, int maxWidth) {
        String[] result = null;
        int lineCount = 0;
        Vector lines = new Vector();
        int charIndex = 0;
        StringBuffer buffer = new StringBuffer();

        // A '\n' ends the current line, so two '\n' in a row give an empty line, while a '\n' at
        // the end of the text adds no empty line after it.
        while (charIndex < text.length()) {
            if (text.charAt(charIndex) == '\n') {
                lines.addElement(buffer.toString());
                buffer = new StringBuffer();
                charIndex++;
                lineCount++;
                continue;
            }

            buffer.append(text.charAt(charIndex));
            int width = measureWidth(buffer.toString());
            charIndex++;

            // The character that passed the limit is taken off and charIndex is moved back, so it
            // begins the next line. With 6-pixel characters and maxWidth 20, "abcd" gives "abc"
            // (18) and then "d".
            if (width > maxWidth) {
                buffer.setLength(buffer.length() - 1);
                charIndex--;
                lines.addElement(buffer.toString());
                buffer = new StringBuffer();
                lineCount++;
            }

            // Stores the last line when the text ends without a '\n'; empty text gives an empty
            // array.
            if (charIndex == text.length() && buffer.length() > 0) {
                lines.addElement(buffer.toString());
                lineCount++;
            }
        }

        result = new String[lineCount];
        for (int i = 0; i < lineCount; i++) {
            result[i] = (String) lines.elementAt(i);
        }

        return result;
    }

    /**
     * Each call removes the last character until the rest fits, so with 6-pixel characters and
     * width 20, "abcd" returns 3.
     */
    public static final int fitLength(int maxWidth, String text) {
        String current = text.toString();

        if (measureWidth(current) <= maxWidth) {
            return current.length();
        }

        return fitLength(maxWidth, current.substring(0, current.length() - 1));
    }
}
