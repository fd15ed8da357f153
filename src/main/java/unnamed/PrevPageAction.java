package unnamed;

final class PrevPageAction implements Action {
   private final ItemListForm list;

   PrevPageAction(ItemListForm list) {
      this.list = list;
   }

   /**
    * Fetches the page one limit before the current offset, as the Back of the image preview
    * does: without category ids.
    */
   public final void execute(Event event) {
      event.consume();
      this.list.fetchPage(this.list.getUrl(), ItemListForm.readOffset(this.list) - this.list.limit,
                          this.list.getSection(), null);
   }
}
