package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ThumbnailTask extends HttpRequest {
   /** Constructs a request.
    * @param url URL of request to fetch
    * @param action run with an ItemEvent carrying the decoded image
    */
   public ThumbnailTask(String url, Action action) {
      setUrl(url);
      setAction(action);
      
      enableExternalRequests(false);
   }

   private ThumbnailImage template;

   /**
    * @see HttpRequest#parseResponse
    */
   protected final void parseResponse(InputStream in) throws IOException {
	   
	   // The image is decoded and prepared before the ItemEvent carrying it fires. It also stays
	   // in template.
	   template = ThumbnailImage.fromStream(in);
	   template.url = url;
	   
	   template.prepare();
	   
	   fireEvent(new ItemEvent(this,template));
	       
   }
}
