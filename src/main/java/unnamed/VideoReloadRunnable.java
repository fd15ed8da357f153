package unnamed;

final class VideoReloadRunnable implements Runnable {
		   private final VideoResponse response;
		

		   VideoReloadRunnable(VideoResponse handler) {
			   this.response=handler;
		   }
		
		   /**
		    * Shows the empty message when the response held no usable video data.
		    */
		   public final void run() {
			   FavouritesScreen.showEmptyMessage(VideoResponse
						.getScreen(response));
		   }
	}
