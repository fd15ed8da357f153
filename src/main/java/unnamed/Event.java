package unnamed;

/**
 * The event given to Action.execute. Once consumed, EventDispatcher notifies no further actions.
 */
public class Event {
    private final Object source;
    private boolean consumed;

    public Event(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
