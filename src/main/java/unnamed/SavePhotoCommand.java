/*
 * Saves the owner's currently loaded image bytes to a file, then shows a small screen saying
 * whether that worked. The path is the platform photo folder, or the first file root when that
 * property is absent, followed by AppMidlet's base path, which is created if missing. The file
 * name comes from the video title and the image URL, and an existing file of that name is
 * replaced.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class SavePhotoCommand extends Command {

    private final ImagePreviewForm owner;

    SavePhotoCommand(final ImagePreviewForm owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void execute(final Event event) {
        final StringBuffer buf = new StringBuffer();
        Label message = null;
        boolean saved = false;
        try {
            if (ImagePreviewForm.isLoaded(this.owner)) {
                final String photoFolder;
                if ((photoFolder = AppContext.getInstance().getProperty("fileconn.dir.photos", null)) != null) {
                    buf.append(photoFolder);
                } else {
                    buf.append(FileUtil.listRoots()[0]);
                }
                buf.append(AppMidlet.getBaseUrl());
                if (!FileUtil.exists(buf.toString())) {
                    FileUtil.mkdir(buf.toString());
                }
                // Checked again so that a folder which could not be created skips the write and
                // reports failure.
                if (FileUtil.exists(buf.toString())) {
                    buf.append(toFileName(new StringBuffer().append(VideoManager.getTitle(ImagePreviewForm.getVideo(this.owner)))
                            .append(ImagePreviewForm.getImageUrl(this.owner)).toString()));
                    if (FileUtil.exists(buf.toString())) {
                        FileUtil.delete(buf.toString());
                    }
                    OutputStream os = null;
                    try {
                        if ((os = FileUtil.openOutputStream(buf.toString())) != null) {
                            os.write(VideoManager.getImageBytes(ImagePreviewForm.getVideo(this.owner)));
                            os.close();
                            saved = true;
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The path buffer and the owner's image URL are cleared whether or not the
                        // write succeeded.
                        buf.delete(0, buf.length());
                        ImagePreviewForm.setImageUrl(this.owner, null);
                    }
                }
            }
            // An image not loaded yet, a missing folder or a failed write is not saved.
            message = new Label(saved ? "Image saved" : "Image could not be saved");
            message.getStyle().setPaddings(20, 20, 20, 20);
            message.setUIID("TransparentIcon");
        } catch (final SecurityException e2) {
            message = new Label("Image could not be saved");
            message.setUIID("TransparentIcon");
        }
        final Screen screen = new Screen();
        final DialogOkCommand dialogOkCommand = new DialogOkCommand(this, "Ok", screen);
        screen.addComponent(message);
        screen.addCommand(dialogOkCommand);
        screen.showPacked("Center", true);
    }

    /**
     * Replaces both kinds of slash with underscores so the title and URL stay in one path segment;
     * a/b.jpg becomes a_b.jpg. An empty result, . or .. becomes _.
     */
    private static String toFileName(final String name) {
        final String fileName = name.replace('/', '_').replace('\\', '_');
        if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
            return "_";
        }
        return fileName;
    }
}
