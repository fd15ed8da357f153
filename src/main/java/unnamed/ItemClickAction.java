package unnamed;

final class ItemClickAction implements Action {
   private final ActionButton button;

   ItemClickAction(ItemListForm list, ActionButton button) {
      this.button = button;
   }

   /**
    * Expects an ItemEvent carrying a ThumbnailImage, which becomes the button icon at the grid's
    * icon size.
    */
   public final void execute(Event event) {
      ThumbnailImage image = (ThumbnailImage) ((ItemEvent) event).getData();
      this.button.setIcon(image.scale(Dialog.getIconSize(), Dialog.getIconSize()));
   }
}
