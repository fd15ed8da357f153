package unnamed;

final class RequestCommand extends Command {

    private final String url;
    private final int timeout;
    private final String fileName;
    private final int fileSize;
    private final String mimeType;

    RequestCommand(final ImagePreviewForm owner, final String name, final String url, final int timeout, final String fileName, final int fileSize,
            final String mimeType) {
        super(name);
        this.url = url;
        this.timeout = timeout;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mimeType = mimeType;
    }

    @Override
    public final void execute(final Event event) {
        final ItemListForm playPie = new ItemListForm(this.url);
        playPie.setTotalCount(this.timeout);
        try {
            ScreenManager.getInstance().replace(true, playPie, null);
            playPie.fetchPage(this.fileName, this.fileSize, this.mimeType, null);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
