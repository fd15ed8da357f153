package unnamed;

final class ImageSelectAction implements Action {

	private final ActionButton button;

	ImageSelectAction(HomeScreen homeScreen, ActionButton button) {
		this.button = button;
	}

	public final void execute(Event event) {
		ItemEvent ie = (ItemEvent)event;
		Image img = (Image)ie.getItem();
		// The event must be an ItemEvent carrying an Image. The icon is scaled to a square of
		// the dialog icon size.
		button.setIcon(img.scale(Dialog.getIconSize(), Dialog.getIconSize()));
	}
}
