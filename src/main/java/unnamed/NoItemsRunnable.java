/*
 * Run on the serial queue, this removes the centre component of the form's centre panel, puts a
 * non-focusable "No Items found" label in its place and ends the controller's selection.
 */
package unnamed;

final class NoItemsRunnable implements Runnable {
		   private final ItemListForm list;
		
		   NoItemsRunnable(ItemListForm list) {
			   this.list=list;
		   }
		   /**
			 * Display message if no items are found
			 */
			public final void run() {
				Panel center;
				center = (Panel)((Layout)list.getLayout()).getCenter();
				center.remove(((Layout)center.getLayout()).getCenter());
				
				Label noItems = new Label("No Items found");
				noItems.setStyleName("TransparentIcon");

				noItems.setFocusable(false);

				center.add("Center", noItems);
				
				ScreenController.getInstance().onSelectionEnd();
	
			}
	}
