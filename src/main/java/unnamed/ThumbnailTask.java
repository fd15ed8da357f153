package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ThumbnailTask extends HttpRequest {
   /** Constructs a request.
    * @param url URL of request to fetch
    * @param builder callback to parse data when ready
    */
   public ThumbnailTask(String url, Action builder) {
      setUrl(url);
      setAction(builder);
      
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
