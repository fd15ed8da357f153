/*
 * A focusable label that runs its Action when pressed, keeps named properties, and swaps icons or
 * image sets by state. press raises the pressed flag only while the action runs. currentIcon and
 * paintContent read that flag, the focus and the selection to choose what is drawn. Priority goes
 * pressed, then focused, then selected (icons only), then the label's own.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A focusable label that runs its Action when pressed. It carries named properties, and may show
 * other icons while focused (rollover), selected or pressed.
 */
public class ActionButton extends Label {
    private Action action;
    private final Hashtable properties = new Hashtable();
    private Image pressedIcon;
    private Image rolloverIcon;
    private Image selectedIcon;
    private boolean selected;
    private boolean pressed;
    private final ImageSet normalImages = new ImageSet();
    private final ImageSet focusImages = new ImageSet();
    private final ImageSet pressedImages = new ImageSet();

    public ActionButton() {
        this("");
    }

    public ActionButton(String text) {
        super(text);
        setUIID("Button");
        setFocusable(true);
    }

    public ActionButton(Image icon) {
        super(icon);
        setUIID("Button");
        setFocusable(true);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * A null value removes the key, because a Hashtable cannot hold null values.
     */
    public void setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public Object getData(String key) {
        return getProperty(key);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Runs the action when the button is enabled and has one.
     */
    public void press() {
        // A disabled button, or one with no action, does nothing and never sets pressed.
        if (isEnabled() && action != null) {
            pressed = true;
            try {
                action.execute(new Event(this));
            } finally {
                // The flag is cleared even if the action throws, so the button never stays drawn
                // as pressed.
                pressed = false;
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public void setPressedIcon(Image icon) {
        pressedIcon = icon;
    }

    public void setRolloverIcon(Image icon) {
        rolloverIcon = icon;
    }

    public void setSelectedIcon(Image icon) {
        selectedIcon = icon;
    }

    /**
     * The icon shown while focused.
     */
    public void setLabel(Image icon) {
        setRolloverIcon(icon);
    }

    /**
     * The icon shown while pressed.
     */
    public void setHint(Image icon) {
        setPressedIcon(icon);
    }

    Image currentIcon() {
        if (pressed && pressedIcon != null) {
            return pressedIcon;
        }
        if (hasFocus() && rolloverIcon != null) {
            return rolloverIcon;
        }
        // A selected button without a selected icon falls back to the label's own icon.
        return selected && selectedIcon != null ? selectedIcon : super.currentIcon();
    }

    /**
     * The width the icon takes in the preferred size (0: the icon's own).
     */
    public void setIconWidth(int width) {
        iconWidth = width;
    }

    public void setTextPosition(int position) {
        textPosition = position;
    }

    public void setAlignment(int alignment) {
        // Both styles are set so the alignment stays the same when the style in use changes.
        getStyle().setAlignment(alignment);
        getSelectedStyle().setAlignment(alignment);
    }

    public void setLevel(int alignment) {
        setAlignment(alignment);
    }

    public ImageSet getNormalImages() {
        return normalImages;
    }

    public ImageSet getFocusImages() {
        return focusImages;
    }

    public ImageSet getPressedImages() {
        return pressedImages;
    }

    void paintContent(Graphics g) {
        ImageSet images = pressed ? pressedImages : hasFocus() ? focusImages : normalImages;
        // The image index adds 1 when selected and 2 when disabled; a selected, disabled button
        // draws index 3. The set is drawn at the position offset by the style's margins, before
        // the label's own text and icon.
        images.paint(g, x + getStyle().getMargin(false, 1), y + getStyle().getMargin(false, 0), (selected ? 1 : 0) + (isEnabled() ? 0 : 2));
        super.paintContent(g);
    }
}
