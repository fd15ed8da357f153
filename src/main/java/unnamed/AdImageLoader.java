/*
 * Runs as its own thread and collects the picture items of an ad into an array for an
 * ImageCallback. It walks the vector once and ignores anything that is not a MenuItem. Type 1
 * items are kept as they are. Type 2 items fetch the image at the URL in their text over HTTP,
 * decode it into the item's icon, and are kept. While it runs, the thread writes the shared
 * AdScreen's currentItem and count, and count is pre-incremented before every store into the
 * array. The callback gets the array once the walk ends normally.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class AdImageLoader extends Thread
{
   /**
    * Source list. Elements that are not MenuItem are skipped, and MenuItems of a type other than 1
    * or 2 are skipped as well.
    */
   private final Vector pictures;
   private final ImageCallback callback;

   AdImageLoader(final AdScreen adScreen, final Vector pictures, final ImageCallback callback)
   {
      this.adScreen = adScreen;
      this.pictures = pictures;
      this.callback = callback;
   }

   /**
    * Shared screen state. run overwrites its currentItem for each item and advances its count for
    * each stored item, so other code reading these fields sees them change while the thread works.
    */
   private final AdScreen adScreen;

   public final void run() {
      // Sized to the whole vector, but filled through ++adScreen.count. The first stored item lands
      // at count+1, and skipped entries leave no gap-filling, so nulls can remain.
      Object[] objects = new Object[pictures.size()];
      Enumeration enumeration = this.pictures.elements();
      try{
         while(enumeration.hasMoreElements()){
            Object element;
            if (!((element = enumeration.nextElement()) instanceof MenuItem)) {
               continue;
            }

            String url;
            // currentItem is set on the shared screen before the item is handled, and the rest of
            // the loop reads the item through it.
            adScreen.currentItem = (MenuItem) element;
            int type = adScreen.currentItem.getType();
            if (1 == type) {
               // Type 1 items need no download and go straight into the array.
               objects[(++adScreen.count)] = adScreen.currentItem;
            } else if (2 == type) {
               url = adScreen.currentItem.getText();
               System.out.print("AD Picture Url------->" + url + "\n");

               // When the URL is null or is exactly a single space, no download is tried. The item
               // is stored at 78 without an icon.
               if(url != null && " ".compareTo(url)!=0){

                  try {
                     HttpConnection connection = (HttpConnection) Connector.open(url);
                     InputStream stream = connection.openInputStream();
                     // HttpConnection reports -1 when the length is unknown, so such responses are
                     // not read at all.
                     long length = connection.getLength();
                     // The item is stored only when the server reports a positive length.
                     // Otherwise it is dropped.
                     if(length>0){
                        byte[] data = new byte[(int) length];
                        // readFully blocks until exactly length bytes arrive. A short stream
                        // throws an EOFException, which the IOException handler catches, and the
                        // item is then not stored.
                        new DataInputStream(stream).readFully(data);
                        adScreen.currentItem.setIcon(Image.decode(data, 0,
                                data.length));
                        objects[(++adScreen.count)] = adScreen.currentItem;
                        if(connection !=null){
                           connection.close();
                        }
                        if(stream !=null){
                           stream.close();
                        }
                     }

                  } catch (IOException e) {
                     // A failed download is printed and the loop goes on with the next element.
                     // The failing item is not added.
                     e.printStackTrace();

                  } catch (Exception e){
                     e.printStackTrace();
                  }

               }else {
                  objects[(++adScreen.count)] = ((MenuItem)element);
               }
            }
         }
      }catch(NullPointerException e){
         // A NullPointerException anywhere in the walk ends the thread without calling the
         // callback.
         return;
      }

      // The array length is the vector size, not the number of stored items. Any non-empty vector
      // therefore reaches the callback, even when nothing was stored.
      if (objects.length > 0) {
         this.callback.onLoaded(objects);
      }
   }
}
