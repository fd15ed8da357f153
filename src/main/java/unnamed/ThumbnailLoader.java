/*
 * Expects an ItemEvent carrying a ThumbnailImage. It sets the button's icon to the image scaled to
 * the square thumbnail size and stores the encoded image under "thumbnail" in the params table it
 * was given.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Callback for a loaded thumbnail
 */
final class ThumbnailLoader implements Action {
	
	 
	 private final ActionButton item;
	 private final Hashtable params;
	

	
	ThumbnailLoader(FavouritesScreen screen,ActionButton item, Hashtable params) {
		
		 this.item=item;
		 this.params = params;
	
	}

	public final void execute (Event event) {
		
		ThumbnailImage thumbnail = (ThumbnailImage)((ItemEvent)event).getData();
	
		item.setIcon(thumbnail.scale(Dialog.getThumbnailSize(), Dialog.getThumbnailSize()));
		
		params.put("thumbnail", thumbnail.getEncoded());
		
	}
}
