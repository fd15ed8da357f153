package unnamed;

import javax.microedition.lcdui.Command;

/**
 * An lcdui Command showing its Action2's label. The form argument is not stored.
 */
final class CommandItem extends Command {
    
    Action2 action;

    public CommandItem(BaseForm form, Action2 action, int priority) {
        // Command type 1 is Command.SCREEN.
        super(action.getLabel(), 1, priority);
        this.action = action;
    }

    public CommandItem(BaseForm form, Action2 action, int commandType, int priority) {
        super(action.getLabel(), commandType, priority);
        this.action = action;
    }
}
