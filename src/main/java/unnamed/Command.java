/*
 * Base action for menus and buttons, with a label, an optional icon and a priority. Its enabled
 * and visible flags start true and can only be switched off. execute does nothing here; subclasses
 * override it.
 */
package unnamed;

public class Command implements Action {
    
    private boolean enabled = true;
    private String label;
    private Image icon;
    private boolean visible = true;
    private int priority;
    
    public Command(String name) {
        label = name;
    }

    public Command(String name, Image icon) {
        label = name;
        this.icon = icon;
    }
    
    public Command(String name, int priority) {
        label = name;
        this.priority = priority;
    }
    
    public final int getPriority() {
        return priority;
    }

    public final String getLabel() {
        return label;
    }
    
    public final void setLabel(String label) {
    	this.label= label;
    }

    public final Image getIcon() {
        return icon;
    }
    
	public String toString() {
		return label; 
	}

    /**
     * Equal only for the exact same class, equal labels (two null labels count as equal), the same
     * icon reference and the same priority.
     */
    public boolean equals(Object x) {
		if(!(x instanceof Command))
            return false; 
		
		if(((Command)x).label == null) {
			return (x != null && x.getClass() == getClass() &&
					label == null && 
					((Command)x).icon == icon && 
					((Command)x).priority == priority);
		} else {
			return (x != null && x.getClass() == getClass() &&
					 ((Command)x).label.equals(label) && 
					 ((Command)x).icon == icon &&
					 ((Command)x).priority == priority);			
		}		
    }	

	/**
	 * Built from the class and priority alone, which equal commands always share.
	 */
	public int hashCode() {
		return getClass().hashCode() + priority;
	}
    
    public void execute(Event event) {
    }
    
    final boolean isEnabled() {
        return enabled;
    }
   
    /**
     * The argument is ignored; each call turns the command off for good, as hide does below for
     * visibility.
     */
    final void disable(boolean unused) {
        enabled = false;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void hide(boolean unused) {
        visible = false;
    }
}
