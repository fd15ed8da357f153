package unnamed;

/**
 * Gets the ads AdImageLoader kept, in order; slots of dropped ads stay null.
 */
interface ImageCallback {
	void onLoaded(Object[] items);
}
