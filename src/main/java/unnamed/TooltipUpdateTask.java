/*
 * Refreshes a TooltipHost in one pass. It reapplies the selection, puts the label at the host's
 * label index into the model and its view, sets mode and status from State.current(), and then
 * lays out and repaints.
 */
package unnamed;

final class TooltipUpdateTask implements Runnable
{
   private final TooltipHost owner;

   TooltipUpdateTask(TooltipHost owner)
   {
      this.owner = owner;
   }

   public final void run()
   {
      this.owner.setSelection(this.owner.getSelection());
      String label = this.owner.getLabel(this.owner.getLabelIndex());
      this.owner.getModel().setText(label);
      this.owner.getModel().getView().show(label);
      this.owner.setMode(State.current());
      this.owner.setStatus(State.current());
      this.owner.layout();
      this.owner.repaint();
   }
}
