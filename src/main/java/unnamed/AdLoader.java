/*
 * Loads ads into a shared queue or onto an ad screen from three sources, chosen by the shared mode
 * field. runTask picks the source: mode 0 reads ads stored with the MIDlet, and mode 1 fetches
 * them one by one through AdFetch. Either loop wraps each image in a MenuItem, adds it to AdQueue
 * and flushes once adCount have been added. onHttpError moves mode between 1 and 3; mode 3 builds
 * a vServ URL and resubmits this same object to Network, so parseResponse fills the ads vector and
 * showAds opens an AdScreen. fellBack lets a loader hand over to the other source once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AdLoader extends HttpRequest {
  /**
   * 0 selects the MIDlet store, 1 the server fetch and 3 the vServ request; runTask, parseResponse
   * and onHttpError branch on it, and each load method overwrites it on entry.
   */
  private byte mode;
  /**
   * Chooses how parseResponse reads a vServ reply: 1 for delimited ad blocks, 0 for a single
   * newline-separated ad.
   */
  private byte format;
  /**
   * Number of ads a load loop waits for before flushing, and the exact size the ads vector must
   * reach before showAds opens a screen.
   */
  private byte adCount;
  /**
   * Filled only by parseResponse and never cleared, so items from several responses add up.
   */
  private Vector ads = new Vector(1,1);
  /**
   * Set the first time either loader reaches five failures, so the switch to the other source
   * happens at most once per AdLoader.
   */
  private boolean fellBack;

  // Constructor
  public AdLoader(final byte mode,final byte format,final byte adCount) {
    // Only mode comes from the arguments; format starts at 1 and adCount at 5.
    this.mode = mode;
    this.format = 1;
    this.adCount = 5;
  }

  /**
   * Any mode other than 0 or 1 does nothing here.
   */
  public final void runTask() {
    switch(mode) {
      case 0:
        loadAdsFromMidlet();
      break;
      case 1:
        loadAdsFromServer();
      break;
    }
  }

  /**
   * Loops until adCount ads are queued. After five failed fetches it switches to the MIDlet store.
   * A loader switches between server and MIDlet store only once, so five more failures end it.
   * The fetch status 1 counts as a failure, and so does an ad with a null image.
   */
  private String loadAdsFromServer() {
    mode = 1;
    final String publisherId = AppProperties.getInstance().getPublisherId();
    int adsLoaded = 0;
    int failedIndex = 0;

    // The fetch chain starts at id "0"; each answered fetch's text becomes the id for the next
    // AdFetch, even when that fetch had no image.
    String nextAdid = "0";

    while(true) {
      // Checked before each fetch, so the fifth failure ends the loop at the start of the
      // following pass.
      if(failedIndex == 5) {
        System.out.println("failedIndex " + failedIndex);
        if(!fellBack) {
          fellBack = true;
          requestAds(loadAdsFromMidlet());
        }
         return null;
      }
      final AdFetch fetch = new AdFetch(publisherId,nextAdid);
      if(fetch.getStatus() != 1) {
        final String adId = fetch.getText();
        nextAdid = adId;
        javax.microedition.lcdui.Image img = fetch.getImage();
        if(img != null) {
          Image icon = Image.wrap(img);
          MenuItem item = new MenuItem(icon,null,adId);
          AdQueue.getInstance().add(item);
          adsLoaded++;
        }
        else {
          failedIndex++;
        }
      }
      else {
        failedIndex++;
      }
      // Compared with == right after each pass, so the loop stops exactly at adCount: with adCount
      // 5 the flush follows the fifth queued item. If failures reach five first, nothing is
      // flushed.
      if(adsLoaded == adCount) {

        AdQueue.getInstance().flush();
        break;
      }
    }

    return null;
  }

  private String loadAdsFromMidlet() {
    mode = 0;
    int adsLoaded = 0;
    int failedIndex = 0;

    while(true) {
      if(failedIndex == 5) {
        System.out.println("failedIndex " + failedIndex);
        if(!fellBack) {
          fellBack = true;
          requestAds(loadAdsFromServer());
        }
         return null;
      }
      // The device identity and MIDlet are looked up again on every pass.
      final DeviceIdentity deviceIdentity = (DeviceIdentity)AppContext.getInstance().getDeviceIdentity();
      final MIDlet midlet = (MIDlet)deviceIdentity.getMidlet();

      // The returned vector holds the image at element 0 and its id string at element 1.
      final Vector currentAd = AdStore.readAds(midlet);
      if(currentAd != null && !currentAd.isEmpty()) {
        final javax.microedition.lcdui.Image localAd = (javax.microedition.lcdui.Image)currentAd.elementAt(0);
        final String adId = (String)currentAd.elementAt(1);
        if(localAd != null) {
          Image icon = Image.wrap(localAd);
          MenuItem item = new MenuItem(icon,null,adId);
          AdQueue.getInstance().add(item);
          adsLoaded++;
        }
      }
      else {
        // Only a null or empty vector counts as a failure here.
        failedIndex++;
      }
      if(adsLoaded == adCount) {
        AdQueue.getInstance().flush();
        break;
      }
    }

    return null;
  }

  // -------------------------------------------------------------------------
  //                                parseResponse
  // -------------------------------------------------------------------------

  // Required only when using vServ to load ads

  protected final void parseResponse(final InputStream inputStream) throws IOException {
    System.out.print("---->> Response Ads received: " + inputStream.toString());
    // Replies are parsed only while in vServ mode; in the other modes the stream is left unread.
    if(mode == 3) {
      String response = null;
      if(format == 1) {
        final int totalPageAds = AppProperties.getInstance().getTotalPageAds();
        final int contentLength = getContentLength();

        String singleAd = null;
        int initialIndex = 0, finalIndex = 0;
        // Without a content length, the first byte gives the body length and that many bytes are
        // read; for example, a first byte of 12 reads up to 12 bytes. The method then returns
        // without adding any ads.
        if(contentLength <= 0) {
          int length = 0;
          if((length = inputStream.read()) > 0) {
            byte[] array = new byte[length];
            inputStream.read(array);
            response = new String(array);
          }
          return;
        }
        int totalReceived = 0;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Reads in pieces of at most 4096 bytes until contentLength bytes arrive or the stream
        // ends; for contentLength 10000 the requested sizes are 4096, 4096 and 1808.
        final byte[] chunk = new byte[Math.min(contentLength, 4096)];
        while(totalReceived < contentLength) {
          final int receivedHere = inputStream.read(chunk, 0, Math.min(chunk.length, contentLength - totalReceived));
          if(receivedHere == -1)
            break;
          received.write(chunk, 0, receivedHere);
          totalReceived += receivedHere;
        }
        response = new String(received.toByteArray());
        // One slot per zone, so at most totalPageAds blocks are kept.
        String[] adBlocks = new String[totalPageAds];
        int index = 0;
	      // Each block starts after a "<vDel>" and ends before the next "<vAd>"; the last block
	      // runs to the end. For example, "x<vDel>A<vAd>y<vDel>B" gives the blocks "A" and "B".
	      if(totalPageAds > 1) {
	        while(response != null && response.length() > 0 && index < adBlocks.length) {
	          initialIndex = response.indexOf("<vDel>");
	          response = response.substring(initialIndex + "<vDel>".length());
	          // Check whether <vAd> present beyond <vDel>
	          finalIndex = response.indexOf("<vAd>");
	          if(finalIndex == -1) {
	            singleAd = response.substring(0, response.length());
	            adBlocks[index++] = singleAd;
	            response = null;
	            continue;
	          }
	          // There is at least one complete ad data
	          singleAd = response.substring(0, finalIndex);
	          adBlocks[index++] = singleAd;
	          // Now, for the rest of the response data.
	          response = response.substring(finalIndex + "<vAd>".length());
	        }
	      }
	      else {
	        adBlocks[0] = response;
	      }
        String[] adElements = new String[5];
        // Now parse the ad data
        for(int i = 0; i < totalPageAds; i++) {
          // A null slot means fewer blocks arrived than zones, so parsing stops there.
          if(adBlocks[i] == null)
            break;
          index = 0;
          int count = 0;
          finalIndex = adBlocks[i].indexOf("\n");
          while(finalIndex >= 0) {
            if((count == 0 || count == 4 || count == 2 || count == 7 || count == 1) && index < adElements.length) {
              adElements[index++] = adBlocks[i].substring(0,finalIndex);
            }
            adBlocks[i] = adBlocks[i].substring(finalIndex+1);
            finalIndex = adBlocks[i].indexOf("\n");
            count++;
          }
          //null check
          if(adElements[0] == null)
            return;
          if(adElements[0].equals("text")) {
            ads.addElement(new MenuItem(1,adElements[3],adElements[2]));
          }
          else {
            ads.addElement(new MenuItem(2,adElements[1],adElements[2]));
          }
        }
        // Opens a screen only if the vector now holds exactly adCount items.
        showAds();
      }
      else if(format == 0) {
        final int contentLength = getContentLength();
        // No stream is assigned for this format
        final InputStream unsetStream = null;

        if(contentLength > 0) {
          int receivedHere = 0;
          int totalReceived = 0;
          final byte[] data = new byte[contentLength];
          while(totalReceived != contentLength && receivedHere != -1) {
            receivedHere = unsetStream.read(data, totalReceived, contentLength - totalReceived);
            totalReceived += receivedHere;
          }
          response = new String(data);
        }
        else {
          int length = 0;
          if((length = unsetStream.read()) > 0) {
            byte[] array = new byte[length];
            unsetStream.read(array);
            response = new String(array);
          }
        }

        int count = 0;
        int index = 0;
        String[] adElements = new String[4];
        int finalIndex = response.indexOf("\n");
        while(finalIndex >= 0) {
          if(count == 0 || count == 1 || count == 2 || count == 7) {
            adElements[index++] = response.substring(0,finalIndex);
          }
          response = response.substring(finalIndex+1);
          finalIndex = response.indexOf("\n");
          count++;
        }
        ads.addElement(new MenuItem(Integer.parseInt(adElements[0]),adElements[1],adElements[2]));
        showAds();
      }
    }
  }

  // -------------------------------------------------------------------------
  //                                ShowAds
  // -------------------------------------------------------------------------

  private synchronized void showAds() {
    // With adCount 5, a vector of 3 or 6 items shows nothing.
    if(ads != null && !ads.isEmpty() && ads.size() == adCount) {
      AdScreen adScreen = new AdScreen();
      adScreen.show(ads,ScreenController.getInstance());
    }
  }

  protected final void onHttpError(final int responseCode,final String message) {

    // A vServ error falls back to the server loader. A server error switches to vServ. Any other
    // mode goes to the superclass handler.
    if(mode == 3) {

      mode = 1;
      requestAds(loadAdsFromServer());
      return;
    }
    if(mode == 1) {

      mode = 3; // Mode for vServ ads

      final boolean vservTestMode = AppProperties.getInstance().isVservTestMode();
      final int pubIdVserv = AppProperties.getInstance().getVservPublisherId();
      final String vServUrl = AppProperties.getInstance().getVservUrl();

      final String platform = System.getProperty("microedition.platform");
      final StringBuffer userAgent = new StringBuffer();
      userAgent.append(platform);
      userAgent.append(" Profile/");
      userAgent.append(System.getProperty("MicroEdition-Profile"));
      userAgent.append(" Configuration/");
      userAgent.append(System.getProperty("MicroEdition-Configuration"));
      // The user agent joins the platform, profile and configuration system properties and is then
      // encoded so it can go in the query.
      final String agent = UrlDecoder.encode(userAgent.toString());

      final StringBuffer vServRequest = new StringBuffer();

      vServRequest.append(vServUrl);

      final int noOfZones = AppProperties.getInstance().getTotalPageAds();

      // One zone gives "zoneid=<id>". More zones repeat the same publisher id, so 3 zones with id
      // 7 give "zones=7,7,7".
      if(noOfZones< 2) // single zone
        vServRequest.append("zoneid=" + pubIdVserv);
      else { //multiple zones
        vServRequest.append("zones=");
        for(int i=0; i<noOfZones; i++) {
          vServRequest.append(String.valueOf(pubIdVserv));
           if(i < noOfZones - 1)
             vServRequest.append(",");
        }
      }

      vServRequest.append("&ua=").append(agent);

      vServRequest.append("&a=1&app=1");

      // Test mode flag for vServ ads
      if(vservTestMode)
        vServRequest.append("&tm=1");

      requestAds(vServRequest.toString());
      return;
    }
    super.onHttpError(responseCode,message);
  }

  /**
   * Submits this same object as the HTTP task, so the reply goes to parseResponse or onHttpError
   * with whatever mode is set at that moment.
   */
  private void requestAds(final String url) {
    System.out.print("============================== > Ads Url : " + url);
    setUrl(url);
    Network.getInstance().submit(this);
  }

}
