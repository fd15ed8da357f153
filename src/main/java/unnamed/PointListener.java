/*
 * Receives a single point, as x and y, through onPoint.
 */
package unnamed;

interface PointListener {
	void onPoint(int x, int y);
}
