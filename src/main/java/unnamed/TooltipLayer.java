/*
 * Draws a single tooltip label over a TooltipHost, placed above the ActionButton passed to
 * updatePosition. updatePosition repaints the label's old area, copies the button's text, centers
 * the label over the button and repaints the new area. paint draws the label only while visible,
 * and the static hide clears visibility and has the host repaint everything.
 */
package unnamed;

final class TooltipLayer implements Painter {

    // ================================================================
    // ATTRIBUTES
    // ================================================================

    private Label tooltip;
    private boolean visible;

    private final TooltipHost host;

    // ================================================================
    // CONSTRUCTORS
    // ================================================================

	public TooltipLayer(TooltipHost host) {
	    this.host = host;
		this.tooltip = new Label();
        this.visible = true;
        tooltip = new Label();
        tooltip.setStyleName("VKBtooltip");
	}

	// ================================================================
	// IMPLEMENTATION METHODS
	// ================================================================

    public final void updatePosition(ActionButton button) {
        // Same text on a shown tooltip means no move and no repaint.
        if(this.visible && tooltip.getText().equals(button.getText())){
            return;
        }
        // Repaint the old area, update the text and position above the
        // button, then repaint the new area.
        this.visible = true;
        // Each repaint extends 2 pixels beyond the label on every side, hence the +4 on width and
        // height.
        this.host.repaint(
            tooltip.getX() - 2,
            tooltip.getY() - 2,
            tooltip.getWidth() + 4,
            tooltip.getHeight() + 4);
        tooltip.setText(button.getText());
        tooltip.setStyleName(tooltip.getStyleName());
        // Example: button x 100, width 60 and label width 40 give label x 110.
        tooltip.setX(button.getX() +
            ((button.getWidth() - tooltip.getWidth()) / 2));
        // The label sits four thirds of its preferred height above the button's top: height 30
        // gives (30 << 2) / 3 = 40, so y is the button's y minus 40.
        tooltip.setY(button.getY() - ((tooltip.getPreferredHeight() << 2) / 3));
        this.host.repaint(
            tooltip.getX() - 2,
            tooltip.getY() - 2,
            tooltip.getPreferredWidth() + 4,
            tooltip.getPreferredHeight() + 4);
    }

	public final void paint(Graphics g, Rectangle clip) {
        if(this.visible){
            tooltip.paintComponent(g);
        }
	}

    static void hide(TooltipLayer layer){
        layer.visible = false;
        layer.host.repaintAll();
    }
}
