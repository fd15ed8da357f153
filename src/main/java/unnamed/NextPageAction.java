package unnamed;

final class NextPageAction implements Action {
   private final ItemListForm list;

   NextPageAction(ItemListForm list) {
      this.list = list;
   }

   /**
    * Fetches the page one limit after the current offset, with the list's category ids, so
    * each choice of personal categories keeps its own stored pages.
    */
   public final void execute(Event event) {
      event.consume();
      this.list.fetchPage(this.list.getUrl(), ItemListForm.readOffset(this.list) + this.list.limit,
                          this.list.getSection(), this.list.categoryIds);
   }
}
