package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Parses the XML reply for a video request into the video's fields, then replaces the loading
 * dialog.
 */
final class VideoResponseHandler extends HttpRequest {
   private final VideoManager video;

   VideoResponseHandler(VideoManager video) {
      super();
      this.video = video;
   }

   /**
    * Every path except "video not found" ends by closing the dialog and calling showDialog.
    * Exceptions inside the try are only printed.
    */
   protected final void parseResponse(InputStream is) {
      InputStreamReader in = new InputStreamReader(is);
      XmlParser root1 = new XmlParser();
      XmlElement nodes = root1.parse(in);
      Vector video = nodes.getElementsByName("video");
      Vector ad = nodes.getElementsByName("ads");
      // stays set once a pre-roll ad has been seen
      boolean preroll = false;
      // Once set, this ends the ad loop after the current ad block.
      boolean adNotFound = false;

      try {
         // "video" elements are read in order, so a later element overwrites fields set by an
         // earlier one.
         if (video != null && !video.isEmpty()) {
            for (int i = 0; i < video.size(); i++) {
               XmlElement status_node = (XmlElement)video.elementAt(i);
               if (status_node != null) {
                  if (status_node.getElementsByName("status") != null) {
                     Vector status = status_node.getElementsByName("status");
                     if (status != null && !status.isEmpty()) {
                        for (int j = 0; j < status.size(); j++) {
                           String status_text = ((XmlElement)status.
                              elementAt(j)).getChild(0).getText();
                           // "video not found" is matched without case. It closes the dialog,
                           // shows a message and returns, which skips the ad section and the final
                           // showDialog.
                           if (status_text.equalsIgnoreCase("video not found")) {
                              VideoManager.getDialog(this.video).release();
                              VideoManager.getDialog(this.video).dispose();
                              Dialog.showMessage(
                                 "The Video could not be found", null, null);
                              return;
                           }
                        }
                     }
                  }

                  if (status_node.getElementsByName("videourl") != null) {
                     Vector videoUrl = status_node.getElementsByName("videourl");
                     if (videoUrl != null && !videoUrl.isEmpty()) {
                        for (int j = 0; j < videoUrl.size(); j++) {
                           // The video URL and thumbnail URL are URL-decoded. Title, id and key
                           // are stored as received.
                           VideoManager.setVideoUrl(this.video,
                              UrlDecoder.decode(
                                 ( (XmlElement) videoUrl.elementAt(j)).
                                 getChild(0).getText()));
                        }
                     }
                  }

                  if (status_node.getElementsByName("videothumb") != null) {
                     Vector videoThumbUrl = status_node.getElementsByName(
                        "videothumb");
                     if (videoThumbUrl != null && !videoThumbUrl.isEmpty()) {
                        for (int j = 0; j < videoThumbUrl.size(); j++) {
                           VideoManager.setThumbnailUrl(this.video,
                              UrlDecoder.decode(
                                 ( (XmlElement) videoThumbUrl.elementAt(j)).
                                 getChild(0).getText()));
                        }
                     }
                  }

                  if (status_node.getElementsByName("videotitle") != null) {
                     Vector videoTitle = status_node.getElementsByName(
                        "videotitle");
                     if (videoTitle != null && !videoTitle.isEmpty()) {
                        for (int j = 0; j < videoTitle.size(); j++) {
                           VideoManager.setTitle(this.video,
                              ( (XmlElement) videoTitle.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (status_node.getElementsByName("videoid") != null) {
                     Vector videoId = status_node.getElementsByName("videoid");
                     if (videoId != null && !videoId.isEmpty()) {
                        for (int j = 0; j < videoId.size(); j++) {
                           VideoManager.setVideoIdField(this.video,
                              ( (XmlElement) videoId.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (status_node.getElementsByName("key") != null) {
                     Vector videoKey = status_node.getElementsByName("key");
                     if (videoKey != null && !videoKey.isEmpty()) {
                        for (int j = 0; j < videoKey.size(); j++) {
                           VideoManager.setVideoKey(this.video,
                              ( (XmlElement) videoKey.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  // With no key element, the video id is used as the key, so favourites still have
                  // a key to store under.
                  if (VideoManager.getVideoKey(this.video) == null) {
                     Vector videoId = status_node.getElementsByName("videoid");
                     if (videoId != null && !videoId.isEmpty()) {
                        for (int j = 0; j < videoId.size(); j++) {
                           VideoManager.setVideoKey(this.video,
                              ( (XmlElement) videoId.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (status_node.getElementsByName("videostarturl") != null) {
                     Vector videoStartUrl = status_node.getElementsByName(
                        "videostarturl");
                     if (videoStartUrl != null && !videoStartUrl.isEmpty()) {
                        for (int j = 0; j < videoStartUrl.size(); j++) {
                           // Start and complete URLs are decoded only when the element has a
                           // child.
                           if ( ( (XmlElement) videoStartUrl.elementAt(j)).
                               getChildCount() > 0) {
                              String videostart = UrlDecoder.decode(
                                 ( (XmlElement) videoStartUrl.elementAt(j)).
                                 getChild(0).getText());
                           }
                        }
                     }
                  }

                  if (status_node.getElementsByName("videocompleteurl") != null) {
                     Vector videoCompleteUrl = status_node.getElementsByName(
                        "videocompleteurl");
                     if (videoCompleteUrl != null && !videoCompleteUrl.isEmpty()) {
                        for (int j = 0; j < videoCompleteUrl.size(); j++) {
                           if ( ( (XmlElement) videoCompleteUrl.elementAt(j)).
                               getChildCount() > 0) {
                              String videocomplete = UrlDecoder.decode(
                                 ( (XmlElement) videoCompleteUrl.elementAt(j)).
                                 getChild(0).getText());
                           }
                        }
                     }
                  }
               }
            }
         }

         if (ad != null && !ad.isEmpty()) {
            // The loop stops after the block whose status read "Ad not found", but that block's
            // own ad fields are still read.
            for (int i = 0; i < ad.size() && !adNotFound; i++) {
               XmlElement status_node = (XmlElement)ad.elementAt(i);
               if (status_node != null) {
                  if (status_node.getElementsByName("status") != null) {
                     Vector status = status_node.getElementsByName("status");
                     if (status != null && !status.isEmpty()) {
                        for (int j = 0; j < status.size(); j++) {
                           String status_text = ((XmlElement)status.
                              elementAt(j)).getChild(0).getText();
                           // This match ignores case, so "AD NOT FOUND" also sets the flag.
                           if (status_text.equalsIgnoreCase("Ad not found")) {
                              adNotFound = true;
                           }
                        }
                     }
                  }

                  if (status_node.getElementsByName("ad") != null) {
                     Vector adDetail = status_node.getElementsByName("ad");
                     if (!adDetail.isEmpty() && !adDetail.isEmpty()) {
                        for (int j = 0; j < adDetail.size(); j++) {
                           Vector adType = ( (XmlElement) adDetail.elementAt(j)).
                              getElementsByName("adType");
                           if (!adType.isEmpty()) {
                              // k advances only on a non-match. The loop ends at the first
                              // "pre-roll" type, which is matched exactly with case, or at the end
                              // of the list.
                              for (int k = 0; k < adType.size();) {
                                 String adtypes = ( (XmlElement) adType.
                                                   elementAt(k)).getChild(0).
                                    getText();
                                 if (adtypes.compareTo("pre-roll") != 0) {
                                    k++;
                                 } else {
                                    preroll = true;
                                    break;
                                 }
                              }

                              // preroll is never reset, so once one block has a pre-roll type,
                              // later blocks copy their fields too.
                              if (preroll) {
                                 if (status_node.getElementsByName("adid") != null) {
                                    adDetail = status_node.getElementsByName(
                                       "adid");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          // adid goes to AdIdField, adurl to ExtraIdField,
                                          // adstarturl to TrackingIdField and adcompleteurl to
                                          // FavouriteIdField. FavouriteToggleAction saves these as
                                          // adid, adurl, adstarturl and adcmpurl.
                                          VideoManager.setAdIdField(this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                       }
                                    }
                                 }

                                 if (status_node.getElementsByName("adurl") != null) {
                                    adDetail = status_node.getElementsByName(
                                       "adurl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          VideoManager.setExtraIdField(this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                          System.out.println(
                                             (new StringBuffer()).
                                             append("Received ad url from streamhost --------------------> ").
                                             append(VideoManager.getExtraId(this.video)).
                                             toString());
                                       }
                                    }
                                 }

                                 if (status_node.getElementsByName("adstarturl") != null) {
                                    adDetail = status_node.getElementsByName(
                                       "adstarturl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          VideoManager.setTrackingIdField(
                                             this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                       }
                                    }
                                 }

                                 if (status_node.getElementsByName("adcompleteurl") != null) {
                                    adDetail = status_node.getElementsByName(
                                       "adcompleteurl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          VideoManager.setFavouriteIdField(
                                             this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The dialog is released and disposed only if one is set. It is then cleared and the video's
      // dialog is shown.
      if (VideoManager.getDialog(this.video) != null) {
         VideoManager.getDialog(this.video).release();
         VideoManager.getDialog(this.video).dispose();
      }

      VideoManager.clearDialog(this.video, null);
      this.video.showDialog();
   }
}
