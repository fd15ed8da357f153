/*
 * Declares one method, cancel, for objects that can be stopped.
 */
package unnamed;

interface Cancelable {
	void cancel();
}
