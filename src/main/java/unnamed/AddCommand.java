package unnamed;

final class AddCommand extends Command {
  private final ItemListForm list;

  AddCommand(final ItemListForm list,final String name) {
    super(name);
    this.list = list;
  }

  /**
   * Reopens the personal-category choice, with the stored categories ticked. The list's url
   * carries "?categories=..."; the choice is fetched from the url before it.
   */
  public final void execute(final Event event) {
    final int queryStart = list.getUrl().indexOf('?');
    final String url = queryStart < 0 ? list.getUrl() : list.getUrl().substring(0,queryStart);
    final CategoriesForm form = new CategoriesForm(false,url,list.getTitle(),list.getSection());
    ScreenManager.getInstance().replace(true,form,null);
    form.fetchCategories(url);
  }
}
