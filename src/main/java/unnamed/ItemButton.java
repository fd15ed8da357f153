package unnamed;

/**
 * The rotating ad button: pressing it opens the detail of the controller's current menu item, as
 * FIRE does (ScreenController.handleKey).
 */
public final class ItemButton extends ActionButton {
    private final ScreenController owner;

    public ItemButton(ScreenController owner) {
        this.owner = owner;
    }

    public void press() {
        Object[] items = ScreenController.getItems(owner);
        if (isEnabled() && items != null && owner.selectedIndex >= 0 && owner.selectedIndex < items.length
                && items[owner.selectedIndex] != null) {
            AppContext.getInstance().getDisplay().openItem(((MenuItem) items[owner.selectedIndex]).getDetail());
        }
    }
}
