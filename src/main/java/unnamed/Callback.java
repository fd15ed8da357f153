package unnamed;

/**
 * The state a screen is given for the form it shows (ScreenState).
 */
public interface Callback {
}
