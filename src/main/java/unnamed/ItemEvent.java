package unnamed;

/**
 * An event carrying a payload: a decoded image, or a request's state code (1 started, 4 done).
 */
public class ItemEvent extends Event {
    private final Object data;

    public ItemEvent(Object source, int code) {
        this(source, new Integer(code));
    }

    public ItemEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public Object getItem() {
        return data;
    }

    public Object getSelectedItem() {
        return data;
    }
}
