package unnamed;

/**
 * Paints for an ImageLayer, and keeps the running layout animations (SyncTasks) of a Panel.
 */
interface PaintListener {
	void paint(Graphics g);

	void add(Object animation);

	void remove(Object animation);

	void fire();
}
