/*
 * Displays a text; TooltipUpdateTask hands it the label it just gave the model.
 */
package unnamed;

interface TooltipView {
	void show(String text);
}
