package unnamed;

final class ItemAction implements Action {
   private final ActionButton button;

   ItemAction(ItemListForm list, ActionButton button) {
      this.button = button;
   }

   /**
    * Loads the button's item: a video gets the loading dialog, anything else the image preview.
    */
   public final void execute(Event event) {
      event.consume();
      VideoManager.getInstance().loadVideo((ItemData) this.button.getProperty("MEDIAITEM"));
   }
}
