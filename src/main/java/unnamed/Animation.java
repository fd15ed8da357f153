package unnamed;

/**
 * Something that changes over time: animate tells whether it changed, paint draws it.
 */
public abstract interface Animation {
    
    public abstract boolean animate();

    public abstract void paint(Graphics g);
}
