package unnamed;

/**
 * The text model of a TooltipHost, and the view that shows it.
 */
interface TooltipModel {
	void setText(String text);

	TooltipView getView();
}
