/*
 * An item with a display label and a selected flag that can be set and read.
 */
package unnamed;

public abstract interface Selectable
{
   public abstract String getLabel();
   
   public abstract void setSelected(boolean selected);

   public abstract boolean isSelected();
}
