package unnamed;

/**
 * Receives an Event2 together with its ClipRegion.
 */
public abstract interface ResultListener
{
   public abstract void onResult(Event2 event, ClipRegion region);
}
