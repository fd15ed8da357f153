package unnamed;

/**
 * Registered with an ItemList; gets the old and new selected index.
 */
interface SelectionListener extends RangeListener {
}
