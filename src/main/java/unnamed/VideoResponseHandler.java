/*
 * Parses an XML response into the fields of one VideoManager, then shows that video's dialog.
 * Every "video" element is read first for status, URL, thumbnail, title, id and key. Every "ads"
 * element is then read for a status and for ad entries, whose ad id and URLs are copied once a
 * pre-roll type has been seen. Later elements overwrite earlier values because they all write to
 * the same video. Afterwards any dialog is released and disposed, then cleared, and showDialog is
 * called; a "video not found" status instead ends the method with a message.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class VideoResponseHandler extends HttpRequest {
   private final VideoManager video;

   VideoResponseHandler(VideoManager video) {
      super();
      this.video = video;
   }

   protected final void parseResponse(InputStream is) {
      // No charset is given, so the stream is decoded with the platform default encoding.
      InputStreamReader in = new InputStreamReader(is);
      XmlParser parser = new XmlParser();
      // Both element lists are taken from the root before either pass begins, so the ads pass
      // never depends on what the video pass set.
      XmlElement root = parser.parse(in);
      Vector videos = root.getElementsByName("video");
      Vector ads = root.getElementsByName("ads");
      // stays set once a pre-roll ad has been seen
      boolean preroll = false;
      // Set by an "Ad not found" status. The ads loop stops before the next ads element, but the
      // current one is still finished.
      boolean adNotFound = false;

      // Any exception in either pass is printed by the catch at the end. Fields already set keep
      // their values, and the dialog step after the catch still runs.
      try {
         if (videos != null && !videos.isEmpty()) {
            // Video elements are handled in document order, and null entries are skipped.
            for (int i = 0; i < videos.size(); i++) {
               XmlElement videoNode = (XmlElement)videos.elementAt(i);
               if (videoNode != null) {
                  if (videoNode.getElementsByName("status") != null) {
                     Vector status = videoNode.getElementsByName("status");
                     if (status != null && !status.isEmpty()) {
                        for (int j = 0; j < status.size(); j++) {
                           String statusText = ((XmlElement)status.
                              elementAt(j)).getChild(0).getText();
                           // The match ignores case. The dialog is released and disposed and a
                           // message is shown. The return then skips the rest of this node, every
                           // later node, the ads pass and the final clearDialog and showDialog.
                           if (statusText.equalsIgnoreCase("video not found")) {
                              VideoManager.getDialog(this.video).release();
                              VideoManager.getDialog(this.video).dispose();
                              Dialog.showMessage(
                                 "The Video could not be found", null, null);
                              return;
                           }
                        }
                     }
                  }

                  if (videoNode.getElementsByName("videourl") != null) {
                     Vector videoUrl = videoNode.getElementsByName("videourl");
                     if (videoUrl != null && !videoUrl.isEmpty()) {
                        for (int j = 0; j < videoUrl.size(); j++) {
                           // URL and thumbnail values are URL-decoded. Each match overwrites the
                           // one before, so the last videourl element wins.
                           VideoManager.setVideoUrl(this.video,
                              UrlDecoder.decode(
                                 ( (XmlElement) videoUrl.elementAt(j)).
                                 getChild(0).getText()));
                        }
                     }
                  }

                  if (videoNode.getElementsByName("videothumb") != null) {
                     Vector videoThumbUrl = videoNode.getElementsByName(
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

                  if (videoNode.getElementsByName("videotitle") != null) {
                     Vector videoTitle = videoNode.getElementsByName(
                        "videotitle");
                     if (videoTitle != null && !videoTitle.isEmpty()) {
                        for (int j = 0; j < videoTitle.size(); j++) {
                           // Title, id and key are stored as read, without URL decoding.
                           VideoManager.setTitle(this.video,
                              ( (XmlElement) videoTitle.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (videoNode.getElementsByName("videoid") != null) {
                     Vector videoId = videoNode.getElementsByName("videoid");
                     if (videoId != null && !videoId.isEmpty()) {
                        for (int j = 0; j < videoId.size(); j++) {
                           // videoid is stored in the id field here and may also become the key
                           // below.
                           VideoManager.setVideoIdField(this.video,
                              ( (XmlElement) videoId.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (videoNode.getElementsByName("key") != null) {
                     Vector videoKey = videoNode.getElementsByName("key");
                     if (videoKey != null && !videoKey.isEmpty()) {
                        for (int j = 0; j < videoKey.size(); j++) {
                           VideoManager.setVideoKey(this.video,
                              ( (XmlElement) videoKey.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  // With no key element, the key falls back to the videoid text. A key already set
                  // by an earlier video element blocks this fallback.
                  if (VideoManager.getVideoKey(this.video) == null) {
                     Vector videoId = videoNode.getElementsByName("videoid");
                     if (videoId != null && !videoId.isEmpty()) {
                        for (int j = 0; j < videoId.size(); j++) {
                           VideoManager.setVideoKey(this.video,
                              ( (XmlElement) videoId.elementAt(j)).getChild(0).
                              getText());
                        }
                     }
                  }

                  if (videoNode.getElementsByName("videostarturl") != null) {
                     Vector videoStartUrl = videoNode.getElementsByName(
                        "videostarturl");
                     if (videoStartUrl != null && !videoStartUrl.isEmpty()) {
                        for (int j = 0; j < videoStartUrl.size(); j++) {
                           if ( ( (XmlElement) videoStartUrl.elementAt(j)).
                               getChildCount() > 0) {
                              String startUrl = UrlDecoder.decode(
                                 ( (XmlElement) videoStartUrl.elementAt(j)).
                                 getChild(0).getText());
                           }
                        }
                     }
                  }

                  if (videoNode.getElementsByName("videocompleteurl") != null) {
                     Vector videoCompleteUrl = videoNode.getElementsByName(
                        "videocompleteurl");
                     if (videoCompleteUrl != null && !videoCompleteUrl.isEmpty()) {
                        for (int j = 0; j < videoCompleteUrl.size(); j++) {
                           if ( ( (XmlElement) videoCompleteUrl.elementAt(j)).
                               getChildCount() > 0) {
                              String completeUrl = UrlDecoder.decode(
                                 ( (XmlElement) videoCompleteUrl.elementAt(j)).
                                 getChild(0).getText());
                           }
                        }
                     }
                  }
               }
            }
         }

         if (ads != null && !ads.isEmpty()) {
            // adNotFound is tested only between ads elements.
            for (int i = 0; i < ads.size() && !adNotFound; i++) {
               XmlElement adsNode = (XmlElement)ads.elementAt(i);
               if (adsNode != null) {
                  if (adsNode.getElementsByName("status") != null) {
                     Vector status = adsNode.getElementsByName("status");
                     if (status != null && !status.isEmpty()) {
                        for (int j = 0; j < status.size(); j++) {
                           String statusText = ((XmlElement)status.
                              elementAt(j)).getChild(0).getText();
                           // Unlike the video status, this match only sets the flag; the rest of
                           // this ads element is still parsed.
                           if (statusText.equalsIgnoreCase("Ad not found")) {
                              adNotFound = true;
                           }
                        }
                     }
                  }

                  if (adsNode.getElementsByName("ad") != null) {
                     Vector adDetail = adsNode.getElementsByName("ad");
                     // An ad entry with no adType elements skips the copy step entirely, even when
                     // preroll is already set.
                     if (!adDetail.isEmpty() && !adDetail.isEmpty()) {
                        for (int j = 0; j < adDetail.size(); j++) {
                           Vector adType = ( (XmlElement) adDetail.elementAt(j)).
                              getElementsByName("adType");
                           if (!adType.isEmpty()) {
                              // k advances only on a miss. The first adType whose text is exactly
                              // "pre-roll", compared case-sensitively, sets the flag and ends the
                              // scan.
                              for (int k = 0; k < adType.size();) {
                                 String typeText = ( (XmlElement) adType.
                                                   elementAt(k)).getChild(0).
                                    getText();
                                 if (typeText.compareTo("pre-roll") != 0) {
                                    k++;
                                 } else {
                                    preroll = true;
                                    break;
                                 }
                              }

                              // Because preroll is never reset, once one ad entry is pre-roll,
                              // every later ad entry with an adType, in this or a later ads
                              // element, also copies the fields. The values come from the
                              // enclosing ads element, not from the ad entry, and are URL-decoded;
                              // the last match wins.
                              if (preroll) {
                                 if (adsNode.getElementsByName("adid") != null) {
                                    adDetail = adsNode.getElementsByName(
                                       "adid");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          // adid goes to AdIdField, adurl to AdUrlField,
                                          // adstarturl to AdStartUrlField and adcompleteurl to
                                          // AdCompleteUrlField. FavouriteToggleAction saves these as
                                          // adid, adurl, adstarturl and adcmpurl.
                                          VideoManager.setAdIdField(this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                       }
                                    }
                                 }

                                 if (adsNode.getElementsByName("adurl") != null) {
                                    adDetail = adsNode.getElementsByName(
                                       "adurl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          // The log line reads the value back through getAdUrl
                                          // right after it is set.
                                          VideoManager.setAdUrlField(this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                          System.out.println(
                                             (new StringBuffer()).
                                             append("Received ad url from streamhost --------------------> ").
                                             append(VideoManager.getAdUrl(this.video)).
                                             toString());
                                       }
                                    }
                                 }

                                 if (adsNode.getElementsByName("adstarturl") != null) {
                                    adDetail = adsNode.getElementsByName(
                                       "adstarturl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          VideoManager.setAdStartUrlField(
                                             this.video,
                                             UrlDecoder.decode(
                                             ( (XmlElement) adDetail.
                                              elementAt(k)).getChild(0).
                                             getText()));
                                       }
                                    }
                                 }

                                 if (adsNode.getElementsByName("adcompleteurl") != null) {
                                    adDetail = adsNode.getElementsByName(
                                       "adcompleteurl");
                                    if (adDetail != null && !adDetail.isEmpty()) {
                                       for (int k = 0; k < adDetail.size(); k++) {
                                          VideoManager.setAdCompleteUrlField(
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

      // The dialog is released and disposed only if one exists. clearDialog and showDialog then
      // run on every path that reaches here, including after a parse failure.
      if (VideoManager.getDialog(this.video) != null) {
         VideoManager.getDialog(this.video).release();
         VideoManager.getDialog(this.video).dispose();
      }

      VideoManager.clearDialog(this.video, null);
      this.video.showDialog();
   }
}
