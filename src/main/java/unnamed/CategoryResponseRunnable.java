package unnamed;

final class CategoryResponseRunnable implements Runnable {
		   private final CategoryResponseHandler handler;
		
		   CategoryResponseRunnable(CategoryResponseHandler handler) {		
			   this.handler=handler;
		   }

			/**
			 * Hands the handler's buffer and language name to its listener.
			 */
			public final void run() {
				CategoryResponseHandler.getOwner(handler).onResponse(CategoryResponseHandler.getBuffer(handler),CategoryResponseHandler.getLanguage(handler));
			}
	}
