package unnamed;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Tracks a <code>Player</code> during playback and releases it once
 * playback ends or fails.
 */
public class cw implements PlayerListener {

    /**
     * The <code>Player</code> managed by this listener.
     */
    private javax.microedition.media.Player player;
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
     * Class object used to synchronize access to the list of active players.
     */
    private static Class ownerClass;

    /**
     * Manages the given <code>Player</code> and listens to its events.
     */
    public cw(Player player) {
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

            if (ownerClass == null) {
                // The lock is the Class object looked up by name. A failed lookup surfaces as
                // NoClassDefFoundError.
                ownerClass = classForName("unnamed.cw");
            }

            synchronized (ownerClass) {
                // Registered before start() so playerUpdate can find and remove it.
                activePlayers.addElement(this);
            }
            
            // Begin the playback
            player.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
            // The checked MediaException is rethrown unchecked, and the listener leaves
            // activePlayers.
            synchronized (ownerClass) {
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
    public void playerUpdate(javax.microedition.media.Player player, String event, Object eventData) {
        // Events after release are ignored.
        if (stopped) {
            return;
        }
        
        // Only end-of-media, error and recordError release the player. All other events are
        // ignored.
        if ("endOfMedia".equals(event) || "error".equals(event) || "recordError".equals(event)) {
            this.player.getMediaTime();
            cw tracker = this;
            if (!tracker.stopped) {
                // Set before cleanup so a second terminal event cannot release the player twice.
                tracker.stopped = true;
                
                try {
                    if (ownerClass == null) {
                        ownerClass = classForName("unnamed.cw");
                    }
                    
                    synchronized (ownerClass) {
                        // Remove the player from the list
                        activePlayers.removeElement(tracker);
                    }
                    
                    try {
                        // Stop failures are swallowed so close() still runs.
                        tracker.player.stop();
                    } catch (Throwable ex) {
                        // the player may already be closed
                    }
                    
                    tracker.player.close();
                    // Dropping the reference lets the player be collected.
                    tracker.player = null;
                } catch (Throwable ex) {
                    // there might be an exception if the player is closed
                    // before this call so dont log it
                }
            }
        }
    }
    
    private static Class classForName(String name) {
        try {
            // Turns the checked exception into an Error so callers need no catch.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
