package unnamed;

import java.util.Vector;

final class ProceedCommand extends Command {
    private final CategoriesForm form;
    private final String section;
    private final String url;
    private final String title;

    ProceedCommand(final CategoriesForm form, final String name, final String section, final String url, final String title) {
        super(name);
        this.form = form;
        this.section = section;
        this.url = url;
        this.title = title;
    }

    /**
     * Stores the checked categories (the form's Object[] entries) under STORAGE_KEY and opens the
     * items of those personal categories. "Continue" and "Back" (the way back from Add) do the
     * same. Nothing happens before the list is shown or while no box is checked.
     */
    @Override
    public final void execute(final Event event) {
        if (this.form.categories == null) {
            return;
        }
        final Panel rows = (Panel) ((Layout) ((Panel) ((Layout) this.form.getLayout()).getCenter()).getLayout()).getCenter();
        final Vector checked = new Vector();
        for (int i = 0; i < rows.getComponentCount(); ++i) {
            if (((CheckBox) ((Layout) ((Panel) rows.getComponentAt(i)).getLayout()).getEast()).isSelected()) {
                checked.addElement(this.form.categories.elementAt(i));
            }
        }
        if (checked.isEmpty()) {
            return;
        }
        ObjectStore.getInstance().save(CategoriesForm.STORAGE_KEY, checked);
        final ItemListForm list = new ItemListForm(this.section);
        ScreenManager.getInstance().replace(true, list, null);
        list.loadCategory(this.url, this.section, this.title);
    }
}
