package unnamed;

/**
 * A transition between two containers, run as an animation.
 */
interface Transition extends Animation {
	void init(Container from, Container to);

	void prepare();

	void release();
}
