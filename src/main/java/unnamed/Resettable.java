package unnamed;

/**
 * Something that can be put back to its blank state.
 */
public interface Resettable {
    void reset();
}
