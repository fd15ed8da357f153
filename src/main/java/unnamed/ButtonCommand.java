/*
 * A command that, when run, ignores its event and sends its target form home through
 * ItemListForm.returnHome.
 */
package unnamed;

final class ButtonCommand extends Command {
   private final ItemListForm target;

   ButtonCommand(ItemListForm target, String text) {
      super(text);
      this.target = target;
   }

   public final void execute(Event event) {
      ItemListForm.returnHome(this.target);
   }
}
