package unnamed;

/**
 * Implementations report whether they are ready and accept an Event2 listener.
 */
public abstract interface ActionHandler {
    
    public abstract boolean isReady();

    public abstract void setListener(Event2 eventHandler);
}
