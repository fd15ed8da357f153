/*
 * Receives a piece of text together with the style to draw it in.
 */
package unnamed;

interface StringListener {
	void onString(String text, Style style);
}
