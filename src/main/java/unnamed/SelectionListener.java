package unnamed;

/**
 * Registered with an ItemList.
 */
interface SelectionListener {
}
