package unnamed;

/**
 * Single shared holder of the selected item's details and its loading dialog. Each load first
 * clears the previous item's state.
 */
public final class VideoManager {


    private String videoUrl;
    private String title;
    private byte[] imageBytes;
    private String thumbnailUrl;
    private String adId;
    private String extraId;
    private String videoId;
    private String trackingId;
    private String favouriteId;
    private Screen dialog;
    private String videoType;
    private String description;
    private String videoKey;
    private static VideoManager instance;

    private VideoManager() {
    }

    /**
     * Created on first call and reused after that.
     */
    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Clears the per-item fields and disposes the loading dialog. videoId and adId are not cleared
     * here, so they carry over from one item to the next.
     */
    private void reset() {
        this.title = null;
        this.videoKey = null;
        this.imageBytes = null;
        this.videoType = null;
        this.thumbnailUrl = null;
        this.videoUrl = null;
        this.description = null;
        this.trackingId = null;
        this.favouriteId = null;
        this.extraId = null;
        if (this.dialog != null) {
           this. dialog.dispose();
        }
        this.dialog = null;
    }

    /**
     * Videos show a loading dialog and fetch the stream address over the network. Any other type
     * opens an image preview built from the list screen on top of the stack.
     */
    public final void loadVideo(ItemData itemData) {
        this.reset();
        this.videoType = itemData.getType();
        this.description = itemData.getDescription();
        // A null type throws a NullPointerException here.
        if (this.videoType.equals("video")) {
            Object object;
            if (this.dialog != null && this.dialog.size() > 0) {
                this.dialog.dispose();
            }
            this.dialog = new Screen();
            ResourceManager.getInstance().setResourceName("images.res");
            ResourceManager.getInstance().reload();
            // Falls back to a text label when the resource has no "loading" image.
            if ((object = ResourceManager.getInstance().getImage("loading")) != null) {
                final Label label2 = new Label((Image)object);
                label2.getStyle().setAlignment(0);
                label2.getStyle().setPadding(4);
                object = label2;
            } else {
                final Label label2 = new Label("Loading......");
                label2.getStyle().setAlignment(0);
                label2.getStyle().setPadding(4);
                object = label2;
            }
            this.dialog.setLayout(new Layout());
            this.dialog.getStyle().setStyleName("TransparentIcon");
            this.dialog.add("Center", (Container) object);
            this.dialog.show();
            final String url = itemData.getUrl();
            // No request is sent when the item has no url.
            if (url != null) {
                final String decode = UrlDecoder.decode(url);
                final String videoFormat = Dialog.getVideoFormat();
                StringBuffer sb = null;
                final String protocol = Dialog.getProtocol();
                // Urls containing this marker are used unchanged, and only when the device
                // protocol is rtsp. Otherwise the dialog is closed and removed, and the user is
                // told.
                if (decode.indexOf("taaza") >= 0) {
                    if (!protocol.equalsIgnoreCase("rtsp")) {
                        this.dialog.close();
                        this.dialog.dispose();
                        this.dialog = null;
                        Dialog.show("Video type is not supported by the device", null, null);
                        return;
                    }
                } else {
                    sb = new StringBuffer();
                    final int index = decode.indexOf("videoFileFormat=");
                    if (index >= 0) {
                        sb.append(decode.substring(0, decode.indexOf('=', index)));
                        sb.append("=").append(videoFormat);
                    }
                    if (decode.indexOf("protocol=") >= 0) {
                        // Without a format parameter, the address runs up to the protocol's value.
                        sb.append(sb.length() > 0 ? "&protocol=" : decode.substring(0, decode.indexOf("protocol=") + "protocol=".length())).append(protocol);
                    }
                }
                final VideoResponseHandler videoResponseHandler = new VideoResponseHandler(this);
                videoResponseHandler.setPost(false);
                // An empty buffer means neither parameter was found, so the decoded url is used as
                // is.
                if (sb != null && sb.length() > 0) {
                    videoResponseHandler.setUrl(sb.toString());
                }
                else {
                    videoResponseHandler.setUrl(decode);
                }
                // Requests to the app's own server set no content type and ask for XML.
                if (decode.indexOf(AppProperties.getInstance().getConnectionUrl()) >= 0) {
                    videoResponseHandler.setContentType((String)null);
                    videoResponseHandler.setHeader("Accept", "application/xml");
                    videoResponseHandler.setHeader("Accept-Encoding", "gzip, deflate");
                }
                System.out.println(new StringBuffer().append("URL ===").append(sb).toString());
                Network.getInstance().send(videoResponseHandler);
            }
        }
        else {
            this.title = itemData.getTitle();
            this.videoUrl = itemData.getUrl();
            BaseForm form = null;
            String section = null;
            int offset = -1;
            int totalCount = -1;
            String title = null;
            String url2 = null;
            try {
                // If the top screen cannot be read as an ItemListForm, the defaults stay null and
                // -1 and the preview still opens.
                form = ScreenManager.getInstance().peek();
                section = ((ItemListForm)form).getSection();
                offset = ((ItemListForm)form).getOffset();
                totalCount = ((ItemListForm)form).getTotalCount();
                title = ((ItemListForm)form).getTitle();
                url2 = ((ItemListForm)form).getUrl();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            final ImagePreviewForm imagePreviewForm = new ImagePreviewForm(this, section, offset, totalCount, title, url2);
            try {
                // A failed replace is only logged; onShow is still called.
                ScreenManager.getInstance().replace(true, imagePreviewForm, null);
            }
            catch (Throwable t2) {
                t2.printStackTrace();
            }
            imagePreviewForm.onShow();
        }
    }

    /**
     * Only fills the fields, with no network or UI work, so that showDialog can render them.
     */
    public final void loadFromItem(final ItemData itemData) {
        this.reset();
        this.videoType = itemData.getType();
        this.description = itemData.getDescription();
        this.videoUrl = itemData.getUrl();
        this.title = itemData.getTitle();
        this.videoKey = itemData.getVideoKey();
        this.thumbnailUrl = itemData.getThumbnailUrl();
    }

    /**
     * Builds the item dialog: an icon and title row, then the play, favourite and close buttons in
     * that order in a 1x3 grid.
     */
    public final void showDialog() {
        final Screen dialog = new DefaultScreen(this);
        dialog.getStyle().setStyleName("CustomDialogStyle");
        dialog.setLayout(new BoxLayout(2));
        final Image image = ResourceManager.getInstance().getImage("close.png");
        final ActionButton actionButton = new ActionButton(image);
        actionButton.setStyleName("TransparentIcon");
        actionButton.setAction(new CloseAction(this, dialog));
        final Panel panel = new Panel(new Layout());
        final TextArea label = new TextArea(this.title);
        label.setFocusable(false);
        label.setEditable(false);
        label.getStyle().setBorder((Border)null);
        label.getStyle().setPadding(30, 0, 2, 2);
        final Label label2 = new Label(ResourceManager.getInstance().getImage("icon.png").scale(Dialog.getScreenSize(), Dialog.getScreenSize()));
        label2.setStyleName("TransparentIcon");
        panel.add("West", (Container)label2);
        panel.add("Center", (Container)label);
        final Panel panel2 = new Panel(new GridLayout(1, 3));
        final Image image2 = ResourceManager.getInstance().getImage("play.png");
        final ActionButton actionButton2 = new ActionButton(image2);
        actionButton2.setStyleName("TransparentIcon");
        actionButton2.setAction(new RefreshAction(this, dialog));
        // The favourite state depends on whether storage holds "key" plus videoKey. A null key
        // gives the name "keynull".
        final boolean exists = Storage.getInstance().exists(new StringBuffer().append("key").append(this.videoKey).toString());
        Image image3;
        if (exists) {
            image3 = ResourceManager.getInstance().getImage("star_on.png");
        }
        else {
            image3 = ResourceManager.getInstance().getImage("star_off.png");
        }
        final ActionButton actionButton3 = new ActionButton(image3);
        actionButton3.setStyleName("TransparentIcon");
        actionButton3.setAction(new FavouriteToggleAction(this, dialog, exists));
        panel2.addComponent(actionButton2);
        panel2.addComponent(actionButton3);
        panel2.addComponent(actionButton);
        dialog.addComponent(panel);
        dialog.addComponent(panel2);
        ScreenController.getInstance().markInitialized();
        dialog.showAt("Center", false);
        // The thumbnail is fetched only after the dialog is shown, and never for rtsp addresses.
        // ThumbnailUpdateAction receives the dialog.
        if (this.thumbnailUrl != null && !this.thumbnailUrl.startsWith("rtsp")) {
            final ThumbnailTask thumbnailTask = new ThumbnailTask(this.thumbnailUrl, new ThumbnailUpdateAction(this, dialog));
            Network.getInstance().send(thumbnailTask);
        }
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setExtraId(final String extraId) {
        this.extraId = extraId;
    }

    public final void setFavouriteId(final String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public final void setTrackingId(final String trackingId) {
        this.trackingId = trackingId;
    }

    public final void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public final void setAdId(final String adId) {
        this.adId = adId;
    }

    /**
     * Two-step switch: with debugEnabled set, it moves to testMode and queues content playback. A
     * later call with testMode set clears it and starts the timer. With neither flag set, nothing
     * happens.
     */
    public final void togglePlayback() {
        if (ScreenController.debugEnabled) {
            ScreenController.debugEnabled = false;
            ScreenController.testMode = true;
            Dialog.show("The content video will play now", new Command("Ok"), new Command(""));
            AppContext.getInstance().post(new ContentPlaybackTask(this));
        }
        else {
            if (ScreenController.testMode) {
                ScreenController.testMode = false;
                ScreenController.getInstance().startTimer();
            }
        }
    }

    /**
     * These static accessors expose private state to the helper classes constructed with this
     * manager.
     */
    static void reset(final VideoManager videoManager) {
        videoManager.reset();
    }

    static String getExtraId(final VideoManager videoManager) {
        return videoManager.extraId;
    }

    static String getTrackingId(final VideoManager videoManager) {
        return videoManager.trackingId;
    }

    /**
     * Does nothing when the url is null. The url is always requested with GET. When b is true, a
     * POST to connection + source + "/" + suffix + "/adcallback?deviceid=...&adid=...&videoid=..."
     * also reports the ids. A null id is written as the text "null".
     */
    static void sendCallback(final VideoManager videoManager, final String s, final boolean b) {
        if (s != null) {
            final HttpRequest httpRequest = new HttpRequest();
            httpRequest.setPost(false);
            httpRequest.setUrl(s);
            System.out.println(new StringBuffer().append("Ventono callback url: ").append(s).toString());
            Network.getInstance().send(httpRequest);
            if (b) {
                final HttpRequest httpRequest2 = new HttpRequest();
                httpRequest2.setPost(true);
                final StringBuffer sb = new StringBuffer();
                sb.append(AppProperties.getInstance().getConnectionUrl());
                sb.append(AppProperties.getInstance().getSource());
                sb.append("/");
                sb.append(AppProperties.getInstance().getVersionSuffix());
                sb.append("/adcallback?");
                sb.append("deviceid=").append((String)ObjectStore.getInstance().load("imei"));
                sb.append("&adid=").append(videoManager.adId);
                sb.append("&videoid=").append(videoManager.videoId);
                httpRequest2.setUrl(sb.toString());
                System.out.println(new StringBuffer().append("Server callback url: ").append(sb.toString()).toString());
                // Clearing the buffer does not change the url, because toString already produced a
                // separate String.
                sb.delete(0, sb.length());
                Network.getInstance().send(httpRequest2);
            }
        }
    }

    static String getVideoUrlField(final VideoManager videoManager) {
        return videoManager.videoUrl;
    }

    static String getVideoKey(final VideoManager videoManager) {
        return videoManager.videoKey;
    }

    static String getTitle(final VideoManager videoManager) {
        return videoManager.title;
    }

    static byte[] getImageBytes(final VideoManager videoManager) {
        return videoManager.imageBytes;
    }

    static String getVideoType(final VideoManager videoManager) {
        return videoManager.videoType;
    }

    static String getThumbnailUrl(final VideoManager videoManager) {
        return videoManager.thumbnailUrl;
    }

    static String getFavouriteId(final VideoManager videoManager) {
        return videoManager.favouriteId;
    }

    static String getVideoId(final VideoManager videoManager) {
        return videoManager.videoId;
    }

    static String getAdId(final VideoManager videoManager) {
        return videoManager.adId;
    }

    /**
     * b true adds a favourite and false removes it. Both send the same JSON body as a POST with
     * the device id in the query.
     */
    static void sendFavourite(final VideoManager videoManager, final boolean b) {
        final ConnectionErrorHandler defaultRequest = new ConnectionErrorHandler(videoManager);
        final StringBuffer sb = new StringBuffer();
        final DeviceIdentity deviceIdentity = (DeviceIdentity)AppContext.getInstance().getIdentity();
        if (b) {
            sb.append(AppProperties.getInstance().getConnectionUrl() + AppProperties.getInstance().getSource() + "/" + AppProperties.getInstance().getVersionSuffix() + "/" + "myfavourites?deviceid=").append(deviceIdentity.getDeviceId());
        }
        else {
            sb.append(AppProperties.getInstance().getConnectionUrl() + AppProperties.getInstance().getSource() + "/" + AppProperties.getInstance().getVersionSuffix() + "/" + "myfavourites/remove?deviceid=").append(deviceIdentity.getDeviceId());
        }
        defaultRequest.setUrl(sb.toString());
        defaultRequest.setPost(true);
        defaultRequest.setContentType("application/json");
        defaultRequest.setHeader("Accept", "application/json");
        defaultRequest.setHeader("Accept-Encoding", "gzip,deflate");
        sb.delete(0, sb.length());
        // Body shape:
        // {"favourite":{"videoKey":...,"title":...,"description":...,"tnUrl":...,"url":...}}.
        final JsonObject jsonObject = new JsonObject();
        final JsonObject jsonObject2 = new JsonObject();
        try {
            jsonObject.put("videoKey", videoManager.videoKey);
            jsonObject.put("title", videoManager.title);
            jsonObject.put("description", videoManager.description);
            jsonObject.put("tnUrl", videoManager.thumbnailUrl);
            jsonObject.put("url", videoManager.videoUrl);
            jsonObject2.put("favourite", jsonObject);
        }
        catch (JsonException ex) {
            // If a put fails, the partly built body is still sent.
            ex.printStackTrace();
        }
        defaultRequest.setParameter("NO-KEY", jsonObject2.toString());
        defaultRequest.setListener(new NoOpAction(videoManager));
        Network.getInstance().send(defaultRequest);
    }

    /**
     * Like the other static setters, this returns the assigned value, as an assignment expression
     * does.
     */
    static byte[] setImageBytes(final VideoManager videoManager, final byte[] array) {
        return videoManager.imageBytes = array;
    }

    static Screen getDialog(final VideoManager videoManager) {
        return videoManager.dialog;
    }

    static String setVideoUrl(final VideoManager videoManager, final String videoUrl) {
        return videoManager.videoUrl = videoUrl;
    }

    static String setThumbnailUrl(final VideoManager videoManager, final String thumbnailUrl) {
        return videoManager.thumbnailUrl = thumbnailUrl;
    }

    static String setTitle(final VideoManager videoManager, final String title) {
        return videoManager.title = title;
    }

    static String setVideoIdField(final VideoManager videoManager, final String videoId) {
        return videoManager.videoId = videoId;
    }

    static String setVideoKey(final VideoManager videoManager, final String videoKey) {
        return videoManager.videoKey = videoKey;
    }

    static String setAdIdField(final VideoManager videoManager, final String adId) {
        return videoManager.adId = adId;
    }

    static String setExtraIdField(final VideoManager videoManager, final String extraId) {
        return videoManager.extraId = extraId;
    }

    static String setTrackingIdField(final VideoManager videoManager, final String trackingId) {
        return videoManager.trackingId = trackingId;
    }

    static String setFavouriteIdField(final VideoManager videoManager, final String favouriteId) {
        return videoManager.favouriteId = favouriteId;
    }

    // the passed screen is ignored; the dialog is always cleared
    static Screen clearDialog(final VideoManager videoManager, final Screen screen) {
        videoManager.dialog = null;
        return null;
    }

    static String getDescription(final VideoManager videoManager) {
        return videoManager.description;
    }
}
