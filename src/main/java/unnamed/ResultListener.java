package unnamed;

/**
 * Receives an Event2 together with its ClipRegion.
 */
public abstract interface ResultListener
{
   public abstract void paint(Event2 event, ClipRegion region);
}
