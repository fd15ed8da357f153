package unnamed;

/**
 * The base component. x and y are relative to the parent's content origin (the parent's top-left
 * corner moved up by its scroll). The bounds include the style's margins; the background fills
 * the bounds less the margins and the content sits inside the padding. Sizes come from the
 * unselected style, colours from the style of the current state (selected while focused).
 */
public class Container {
    int x;
    int y;
    int width;
    int height;
    private int preferredWidth = -1;
    private int preferredHeight = -1;
    Panel parent;
    Object constraint;
    private String uiid;
    private Style style;
    private Style selectedStyle;
    private ImageLayer background;
    private boolean focusable;
    private boolean focus;
    private boolean visible = true;
    private boolean enabled = true;

    public Container() {
        setUIID("Container");
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Screen coordinates: the parents' scroll is subtracted.
     */
    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y - parent.scrollY;
    }

    public int getPreferredWidth() {
        return preferredWidth >= 0 ? preferredWidth : calcPreferredSize().getWidth();
    }

    public int getPreferredHeight() {
        return preferredHeight >= 0 ? preferredHeight : calcPreferredSize().getHeight();
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    public void setPreferredHeight(int height) {
        preferredHeight = height;
    }

    /**
     * null returns both to the computed size.
     */
    public void setPreferredSize(Dimension size) {
        preferredWidth = size == null ? -1 : size.getWidth();
        preferredHeight = size == null ? -1 : size.getHeight();
    }

    /**
     * The content's size plus padding and margins; a plain component has no content.
     */
    Dimension calcPreferredSize() {
        return new Dimension(inset(1) + inset(3), inset(0) + inset(2));
    }

    /**
     * Margin plus padding on one side.
     */
    final int inset(int side) {
        return style.getMargin(false, side) + style.getPadding(false, side);
    }

    public int getOuterHeight() {
        return height;
    }

    public Panel getParent() {
        return parent;
    }

    /**
     * Removes the component from its parent, then adds it to the given panel (none for null).
     */
    public void setParent(Panel panel) {
        if (parent != null) {
            parent.remove(this);
        }
        if (panel != null) {
            panel.add(this);
        }
    }

    public void attach(Panel panel) {
        setParent(panel);
    }

    public BaseScreen getForm() {
        for (Container c = this; c != null; c = c.parent) {
            if (c instanceof BaseScreen) {
                return (BaseScreen) c;
            }
        }
        return null;
    }

    public boolean isTransformSupported() {
        return false;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean hasFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isSelectable() {
        return hasFocus();
    }

    public void setSelectable(boolean selectable) {
        setFocusable(selectable);
    }

    /**
     * Nothing here goes stale on its own.
     */
    public boolean needsRefresh() {
        return false;
    }

    public void refresh() {
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Takes the theme's styles for the id (the selected one from "id.sel").
     */
    public void setUIID(String uiid) {
        this.uiid = uiid;
        style = ThemeManager.getInstance().getStyle(uiid);
        selectedStyle = ThemeManager.getInstance().getStyle(uiid + ".sel");
    }

    public void setStyleName(String uiid) {
        setUIID(uiid);
    }

    public void setStyle(String uiid) {
        setUIID(uiid);
    }

    public void setName(String uiid) {
        setUIID(uiid);
    }

    public String getStyleName() {
        return uiid;
    }

    public Style getStyle() {
        return style;
    }

    public Style getUnselectedStyle() {
        return style;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    /**
     * There is no separate pressed look: it is the selected one.
     */
    public Style getPressedStyle() {
        return selectedStyle;
    }

    /**
     * A disabled component keeps its style; its text is drawn grey.
     */
    public Style getDisabledStyle() {
        return style;
    }

    /**
     * The style of the current state.
     */
    public Style getCurrentStyle() {
        return focus ? selectedStyle : style;
    }

    public void repaint() {
        AppContext.getInstance().repaint();
    }

    public void paintComponent(Graphics g) {
        paint(g);
    }

    /**
     * Paints background, border and content with the top-left corner at x, y, clipped to the
     * bounds.
     */
    public void paint(Graphics g) {
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        int left = style.getMargin(false, 1), top = style.getMargin(false, 0);
        Dimension size = new Dimension(width - left - style.getMargin(false, 3), height - top - style.getMargin(false, 2));
        if (background == null) {
            background = new ImageLayer(this);
        }
        background.paint(g, new Rectangle(x + left, y + top, size));
        if (getCurrentStyle().border != null) {
            getCurrentStyle().border.paint(g, x + left, y + top, size.getWidth(), size.getHeight());
        }
        paintContent(g);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Paints what lies inside the padding; a plain component has nothing there.
     */
    void paintContent(Graphics g) {
    }
}
