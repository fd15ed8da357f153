package unnamed;

/**
 * Paints into a Graphics within a Rectangle.
 */
public abstract interface Painter
{
   public abstract void paint(Graphics g, Rectangle region);
}
