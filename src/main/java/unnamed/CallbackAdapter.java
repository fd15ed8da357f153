/*
 * Acts as an Action that ignores its event and, when executed, asks the owner TooltipHost to show
 * the stored ActionButton.
 */
package unnamed;

final class CallbackAdapter implements Action
{
   private final ActionButton item;
   private final TooltipHost owner;

   CallbackAdapter(TooltipHost owner, ActionButton item)
   {
      this.owner = owner;
      this.item = item;
   }

   public final void execute(Event event)
   {
      this.owner.showItem(this.item);
   }
}
