/*
 * Draws a square box as tall as the font, centred inside the padding, with a tick while selected,
 * and grey lines when disabled. Pressing it flips the selection before ActionButton's own press
 * runs.
 */
package unnamed;

/**
 * A box of the font's height that shows a tick while selected; pressing it toggles the tick.
 */
public final class CheckBox extends ActionButton {

    public CheckBox() {
        setUIID("CheckBox");
    }

    /**
     * The selection flips only when enabled, but super.press runs either way.
     */
    public void press() {
        if (isEnabled()) {
            setSelected(!isSelected());
        }
        super.press();
    }

    Dimension calcPreferredSize() {
        int size = getStyle().font.getHeight();
        return new Dimension(size + inset(1) + inset(3), size + inset(0) + inset(2));
    }

    void paintContent(Graphics g) {
        int size = getStyle().font.getHeight();
        int bx = x + inset(1) + (width - inset(1) - inset(3) - size) / 2;
        int by = y + inset(0) + (height - inset(0) - inset(2) - size) / 2;
        g.setColor(isEnabled() ? getCurrentStyle().fg : 0x808080);
        g.drawRect(bx, by, size - 1, size - 1);
        if (isSelected()) {
            for (int i = 0; i < 2; i++) {
                // Two passes, one pixel apart vertically, thicken both strokes of the tick.
                g.drawLine(bx + 3, by + size / 2 + i, bx + size / 3 + 1, by + size - 4 + i);
                g.drawLine(bx + size / 3 + 1, by + size - 4 + i, bx + size - 4, by + 3 + i);
            }
        }
    }
}
