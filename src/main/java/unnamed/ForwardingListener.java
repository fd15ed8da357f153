/*
 * Forwards point callbacks to moveTo on an EventTarget and range callbacks to refresh, ignoring
 * the range's start and end.
 */
package unnamed;

final class ForwardingListener implements RangeListener, PointListener
{
   private final EventTarget target;

   /**
    * The byte argument is ignored. The package constructor passes zero.
    */
   private ForwardingListener(EventTarget target, byte unused)
   {
      this.target = target;
   }

   public final void onPoint(int x, int y)
   {
      this.target.moveTo(x, y);
   }

   public final void onRange(int start, int end)
   {
      this.target.refresh();
   }

   ForwardingListener(EventTarget target)
   {
      this(target, (byte)0);
   }
}
