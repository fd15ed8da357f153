package unnamed;

/**
 * Marks the screen that receives the key and pointer input (its handlers are BaseScreen's).
 */
public interface InputListener {
}
