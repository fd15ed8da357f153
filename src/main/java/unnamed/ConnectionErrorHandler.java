/*
 * An HTTP request whose HTTP-error, general-error and IO-error hooks only call the superclass; the
 * VideoManager passed in is not kept.
 */
package unnamed;

import java.io.IOException;

final class ConnectionErrorHandler extends HttpRequest {
   ConnectionErrorHandler(VideoManager video) {
      super();
   }

   protected final void onHttpError(int code, String msg) {
      super.onHttpError(code, msg);
   }

   protected final void onError(Exception e) {
      super.onError(e);
   }

   protected final void onIoError(IOException e) {
      super.onIoError(e);
   }
}
