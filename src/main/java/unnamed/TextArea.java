/*
 * Splits read-only text with lines(), either into one shortened line or into wrapped lines. The
 * preferred size and painting both use that split. The preferred height is the line count times
 * the font height plus the vertical insets, and painting shifts each line according to the style's
 * alignment.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;

/**
 * Read-only text. On one line (the default) it ends in ".." when too wide; multi-line it wraps
 * at spaces and line breaks to its width.
 */
public class TextArea extends Container {
    private final String text;
    private boolean multiline;

    public TextArea(String text) {
        this.text = text == null ? "" : text;
        setUIID("TextArea");
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    /**
     * The text is never editable.
     */
    public void setEditable(boolean editable) {
    }

    /**
     * Before the first layout the text wraps to the screen width.
     */
    private int textWidth() {
        return (width > 0 ? width : AppContext.getInstance().getWidth()) - inset(1) - inset(3);
    }

    private Vector lines(Font f, int max) {
        Vector lines = new Vector();
        if (!multiline) {
            lines.addElement(Label.fit(text, f, max));
            return lines;
        }
        int start = 0, n = text.length();
        while (start < n) {
            int end = start, space = -1;
            // Extends the line while the next character is not a line break and the text still
            // fits, and remembers the last space seen.
            while (end < n && text.charAt(end) != '\n' && f.substringWidth(text, start, end - start + 1) <= max) {
                if (text.charAt(end) == ' ') {
                    space = end;
                }
                end++;
            }
            // If a too-wide character ended the line, the break moves back to the last space. For
            // example, with "ab cd" fitting only up to "ab c", the line becomes "ab" and the next
            // one "cd".
            if (end < n && text.charAt(end) != '\n' && space > start) {
                end = space;
            } else if (end == start && text.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(text.substring(start, end));
            // Skips the space or line break the line ended on, so that it does not start the next
            // line.
            start = end < n && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
        return lines;
    }

    Dimension calcPreferredSize() {
        Font f = getStyle().font;
        // A single line is as wide as the whole text; multi-line text takes all the width
        // available for text.
        int w = multiline ? textWidth() : f.stringWidth(text);
        return new Dimension(w + inset(1) + inset(3), lines(f, textWidth()).size() * f.getHeight() + inset(0) + inset(2));
    }

    void paintContent(Graphics g) {
        Font f = getStyle().font;
        int max = width - inset(1) - inset(3);
        Vector lines = lines(f, max);
        g.setFont(f);
        g.setColor(getCurrentStyle().fg);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int align = getStyle().getAlignment(), lineWidth = f.stringWidth(line);
            g.drawString(line, x + inset(1) + (align == 1 ? 0 : align == 3 ? max - lineWidth : (max - lineWidth) / 2), y + inset(0) + i * f.getHeight());
        }
    }
}
