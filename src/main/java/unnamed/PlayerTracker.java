package unnamed;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Tracks a <code>Player</code> during playback and releases it once
 * playback ends or fails.
 */
public class PlayerTracker implements PlayerListener {

    /**
     * The <code>Player</code> managed by this listener.
     */
    private Player player;
    /**
     * Set once the <code>Player</code> has been released.
     */
    private boolean stopped;
    /**
     * Listeners whose <code>Player</code>s are currently active.
     * Once released, they are removed from this list.
     */
    private static Vector activePlayers;

    /**
     * Manages the given <code>Player</code> and listens to its events.
     */
    public PlayerTracker(Player player) {
        this.player = player;
        player.addPlayerListener(this);
    }

    /**
     * Starts the <code>Player</code> that is managed by this listener.
     * Once playback is complete,
     * {@link #playerUpdate(Player, String, Object)} will be invoked.
     */
    public final void start() {
        try {
            // Once released, start() does nothing, so a listener cannot be restarted.
            if (stopped) {
                // Player already stopped, so don't continue
                return;
            }
            
            // Initialize the active player list if it's null
            if (activePlayers == null) {
                activePlayers = new Vector();
            }

            synchronized (PlayerTracker.class) {
                // Registered before start() so playerUpdate can find and remove it.
                activePlayers.addElement(this);
            }
            
            // Begin the playback
            player.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
            // The checked MediaException is rethrown unchecked, and the listener leaves
            // activePlayers.
            synchronized (PlayerTracker.class) {
                activePlayers.removeElement(this);
            }
            throw new RuntimeException(ex.toString());
        }
    }
    
    /**
     * Releases the managed <code>Player</code> when playback ends or fails.
     * 
     * @param player
     * @param event
     * @param eventData
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        // Events after release are ignored.
        if (stopped) {
            return;
        }
        
        // Only end-of-media, error and recordError release the player. All other events are
        // ignored.
        if (END_OF_MEDIA.equals(event) || ERROR.equals(event) || "recordError".equals(event)) {
            this.player.getMediaTime();
            if (!stopped) {
                // Set before cleanup so a second terminal event cannot release the player twice.
                stopped = true;
                
                try {
                    synchronized (PlayerTracker.class) {
                        // Remove the player from the list
                        activePlayers.removeElement(this);
                    }
                    
                    try {
                        // Stop failures are swallowed so close() still runs.
                        this.player.stop();
                    } catch (Throwable ex) {
                        // the player may already be closed
                    }
                    
                    this.player.close();
                    // Dropping the reference lets the player be collected.
                    this.player = null;
                } catch (Throwable ex) {
                    // there might be an exception if the player is closed
                    // before this call so dont log it
                }
            }
        }
    }
}
