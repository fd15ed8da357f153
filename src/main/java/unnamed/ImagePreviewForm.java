/*
 * A form that previews a video's image. It stacks the title, a loading indicator and the
 * description vertically, and each time it is shown it sends a ThumbnailTask for the video URL
 * with a SelectionHandler bound to this form. The Save command starts hidden. The handler and
 * SavePhotoCommand reach the form's loaded flag, image URL and video through the static accessors.
 * Hiding clears the image URL and resets the video.
 */
package unnamed;

final class ImagePreviewForm extends BaseForm {
   private boolean loaded;

   private String imageUrl;

   private Command saveButton;

   private final VideoManager video;

   ImagePreviewForm(final VideoManager video, String section, int offset,
                    int totalCount, String title, String listUrl) {
      super();
      this.video = video;
      this.loaded = false;
      this.imageUrl = ".jpg";
      this.saveButton = null;
      // Box orientation 2 gives the vertical stack, and scrolling lets a long description run past
      // the screen.
      this.setLayout(new BoxLayout(2));
      this.setScrollable(true);
      this.saveButton = new SavePhotoCommand(this, "Save");
      this.addCommand(this.saveButton);
      this.saveButton.hide(false);
      // Back carries the title, totalCount, listUrl, offset and section given to this constructor.
      this.addCommand(
         new RequestCommand(this, "Back", title, totalCount, listUrl, offset, section));
      // The resource file is switched and reloaded before the "loading" image is fetched. A null
      // result falls back to a text label with zero margin.
      ResourceManager.getInstance().setResourceName("images.res");
      ResourceManager.getInstance().reload();
      Image loadingImage = ResourceManager.getInstance().getImage("loading");
      Label beingLoaded;
      if (loadingImage != null) {
         beingLoaded = new Label(loadingImage);
         beingLoaded.setStyleName("TransparentIcon");
         beingLoaded.getStyle().setAlignment(4);
      } else {
         beingLoaded = new Label("Loading......");
         beingLoaded.getStyle().setMargin(0);
      }

      TextArea videoTitle = new TextArea(VideoManager.getTitle(this.video));
      videoTitle.setStyleName("TransparentIcon");
      videoTitle.setMultiline(false);
      videoTitle.setFocusable(false);
      TextArea videoDescription = new TextArea(VideoManager.getDescription(this.video));
      videoDescription.setMultiline(true);
      videoDescription.setFocusable(false);
      // The order of adding fixes the indexes: title at 0, loading label at 1, description at 2.
      this.addComponent(videoTitle);
      this.addComponent(beingLoaded);
      this.addComponent(videoDescription);
   }

   public final void onShow() {
      System.out.println(
         (new StringBuffer()).append("Image url ").append(
            VideoManager.getVideoUrlField(this.video)).toString());
      // A new task is sent on every show, not only the first.
      ThumbnailTask task = new ThumbnailTask(
         VideoManager.getVideoUrlField(this.video), new SelectionHandler(this));
      Network.getInstance().send(task);
   }

   protected final void onHide() {
      // After a hide, imageUrl stays null rather than returning to its initial value, because
      // nothing on show sets it again.
      this.imageUrl = null;
      VideoManager.reset(this.video);
   }

   /**
    * Accessors for SelectionHandler and SavePhotoCommand. As in VideoManager, the setters return
    * the value they assign.
    */
   static VideoManager getVideo(ImagePreviewForm form) {
      return form.video;
   }

   static boolean isLoaded(ImagePreviewForm form) {
      return form.loaded;
   }

   static boolean markLoaded(ImagePreviewForm form, boolean loaded) {
      return form.loaded = loaded;
   }

   static String getImageUrl(ImagePreviewForm form) {
      return form.imageUrl;
   }

   static String setImageUrl(ImagePreviewForm form, String imageUrl) {
      return form.imageUrl = imageUrl;
   }
}
