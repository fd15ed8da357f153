package unnamed;

/**
 * An index that RotateTask steps from 0 to maxIndex and round again.
 */
final class Carousel {
	public int currentIndex;

	public int maxIndex;
}
