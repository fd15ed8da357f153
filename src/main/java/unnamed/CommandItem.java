package unnamed;


/**
 * An lcdui Command showing the label of the app's Command. The form argument is not stored.
 */
final class CommandItem extends javax.microedition.lcdui.Command {
    
    Command action;

    public CommandItem(BaseForm form, Command action, int priority) {
        // Command type 1 is Command.SCREEN.
        super(action.getLabel(), 1, priority);
        this.action = action;
    }

    public CommandItem(BaseForm form, Command action, int commandType, int priority) {
        super(action.getLabel(), commandType, priority);
        this.action = action;
    }
}
