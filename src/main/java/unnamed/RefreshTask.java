/*
 * Runnable that reapplies the owner's current selection and then lays the owner out.
 */
package unnamed;

final class RefreshTask implements Runnable
{
   private final TooltipHost owner;

   RefreshTask(TooltipHost owner)
   {
      this.owner = owner;
   }

   public final void run()
   {
      this.owner.setSelection(this.owner.getSelection());
      this.owner.layout();
   }
}
