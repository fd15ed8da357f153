package unnamed;

import java.util.Hashtable;

/**
 * Callback for Video Play
 */
final class VideoPlayCallback implements Action {
	
	/**
	 * The screen passed to the constructor is not kept.
	 */
	private final ActionButton item;
	private final Hashtable params;
	
	VideoPlayCallback(FavouritesScreen screen,ActionButton item, Hashtable params) {
		 this.item=item;
		 this.params = params;
	
	}

	/**
	 * Button was pressed.  Trigger the operation.
	 * @param event triggering event
	 */
	public final void execute (Event event) {
		
		// The event is consumed first. Only items whose TYPE property is "video" are handled, so
		// the item must carry a TYPE.
		event.consume();
		
		
		//Action on video button
		 if(item.getProperty("TYPE").equals("video")){
			// Select the video to be played
			VideoManager.getInstance().loadFromItem(new ItemData(item.getProperty("TYPE"), 
					item.getProperty("KEY"),
					item.getProperty("TITLE"), 
					item.getProperty("THUMBNAILURL"), 
					item.getProperty("THUMBNAILURL"),
					item.getProperty("CONTENTURL"),
					null,
					null));
			
			// These ad URLs and ids are set before showDialog. A key absent from params is passed
			// as null.
			VideoManager.getInstance().setAdUrl((String) params.get("adurl"));
			VideoManager.getInstance().setAdStartUrl((String) params.get("adstarturl"));	
			VideoManager.getInstance().setAdCompleteUrl((String) params.get("adcmpurl"));
			VideoManager.getInstance().setVideoId((String) params.get("videoid"));
			VideoManager.getInstance().setAdId((String) params.get("adid"));
			VideoManager.getInstance().showDialog();	
			
		} 
	}
}
