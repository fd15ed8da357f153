package unnamed;

/**
 * What a ForwardingListener drives: point events move it, range events refresh it.
 */
interface EventTarget {
	void moveTo(int x, int y);

	void refresh();
}
