/*
 * Handles the favourites video list for FavouritesScreen. It reads the UTF-8 body and requires a
 * JSON object with content. It queues an empty-message runnable when itemCount is 0 or less or
 * when no videos are present. Each video is saved under "key" plus its videokey, with its title,
 * decoded URLs, the type "video" and the string "null" as thumbnail. Its key is added once to the
 * stored "favourite" list, favouriteCount becomes that list's size, and a list refresh is queued.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class VideoResponse extends HttpRequest {
		   private final FavouritesScreen screen;
		   
		   VideoResponse(FavouritesScreen screen) {
			   this.screen = screen;
		   }

		   protected final void parseResponse(InputStream in) throws IOException {
		   	   System.out.println("Response received...............");
		   
			   StringBuffer buffer=new StringBuffer();
		   	 
			   int ch=-1;
		   	  
		   	   final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		   	   while((ch=reader.read())!=-1)
		   		   buffer.append((char)ch);
		   	   
		   	   JsonObject obj;
		   	   
		   	JsonArray videos = null;
		   	JsonObject video = null;

		   	if (buffer.length() == 0 || buffer.charAt(0) != '{')
		   	{
		   		System.out.println("Not a JSON response, handle it");
		   		buffer.delete(0, buffer.length());
		   		return;
		   	}
		   	
		   	try {
		   		obj=new JsonObject(buffer.toString());
		   		buffer.delete(0, buffer.length());
		   		
		   		if (!obj.has("content"))
		   			return;

		   		// Checked before the video field: itemCount, which FavouritesResponse sets from
		   		// content.total, shows the empty message at 0 even if videos came back.
		   		if(screen.itemCount <= 0) {
		   			AppContext.getInstance().callSerially(new VideoRefreshRunnable(this));
					return;
		   		}
		   		
		   		if (!obj.getJsonObject("content").has("video")) {
		   			AppContext.getInstance().callSerially(new VideoEmptyRunnable(this));
		   			return;		   			
		   		}
		   		else {
		   			// "video" may be an array or a single object; if reading it as an array throws
		   			// JsonException, it is read as one object instead.
		   			try {
		   				videos = obj.getJsonObject("content").getJsonArray("video");
		   			}
		   			catch (JsonException jsonex) {
		   				video = obj.getJsonObject("content").getJsonObject("video");
		   			} 
		   		}	

		   		if ((videos == null || videos.length() == 0) && video == null) {
		   			System.out.println("Handle if data is null");
		   			AppContext.getInstance().callSerially(new VideoReloadRunnable(this));
		   			return;		   				
		   		}
		   		if (video != null) { // single video in the response
		   			Hashtable entry = new Hashtable();
		   			String value = video.getString("videokey");
		   			entry.put("key", value);
					entry.put("title", video.getString("title"));
					entry.put("url", UrlDecoder.decode(video.getString("url")));	
					
					entry.put("thumbnail", "null");
					
					entry.put("type", "video");
					entry.put("tnUrl", UrlDecoder.decode(video.getJsonObject("icon").getString("link")));
					
					String key = "key" + value;
					// An empty named output is opened and closed before saving, the same way
					// startup creates the "favourite" store.
					Storage.getInstance().close(Storage.getInstance().openNamedOutput(key));
					
					ObjectStore.getInstance().save("key"+ value,
							entry);

					Vector keys = (Vector) ObjectStore.getInstance()
					.load("favourite");
					// A missing or empty list starts a new Vector. A key already listed is not
					// added again.
					if (keys == null || keys.size() <= 0)
						keys = new Vector(1,1);
				
					if (!keys.contains(value))
						keys.addElement(value);
					
				// Update global favourites list counter
					screen.favouriteCount=keys.size();
				
					ObjectStore.getInstance().save("favourite",
							keys);
					
		   		} else {
		   			Vector keys = (Vector) ObjectStore.getInstance()
						.load("favourite");
		   			// Same rules as the single-video branch: a stored list [a, b] with videos b
		   			// and c gives [a, b, c] and a favouriteCount of 3.
		   			if (keys == null || keys.size() <= 0)
						keys = new Vector(1,1);
		   			for(int i=0;i<videos.length();i++) {
		   				Hashtable entry = new Hashtable();
		   				JsonObject videoItem = videos.getJsonObject(i);
		   				String value = videoItem.getString("videokey");
		   				entry.put("key", value);

		   				entry.put("title", videoItem.getString("title"));
		   				entry.put("url", UrlDecoder.decode(videoItem.getString("url")));
		   				entry.put("thumbnail", "null");
		   				entry.put("type", "video");
		   				entry.put("tnUrl", UrlDecoder.decode(videoItem.getJsonObject("icon").getString("link")));
		   				String key = "key" + value;
		   				
		   				Storage.getInstance().close(Storage.getInstance().openNamedOutput(key));
		   				
		   				ObjectStore.getInstance().save("key"+ value, entry);
					
		   				if (!keys.contains(value))
		   					keys.addElement(value);
		   			}
		   			screen.favouriteCount = keys.size();
					ObjectStore.getInstance().save("favourite", keys);
		   		}
		   		// Reached after either branch; the refresh runs on the serial queue, and JSON
		   		// errors anywhere above are only printed.
		   		AppContext.getInstance().callSerially(new FavouritesRefreshRunnable(this));
		   	} catch (JsonException e) {
		   		e.printStackTrace();
		   	}
		   	
		   }
		   
		   static FavouritesScreen getScreen(VideoResponse handler) {
			   return handler.screen;
		   }
	}
