package unnamed;

/**
 * A modal dialog. Its components stay in its own panel, which is shown centred over the form at
 * its preferred size (at most the display's). While it is up, it takes the keys and its commands
 * replace the form's.
 */
public class Screen extends BaseForm {

    public Screen() {
        panel.setUIID("CustomDialogStyle");
    }

    public Style getStyle() {
        return getCurrentStyle();
    }

    public void show() {
        AppContext context = AppContext.getInstance();
        int width = Math.min(panel.getPreferredWidth(), context.getWidth());
        int height = Math.min(panel.getPreferredHeight(), context.getHeight());
        panel.setX((context.getWidth() - width) / 2);
        panel.setY((context.getHeight() - height) / 2);
        panel.setWidth(width);
        panel.setHeight(height);
        panel.layout();
        if (!context.dialogs.contains(this)) {
            context.dialogs.addElement(this);
        }
        context.updateCommands();
        ScreenController.getInstance().updateSelection();
        onShowCompleted();
    }

    public void showAt(String position, boolean modal) {
        show();
    }

    public void showPacked(String position, boolean modal) {
        show();
    }

    /**
     * The number of components.
     */
    public int size() {
        return getItemCount();
    }

    /**
     * Takes the dialog down (if it is up): the commands and the keys go back to what is under it.
     */
    public void dispose() {
        AppContext context = AppContext.getInstance();
        if (context.dialogs.removeElement(this)) {
            context.updateCommands();
            ScreenController.getInstance().updateSelection();
            onHide();
        }
    }

    public void release() {
        dispose();
    }

    public void close() {
        dispose();
    }

    /**
     * Takes the dialog down and shows the form under it again.
     */
    public void goBack() {
        dispose();
        ScreenManager.getInstance().peek().show();
    }

    public Panel getContainer() {
        return panel;
    }

    /**
     * Hook: the dialog is up.
     */
    protected void onShowCompleted() {
    }
}
