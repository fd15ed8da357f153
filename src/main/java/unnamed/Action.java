package unnamed;

/**
 * What a button, command or request runs.
 */
public interface Action {
    void execute(Event event);
}
