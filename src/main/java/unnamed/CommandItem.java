package unnamed;


/**
 * An lcdui Command showing the label of the app's Command. The form argument is not stored.
 */
final class CommandItem extends javax.microedition.lcdui.Command {
    
    Command action;

    public CommandItem(BaseForm form, Command action, int priority) {
        super(action.getLabel(), javax.microedition.lcdui.Command.SCREEN, priority);
        this.action = action;
    }

    public CommandItem(BaseForm form, Command action, int commandType, int priority) {
        super(action.getLabel(), commandType, priority);
        this.action = action;
    }
}
