package unnamed;

/**
 * Base of the managers that keep app-wide state (ScreenManager).
 */
public class BaseManager {
}
