package unnamed;

/**
 * Base action with a label, an optional icon and a priority. Enabled and visible start true and
 * can only be switched off.
 */
public class Action2 implements Action {
    
    private boolean enabled = true;
    private String label;
    private Image2 icon;
    private boolean visible = true;
    private int priority;
    
    public Action2(String name) {
        label = name;
    }

    public Action2(String name, Image2 icon) {
        label = name;
        this.icon = icon;
    }
    
    public Action2(String name, int priority) {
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

    public final Image2 getIcon() {
        return icon;
    }
    
	public String toString() {
		return label; 
	}

    /**
     * Equal only for the same class, equal labels (two nulls count as equal), the identical icon
     * object and the same priority.
     */
    public boolean equals(Object x) {
		if(!(x instanceof Action2))
            return false; 
		
		if(((Action2)x).label == null) {
			return (x != null && x.getClass() == getClass() &&
					label == null && 
					((Action2)x).icon == icon && 
					((Action2)x).priority == priority);
		} else {
			return (x != null && x.getClass() == getClass() &&
					 ((Action2)x).label.equals(label) && 
					 ((Action2)x).icon == icon &&
					 ((Action2)x).priority == priority);			
		}		
    }	

	/**
	 * Uses only class and priority, so objects equal by equals always share a hash.
	 */
	public int hashCode() {
		return getClass().hashCode() + priority;
	}
    
    /**
     * Does nothing here. Subclasses override it.
     */
    public void execute(Event event) {
    }
    
    final boolean isEnabled() {
        return enabled;
    }
   
    /**
     * The argument is ignored, and nothing turns enabled back on.
     */
    final void disable(boolean cut) {
        enabled = false;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void hide(boolean cut) {
        visible = false;
    }
}
