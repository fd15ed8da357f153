package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays the current item: first the pre-roll ad (adurl) when the video XML gave one, with
 * ScreenController.adPlaying set, then the video stream with contentPlaying set. When a player ends
 * or fails the task is posted again and hands on to VideoManager.togglePlayback, which queues the
 * video after the ad, and restarts the ad timer after the video.
 */
final class ContentPlaybackTask implements Runnable, PlayerListener {
   private final VideoManager video;

   private String event;

   ContentPlaybackTask(VideoManager video) {
      this.video = video;
   }

   public final void run() {
      if (this.event != null) {
         // The ad's complete url and the adcallback go out only when the ad played to its end.
         if (ScreenController.adPlaying && PlayerListener.END_OF_MEDIA.equals(this.event)) {
            VideoManager.sendCallback(this.video, VideoManager.getAdCompleteUrl(this.video), true);
         }
         this.video.togglePlayback();
         return;
      }
      boolean ad = !ScreenController.contentPlaying && VideoManager.getAdUrl(this.video) != null;
      ScreenController.adPlaying = ad;
      ScreenController.contentPlaying = !ad;
      try {
         // The stream is opened here and handed to the player with the type the server gave.
         ContentConnection stream = (ContentConnection) Connector.open(
            ad ? VideoManager.getAdUrl(this.video) : VideoManager.getVideoUrlField(this.video));
         Player player = Manager.createPlayer(stream.openInputStream(), stream.getType());
         player.addPlayerListener(this);
         new PlayerTracker(player).start();
         if (ad) {
            VideoManager.sendCallback(this.video, VideoManager.getAdStartUrl(this.video), false);
         }
      } catch (Exception e) {
         e.printStackTrace();
         playerUpdate(null, PlayerListener.ERROR, null);
      }
   }

   public final void playerUpdate(Player player, String event, Object data) {
      if (this.event == null
         && (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.ERROR.equals(event))) {
         this.event = event;
         AppContext.getInstance().post(this);
      }
   }
}
