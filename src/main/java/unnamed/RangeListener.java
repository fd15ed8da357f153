package unnamed;

/**
 * Gets two ints, e.g. an ItemList's old and new selected index.
 */
interface RangeListener {
	void onRange(int first, int second);
}
