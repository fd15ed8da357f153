package unnamed;

final class NextPageAction implements Action {
   private final ItemListForm list;

   NextPageAction(ItemListForm list) {
      this.list = list;
   }

   /**
    * Fetches the page one limit after the current offset, as the Back of the image preview
    * does: without category ids.
    */
   public final void execute(Event event) {
      event.consume();
      this.list.fetchPage(this.list.getUrl(), ItemListForm.readOffset(this.list) + this.list.limit,
                          this.list.getSection(), null);
   }
}
