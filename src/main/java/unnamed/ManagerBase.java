package unnamed;

/**
 * Base of the resource manager.
 */
public abstract class ManagerBase {
}
