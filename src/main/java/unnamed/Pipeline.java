package unnamed;

/**
 * A transition between two containers, run as an animation.
 */
interface Pipeline extends ActionHandler {
	void init(Container from, Container to);

	void prepare();

	void release();
}
