package unnamed;

final class ContentLoader implements Runnable {
   private final ItemListForm list;

   ContentLoader(ItemListForm list) {
      this.list = list;
   }

   /**
    * Shows the stored page. A page at or past the total count is empty and gets "No Items found".
    */
   public final void run() {
      this.list.showItems();
      if (this.list.getTotalCount() <= ItemListForm.readOffset(this.list)) {
         ItemListForm.runLater(this.list);
      }
   }
}
