package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The displayed screen. This panel holds the content of the shown form; the title area and the ad
 * row (the main panel) sit above it, the three stacked in the root panel that fills the display.
 * The toolbar only holds the right soft button the playlist writes into: it is not painted, the
 * commands being native. Arrow keys move the focus among the focusable components (those of the
 * top dialog while one is up); FIRE or a pointer release presses a button.
 */
public abstract class BaseScreen extends Panel implements Resettable {

    /**
     * The commands, which AppContext.updateCommands makes native.
     */
    final Vector commands = new Vector();
    private final Panel rootPanel = new Panel(new Stack());
    private final Panel titleArea = new Panel(new Layout());
    private final Panel mainPanel = new Panel(new Layout());
    private final Panel toolbar = new Panel(new Layout());
    private final ActionButton softButton = new ActionButton();
    private final Label title = new Label();

    BaseScreen(String name) {
        super(null);
        setName(name);
        setScrollableY(true);
        // Placeholders the ad rotation replaces (North) and reuses (Center); no room until then.
        ActionButton ad = new ActionButton();
        Label label = new Label();
        ad.setFocusable(false);
        ad.setPreferredHeight(0);
        label.setPreferredHeight(0);
        mainPanel.addChild("North", ad);
        mainPanel.addChild("Center", label);
        rootPanel.setUIID("Form");
        rootPanel.addChild(titleArea);
        rootPanel.addChild(mainPanel);
        rootPanel.addChild(this);
        toolbar.addChild("East", softButton);
    }

    /**
     * Hook: the screen's size is known.
     */
    protected void updateSize() {
    }

    public void onActivate() {
        repaint();
    }

    public void onDeactivate() {
    }

    public Panel getMainPanel() {
        return mainPanel;
    }

    public Panel getRootPanel() {
        return rootPanel;
    }

    public Panel getToolbar() {
        return toolbar;
    }

    public abstract Container findNextItem(boolean ascending);

    /**
     * UP and LEFT focus the previous component, DOWN and RIGHT the next, FIRE presses the focused
     * button.
     */
    public void handleKey(int keyCode) {
        int action = AppContext.getInstance().getKeyAction(keyCode);
        Container current = getCurrentComponent(), next;
        if (action == Canvas.FIRE) {
            if (current instanceof ActionButton) {
                ((ActionButton) current).press();
            }
        } else if ((action == Canvas.UP || action == Canvas.LEFT || action == Canvas.DOWN || action == Canvas.RIGHT)
                && (next = findNextItem(action == Canvas.DOWN || action == Canvas.RIGHT)) != null) {
            focus(current, next);
        }
    }

    public void onKeyUp(int keyCode) {
    }

    public void onKeyDown(int keyCode) {
        handleKey(keyCode);
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int[] x, int[] y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int[] x, int[] y) {
        onPointerReleased(x[0], y[0]);
    }

    /**
     * Presses the button under the point (in the top dialog while one is up).
     */
    public void onPointerReleased(int x, int y) {
        Panel dialog = dialog();
        Container c = (dialog != null ? dialog : rootPanel).getComponentAtPoint(x, y);
        while (c != null && !(c instanceof ActionButton)) {
            c = c.getParent();
        }
        if (c != null) {
            ((ActionButton) c).press();
        }
    }

    public void onPointerHover(int[] x, int[] y) {
    }

    public void onPointerMoved(int[] x, int[] y) {
    }

    public boolean isScrollable() {
        return isScrollableY();
    }

    public void onScreenVisibilityChanged(boolean visible) {
    }

    /**
     * Forms are shown without transitions.
     */
    public void setTransitions(Transition in, Transition out) {
    }

    /**
     * The screen keeps nothing from the state (see ScreenState).
     */
    public void setCallback(Callback state) {
    }

    public Style getBackground() {
        return getStyle();
    }

    /**
     * Backgrounds are painted from the styles; no other painter is installed.
     */
    public void setPainter(Painter painter) {
    }

    public void setScrollbarVisible(boolean visible) {
        setScrollVisible(visible);
    }

    /**
     * The text title, shown by showTextTitle.
     */
    public void setTitle(String text) {
        titleArea.removeAll();
        title.setText(text);
    }

    public Style getTitleStyle() {
        return title.getStyle();
    }

