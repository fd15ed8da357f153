package unnamed;

final class CategoryResponseRunnable implements Runnable {
		   private final CategoryResponseHandler owner;
		
		   CategoryResponseRunnable(CategoryResponseHandler x) {		
			   this.owner=x;
		   }

			/**
			 * Hands the handler's buffer and base URL to its listener.
			 */
			public final void run() {
				CategoryResponseHandler.getOwner(owner).onResponse(CategoryResponseHandler.getBuffer(owner),CategoryResponseHandler.getBaseUrl(owner));
			}
	}
