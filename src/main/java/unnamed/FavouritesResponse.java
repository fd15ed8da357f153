/*
 * Handles the favourites count reply for FavouritesScreen. The UTF-8 body must be a JSON object
 * with content.total, which is stored as the screen's itemCount and compared with its
 * favouriteCount. Equal counts only redraw the list. Different counts delete every stored "key"
 * entry and the "favourite" list, then call syncFavourites to fetch them again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class FavouritesResponse extends HttpRequest {
		   private final FavouritesScreen screen;
		
		

		   FavouritesResponse(FavouritesScreen screen) {
			   this.screen=screen;
		   }

			/**
			 * Shows a dialog for a denied permission, whose OK button enables ads, then passes
			 * every error on to the base handling.
			 */
			protected final void onError(Exception ex) {
				if(ex instanceof SecurityException)
				{
				Dialog.show("Application was denied access,please restart the application", new OkAction(this,"Ok"), new Command(""));
				}
				super.onError(ex);
			} 
		   
		   protected final void parseResponse(InputStream in) throws IOException {
		   	   System.out.println("My Favourites screen : Response received...............");
		   
			   StringBuffer buffer=new StringBuffer();
		   	 
			   int ch = -1;
		   	  
		   	   // The body is read as UTF-8.
		   	   final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		   	   while ((ch = reader.read()) != -1) {
		   		   buffer.append((char)ch);
		   	   }
		   	   
		   	// An empty body, or one not starting with '{', is dropped with no UI update.
		   	if (buffer.length() == 0 || buffer.charAt(0) != '{')
		   	{
		   		System.out.println("Not a JSON response, handle it");
				buffer.delete(0, buffer.length());
		   		return;
		   	}
		   	
		   	try {
		   		JsonObject obj=new JsonObject(buffer.toString());
		   		
				buffer.delete(0, buffer.length());
		   		
		   		if (!obj.has("content"))
		   			return;
		   		
		   		screen.itemCount = Integer.parseInt(obj.getJsonObject("content").getString("total"));
		   		
		   		// For example, a total of 4 with 4 favourites stored only redraws, while a total
		   		// of 5 with 4 stored starts a full resync from a count of 0.
		   		if(screen.itemCount == screen.favouriteCount) {
		   			AppContext.getInstance().callSerially(new FavouritesReloadRunnable(this));
		   			return;
		   		} else { // start parsing the response
		   			screen.favouriteCount = 0;
		   			String[] names = Storage.getInstance().listStores();
					int i;
					
					for(i=0;i < names.length; i++){
						if (names[i].startsWith("key")){
							ObjectStore.getInstance().delete(names[i]);
						}
					}
					
					if(Storage.getInstance().exists("favourite"))
						ObjectStore.getInstance().delete("favourite");
					
		   			screen.syncFavourites(); 
		   		}		   	
		   		
		   	} catch (JsonException e) {
		   		e.printStackTrace();
		   	}
		   	
		   }
		   
		   static FavouritesScreen getScreen(FavouritesResponse handler) {
			   return handler.screen;
		   }
	}
