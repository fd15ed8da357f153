package unnamed;

import java.util.Vector;

/**
 * A form: the model of a screen (layout, components, commands, title) that ScreenController
 * takes into itself when ScreenManager shows it. The components are added to the form's own panel
 * first, so the layout knows them and their constraints before they are shown.
 */
public class BaseForm {

    private static BaseForm shown;

    /**
     * Where the components are added (a dialog shows this panel itself).
     */
    final Panel panel = new Panel(new BoxLayout(2));
    /**
     * The components in the order added; showing the form takes them out of the panel.
     */
    private final Vector items = new Vector();
    /**
     * The commands, which AppContext.updateCommands makes native.
     */
    final Vector commands = new Vector();
    private boolean titleVisible;

    public void setLayout(LayoutManager layout) {
        panel.setLayout(layout);
    }

    public LayoutManager getLayout() {
        return panel.getLayout();
    }

    public void setScrollable(boolean scrollable) {
        panel.setScrollableY(scrollable);
    }

    /**
     * Scrolling jumps; there is no smooth scrolling.
     */
    public void setSmoothScrolling(boolean smooth) {
    }

    /**
     * true: the image title bar; false (the default): getTitle() as text.
     */
    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public boolean hasTitle() {
        return titleVisible;
    }

    /**
     * The text title; none here.
     */
    public String getTitle() {
        return null;
    }

    public void addCommand(Command command) {
        commands.addElement(command);
    }

    public int getCommandCount() {
        return commands.size();
    }

    public Command getCommand(int index) {
        return (Command) commands.elementAt(index);
    }

    /**
     * A null component is kept as a gap that showing skips.
     */
    public void addComponent(Object constraint, Container c) {
        panel.addComponent(constraint, c);
        items.addElement(c);
    }

    public void add(Object constraint, Container c) {
        addComponent(constraint, c);
    }

    public void addComponent(Container c) {
        addComponent(null, c);
    }

    public int getItemCount() {
        return items.size();
    }

    public Container getItem(int index) {
        return (Container) items.elementAt(index);
    }

    public Container getComponentAt(int index) {
        return getItem(index);
    }

    /**
     * The height the screen gives its content.
     */
    public int getHeight() {
        return ScreenController.getInstance().getHeight();
    }

    public Style getCurrentStyle() {
        return panel.getStyle();
    }

    public int getWidthHint() {
        return AppContext.getInstance().getWidth();
    }

    public int getHeightHint() {
        return AppContext.getInstance().getHeight();
    }

    public int getLeftPadding() {
        return 0;
    }

    public int getRightPadding() {
        return 0;
    }

    /**
     * Shows the form again if it is the top of ScreenManager's stack; otherwise the caller pushes
     * it.
     */
    public void show() {
        if (ScreenManager.getInstance().peek() == this) {
            ScreenController screen = ScreenController.getInstance();
            screen.refreshScreen();
            screen.showScreen(this);
            screen.updateSelection();
        }
    }

    public void finishSetup() {
        show();
    }

    /**
     * Lays out the shown screen again and repaints it.
     */
    public void revalidate() {
        ScreenController.getInstance().onSelectionEnd();
    }

    protected void onInit() {
    }

    /**
     * Hook: the form is no longer shown (another form took its place, or the dialog went down).
     */
    protected void onHide() {
    }

    /**
     * Hook: the display shows the app again with this form on top.
     */
    public void onShow() {
    }

    /**
     * Called when the form has been pushed: the form shown before it gets onHide.
     */
    public void onScreenVisibilityChanged(boolean visible) {
        if (visible && shown != this) {
            if (shown != null) {
                shown.onHide();
            }
            shown = this;
        }
    }
}
