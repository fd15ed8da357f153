/*
 * Command that opens a new item list in place of the current screen and asks it for the page at
 * url from offset. It passes on the title, total count and section it was built with. The list is
 * swapped in before the fetch starts, and any failure is only printed.
 */
package unnamed;

final class RequestCommand extends Command {

    private final String title;
    private final int totalCount;
    private final String url;
    private final int offset;
    private final String section;

    RequestCommand(final ImagePreviewForm owner, final String name, final String title, final int totalCount, final String url, final int offset,
            final String section) {
        super(name);
        this.title = title;
        this.totalCount = totalCount;
        this.url = url;
        this.offset = offset;
        this.section = section;
    }

    @Override
    public final void execute(final Event event) {
        final ItemListForm list = new ItemListForm(this.title);
        list.setTotalCount(this.totalCount);
        try {
            ScreenManager.getInstance().replace(true, list, null);
            list.fetchPage(this.url, this.offset, this.section, null);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
