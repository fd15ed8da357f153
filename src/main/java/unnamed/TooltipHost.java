package unnamed;

/**
 * A virtual-keyboard-like popup: labelled keys, a selection, and a tooltip over the pressed key.
 */
interface TooltipHost {
	void showItem(ActionButton item);

	int getSelection();

	void setSelection(int selection);

	String getLabel(int index);

	int getLabelIndex();

	TooltipModel getModel();

	void setMode(int mode);

	void setStatus(int status);

	void layout();

	void repaint();

	void repaint(int x, int y, int width, int height);

	void repaintAll();
}