    /**
     * Shows the text title when there is text; titleStyle is the title's own style.
     */
    public void showTextTitle(Style titleStyle) {
        if (title.getText().length() > 0) {
            titleArea.addChild("Center", title);
        }
    }

    /**
     * Shows the given title bar instead of a text title.
     */
    public void addTitle(Label bar) {
        titleArea.removeAll();
        titleArea.addChild("Center", bar);
    }

    public boolean isPaddingEnabled() {
        return true;
    }

    public boolean isBorderEnabled() {
        return true;
    }

    public void setPadding(int padding) {
        getStyle().setPadding(padding);
    }

    /**
     * Lays the screen out over the whole display.
     */
    public void validate() {
        rootPanel.setWidth(AppContext.getInstance().getWidth());
        rootPanel.setHeight(AppContext.getInstance().getHeight());
        rootPanel.layout();
        updateSize();
    }

    public void revalidate() {
        validate();
        repaint();
    }

    public void refreshLayout() {
        revalidate();
    }

    public void addCommand(Command command) {
        commands.addElement(command);
        AppContext.getInstance().updateCommands();
    }

    public void removeAllChildren() {
        removeAll();
    }

    public int getCommandCount() {
        return commands.size();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        AppContext.getInstance().updateCommands();
    }

    /**
     * Lays out, keeps the focus or, when the focused component is gone, focuses the first one
     * unless that is the ad row (only the arrows go there), and repaints.
     */
    public void updateSelection() {
        validate();
        Vector focusables = focusables();
        Container first;
        if (getCurrentComponent() == null && !focusables.isEmpty()
                && (first = (Container) focusables.firstElement()).getParent() != mainPanel) {
            focus(null, first);
        }
        repaint();
    }

    public Container getCurrentComponent() {
        Vector focusables = focusables();
        for (int i = 0; i < focusables.size(); i++) {
            if (((Container) focusables.elementAt(i)).hasFocus()) {
                return (Container) focusables.elementAt(i);
            }
        }
        return null;
    }

    public boolean isCircular() {
        return true;
    }

    /**
     * The focusable component after (ascending) or before from (the first after a null from), or
     * null.
     */
    public Container findComponent(Container from, Container to, BaseScreen screen, boolean ascending) {
        Vector focusables = screen.focusables();
        int i = focusables.indexOf(from) + (ascending ? 1 : -1);
        return i >= 0 && i < focusables.size() ? (Container) focusables.elementAt(i) : null;
    }

    public Resettable getSoftButtonResetter() {
        return this;
    }

    /**
     * Blanks the right soft button before the playlist writes its next item into it.
     */
    public void reset() {
        softButton.setText(null);
        softButton.setIcon(null);
    }

    /**
     * No animations are registered with the screen.
     */
    public void removeAnimation(Animation animation) {
    }

    /**
     * The top dialog's panel while one is up, else null.
     */
    private static Panel dialog() {
        BaseForm top = AppContext.getInstance().getCurrentDisplay();
        return top instanceof Screen ? ((Screen) top).getContainer() : null;
    }

    /**
     * The top dialog's focusables, else the content's then the ad row's (as a circle, the ad row
     * comes before the content).
     */
    private Vector focusables() {
        Vector focusables = new Vector();
        Panel dialog = dialog();
        if (dialog != null) {
            dialog.collectFocusables(focusables);
        } else {
            collectFocusables(focusables);
            mainPanel.collectFocusables(focusables);
        }
        return focusables;
    }

    private static void focus(Container from, Container to) {
        if (from != null) {
            from.setFocus(false);
        }
        to.setFocus(true);
        to.getParent().scrollComponentToVisible(to);
        to.repaint();
    }

    /**
     * Stacks the root's children at their preferred heights; the last (the content) takes the
     * rest.
     */
    private static final class Stack extends LayoutManager {
        public void layoutContainer(Panel root) {
            int y = 0, n = root.getChildCount();
            for (int i = 0; i < n; i++) {
                Container c = root.getChild(i);
                c.setX(0);
                c.setY(y);
                c.setWidth(root.getWidth());
                c.setHeight(i < n - 1 ? c.getPreferredHeight() : root.getHeight() - y);
                y += c.getHeight();
            }
        }

        public Dimension preferredSize(Panel root) {
            return new Dimension(root.getWidth(), root.getHeight());
        }
    }
}
