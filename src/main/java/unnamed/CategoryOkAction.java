package unnamed;

final class CategoryOkAction extends Command {
	
	CategoryOkAction(CategoryResponseHandler handler, String title) {
		super(title);
	}

	/**
	 * Button was pressed.  Trigger the operation.
	 * @param event triggering event
	 */
	public final void execute(Event event) {
		// Enables ads when Ok is pressed. The handler argument is ignored.
		AppMidlet.getInstance().enableAds();
	}	

}
