/*
 * Singleton holding the state of the media item being handled: its urls, title, key, description,
 * thumbnail bytes, ad ids and ad callback urls, plus a loading screen. loadVideo clears most of
 * this state first. For type "video" it shows the loading screen and sends a rewritten url to a
 * VideoResponseHandler; for other types it opens an ImagePreviewForm built from the list form on
 * top of the screen stack. loadFromItem copies the item's fields without any network or UI work.
 * showDialog builds a play/favourite/close popup from those fields. The static accessors let the
 * action and handler classes read and write the private fields.
 */
package unnamed;

public final class VideoManager {


    private String videoUrl;
    private String title;
    private byte[] imageBytes;
    private String thumbnailUrl;
    /**
     * adId and videoId are not cleared by reset, so they keep their values across loadVideo and
     * loadFromItem calls.
     */
    private String adId;
    private String adUrl;
    private String videoId;
    private String adStartUrl;
    private String adCompleteUrl;
    /**
     * Loading screen shown by loadVideo for video items; the popup built by showDialog is not
     * stored here.
     */
    private Screen dialog;
    private String videoType;
    private String description;
    private String videoKey;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static VideoManager instance;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Clears every field except adId and videoId, disposing the loading screen first when one
     * exists.
     */
    private void reset() {
        this.title = null;
        this.videoKey = null;
        this.imageBytes = null;
        this.videoType = null;
        this.thumbnailUrl = null;
        this.videoUrl = null;
        this.description = null;
        this.adStartUrl = null;
        this.adCompleteUrl = null;
        this.adUrl = null;
        if (this.dialog != null) {
           this. dialog.dispose();
        }
        this.dialog = null;
    }

    public final void loadVideo(ItemData itemData) {
        this.reset();
        this.videoType = itemData.getType();
        this.description = itemData.getDescription();
        // The item's type must be non-null, since equals is called on it directly.
        if (this.videoType.equals("video")) {
            Object loading;
            if (this.dialog != null && this.dialog.size() > 0) {
                this.dialog.dispose();
            }
            this.dialog = new Screen();
            // The resource set is switched to "images.res" and reloaded before the "loading" image
            // is looked up.
            ResourceManager.getInstance().setResourceName("images.res");
            ResourceManager.getInstance().reload();
            // With no "loading" image in the resources, a text label is shown instead; both labels
            // get the same alignment and padding.
            if ((loading = ResourceManager.getInstance().getImage("loading")) != null) {
                final Label loadingLabel = new Label((Image)loading);
                loadingLabel.getStyle().setAlignment(0);
                loadingLabel.getStyle().setPadding(4);
                loading = loadingLabel;
            } else {
                final Label loadingLabel = new Label("Loading......");
                loadingLabel.getStyle().setAlignment(0);
                loadingLabel.getStyle().setPadding(4);
                loading = loadingLabel;
            }
            this.dialog.setLayout(new Layout());
            this.dialog.getStyle().setStyleName("TransparentIcon");
            this.dialog.add("Center", (Container) loading);
            this.dialog.show();
            final String url = itemData.getUrl();
            // With a null url no request is sent and the loading screen stays shown.
            if (url != null) {
                final String decode = UrlDecoder.decode(url);
                final String videoFormat = Dialog.getVideoFormat();
                StringBuffer sb = null;
                final String protocol = Dialog.getProtocol();
                // Urls containing this marker are sent unchanged, and only when the device
                // protocol is rtsp; otherwise the loading screen is closed and disposed and a
                // message is shown.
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
                    // With decode "h/v?id=5&videoFileFormat=3gp&protocol=http", format "mp4" and
                    // protocol "rtsp", sb becomes "h/v?id=5&videoFileFormat=mp4&protocol=rtsp";
                    // anything after the format parameter is dropped and rebuilt.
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
                // sb is null in the marker branch and empty when neither parameter is present, so
                // in both cases the decoded url is sent as is.
                if (sb != null && sb.length() > 0) {
                    videoResponseHandler.setUrl(sb.toString());
                }
                else {
                    videoResponseHandler.setUrl(decode);
                }
                // Requests to the app's own connection url get no content type and ask for XML
                // with gzip or deflate encoding.
                if (decode.indexOf(AppProperties.getInstance().getConnectionUrl()) >= 0) {
                    videoResponseHandler.setContentType(null);
                    videoResponseHandler.setHeader("Accept", "application/xml");
                    videoResponseHandler.setHeader("Accept-Encoding", "gzip, deflate");
                }
                // In the marker branch sb is null, so this prints "URL ===null".
                System.out.println(new StringBuffer().append("URL ===").append(sb).toString());
                Network.getInstance().send(videoResponseHandler);
            }
        }
        else {
            // Non-video items go to an image preview instead of the network.
            this.title = itemData.getTitle();
            this.videoUrl = itemData.getUrl();
            BaseForm form = null;
            String section = null;
            int offset = -1;
            int totalCount = -1;
            String title = null;
            String listUrl = null;
            // The top screen is assumed to be an ItemListForm. Any failure, such as a
            // ClassCastException, is printed and the fields keep their defaults of null and -1.
            try {
                form = ScreenManager.getInstance().peek();
                section = ((ItemListForm)form).getSection();
                offset = ((ItemListForm)form).getOffset();
                totalCount = ((ItemListForm)form).getTotalCount();
                title = ((ItemListForm)form).getTitle();
                listUrl = ((ItemListForm)form).getUrl();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            // The preview form gets this manager and the list's section, offset, count, title and
            // url.
            final ImagePreviewForm imagePreviewForm = new ImagePreviewForm(this, section, offset, totalCount, title, listUrl);
            try {
                // A failure to replace the screen is printed, and onShow is still called on the
                // new form.
                ScreenManager.getInstance().replace(true, imagePreviewForm, null);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            imagePreviewForm.onShow();
        }
    }

    /**
     * Fills the fields from the item without showing anything; adId and videoId are left as they
     * were.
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
     * Builds a vertical popup with a title row (icon and read-only title text) above a
     * three-column row of play, favourite and close buttons. It shows the popup and then starts
     * the thumbnail download.
     */
    public final void showDialog() {
        final Screen dialog = new DefaultScreen(this);
        dialog.getStyle().setStyleName("CustomDialogStyle");
        dialog.setLayout(new BoxLayout(2));
        final Image closeImage = ResourceManager.getInstance().getImage("close.png");
        final ActionButton closeButton = new ActionButton(closeImage);
        closeButton.setStyleName("TransparentIcon");
        closeButton.setAction(new CloseAction(this, dialog));
        final Panel titleRow = new Panel(new Layout());
        final TextArea titleText = new TextArea(this.title);
        titleText.setFocusable(false);
        titleText.setEditable(false);
        titleText.getStyle().setBorder(null);
        titleText.getStyle().setPadding(30, 0, 2, 2);
        // The icon is scaled to a square whose side is Dialog.getScreenSize().
        final Label icon = new Label(ResourceManager.getInstance().getImage("icon.png").scale(Dialog.getScreenSize(), Dialog.getScreenSize()));
        icon.setStyleName("TransparentIcon");
        titleRow.add("West", icon);
        titleRow.add("Center", titleText);
        final Panel buttonRow = new Panel(new GridLayout(1, 3));
        final Image playImage = ResourceManager.getInstance().getImage("play.png");
        final ActionButton playButton = new ActionButton(playImage);
        playButton.setStyleName("TransparentIcon");
        playButton.setAction(new PlayAction(this, dialog));
        // The favourite state is the presence of storage key "key" + videoKey; videoKey "42" gives
        // "key42", and a null key gives "keynull".
        final boolean favourite = Storage.getInstance().exists(new StringBuffer().append("key").append(this.videoKey).toString());
        Image starImage;
        if (favourite) {
            starImage = ResourceManager.getInstance().getImage("star_on.png");
        }
        else {
            starImage = ResourceManager.getInstance().getImage("star_off.png");
        }
        final ActionButton favouriteButton = new ActionButton(starImage);
        favouriteButton.setStyleName("TransparentIcon");
        // The toggle action receives the current state so it can switch to the other one.
        favouriteButton.setAction(new FavouriteToggleAction(this, dialog, favourite));
        buttonRow.addComponent(playButton);
        buttonRow.addComponent(favouriteButton);
        buttonRow.addComponent(closeButton);
        dialog.addComponent(titleRow);
        dialog.addComponent(buttonRow);
        // The screen controller is marked initialized before the popup is shown.
        ScreenController.getInstance().markInitialized();
        dialog.showAt("Center", false);
        // The thumbnail is fetched asynchronously unless its url is null or starts with "rtsp";
        // ThumbnailUpdateAction receives the popup to update.
        if (this.thumbnailUrl != null && !this.thumbnailUrl.startsWith("rtsp")) {
            final ThumbnailTask thumbnailTask = new ThumbnailTask(this.thumbnailUrl, new ThumbnailUpdateAction(this, dialog));
            Network.getInstance().send(thumbnailTask);
        }
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * Public setters for the ad fields; sendCallback and the static getters read these values
     * back.
     */
    public final void setAdUrl(final String adUrl) {
        this.adUrl = adUrl;
    }

    public final void setAdCompleteUrl(final String adCompleteUrl) {
        this.adCompleteUrl = adCompleteUrl;
    }

    public final void setAdStartUrl(final String adStartUrl) {
        this.adStartUrl = adStartUrl;
    }

    public final void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public final void setAdId(final String adId) {
        this.adId = adId;
    }

    /**
     * Two-step switch: with adPlaying set, it moves to contentPlaying and queues content playback. A
     * later call with contentPlaying set clears it and starts the timer. With neither flag set, nothing
     * happens.
     */
    public final void togglePlayback() {
        if (ScreenController.adPlaying) {
            ScreenController.adPlaying = false;
            ScreenController.contentPlaying = true;
            Dialog.show("The content video will play now", new Command("Ok"), new Command(""));
            // Content playback runs later as a task posted through AppContext, after the message
            // dialog is shown.
            AppContext.getInstance().post(new ContentPlaybackTask(this));
        }
        else {
            if (ScreenController.contentPlaying) {
                ScreenController.contentPlaying = false;
                ScreenController.getInstance().startTimer();
            }
        }
    }

    /**
     * Lets helper classes run the private reset, which also disposes the loading screen.
     */
    static void reset(final VideoManager videoManager) {
        videoManager.reset();
    }

    static String getAdUrl(final VideoManager videoManager) {
        return videoManager.adUrl;
    }

    static String getAdStartUrl(final VideoManager videoManager) {
        return videoManager.adStartUrl;
    }

    /**
     * Does nothing when the url is null. The url is always requested with GET. When adCompleted is true, a
     * POST to connection + source + "/" + suffix + "/adcallback?deviceid=...&adid=...&videoid=..."
     * also reports the ids. A null id is written as the text "null".
     */
    static void sendCallback(final VideoManager videoManager, final String url, final boolean adCompleted) {
        if (url != null) {
            final HttpRequest httpRequest = new HttpRequest();
            httpRequest.setPost(false);
            httpRequest.setUrl(url);
            // The url is logged before it is sent.
            System.out.println(new StringBuffer().append("Ventono callback url: ").append(url).toString());
            Network.getInstance().send(httpRequest);
            if (adCompleted) {
                final HttpRequest serverRequest = new HttpRequest();
                serverRequest.setPost(true);
                final StringBuffer sb = new StringBuffer();
                sb.append(AppProperties.getInstance().getConnectionUrl());
                sb.append(AppProperties.getInstance().getSource());
                sb.append("/");
                sb.append(AppProperties.getInstance().getVersionSuffix());
                sb.append("/adcallback?");
                // The device id is read from ObjectStore key "imei" and cast to String.
                sb.append("deviceid=").append((String)ObjectStore.getInstance().load("imei"));
                sb.append("&adid=").append(videoManager.adId);
                sb.append("&videoid=").append(videoManager.videoId);
                serverRequest.setUrl(sb.toString());
                System.out.println(new StringBuffer().append("Server callback url: ").append(sb.toString()).toString());
                // The buffer is emptied once the url string has been taken from it.
                sb.delete(0, sb.length());
                Network.getInstance().send(serverRequest);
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

    static String getAdCompleteUrl(final VideoManager videoManager) {
        return videoManager.adCompleteUrl;
    }

    static String getVideoId(final VideoManager videoManager) {
        return videoManager.videoId;
    }

    static String getAdId(final VideoManager videoManager) {
        return videoManager.adId;
    }

    /**
     * add true adds a favourite and false removes it. Both send the same JSON body as a POST with
     * the device id in the query.
     */
    static void sendFavourite(final VideoManager videoManager, final boolean add) {
        // The request goes through ConnectionErrorHandler, which receives this manager.
        final ConnectionErrorHandler defaultRequest = new ConnectionErrorHandler(videoManager);
        final StringBuffer sb = new StringBuffer();
        // The device id comes from the AppContext identity, which must be a DeviceIdentity for
        // this cast.
        final DeviceIdentity deviceIdentity = (DeviceIdentity)AppContext.getInstance().getIdentity();
        if (add) {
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
        // The buffer is emptied after its text has become the request url.
        sb.delete(0, sb.length());
        // The body is {"favourite":{"videoKey":…,"title":…,"description":…,"tnUrl":…,"url":…}}
        // built from the current fields; if a put throws, the partly filled body is still sent.
        final JsonObject jsonObject = new JsonObject();
        final JsonObject body = new JsonObject();
        try {
            jsonObject.put("videoKey", videoManager.videoKey);
            jsonObject.put("title", videoManager.title);
            jsonObject.put("description", videoManager.description);
            jsonObject.put("tnUrl", videoManager.thumbnailUrl);
            jsonObject.put("url", videoManager.videoUrl);
            body.put("favourite", jsonObject);
        }
        catch (JsonException ex) {
            ex.printStackTrace();
        }
        // The whole JSON text is passed as one parameter named "NO-KEY".
        defaultRequest.setParameter("NO-KEY", body.toString());
        // NoOpAction receives this manager and is set as the request's listener.
        defaultRequest.setListener(new NoOpAction(videoManager));
        Network.getInstance().send(defaultRequest);
    }

    /**
     * The static setters assign the field and return the value they assigned.
     */
    static byte[] setImageBytes(final VideoManager videoManager, final byte[] imageBytes) {
        return videoManager.imageBytes = imageBytes;
    }

    /**
     * Returns the loading screen from loadVideo, or null after reset or clearDialog.
     */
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

    static String setAdUrlField(final VideoManager videoManager, final String adUrl) {
        return videoManager.adUrl = adUrl;
    }

    static String setAdStartUrlField(final VideoManager videoManager, final String adStartUrl) {
        return videoManager.adStartUrl = adStartUrl;
    }

    static String setAdCompleteUrlField(final VideoManager videoManager, final String adCompleteUrl) {
        return videoManager.adCompleteUrl = adCompleteUrl;
    }

    // the passed screen is ignored; the dialog is always cleared
    static Screen clearDialog(final VideoManager videoManager, final Screen screen) {
        videoManager.dialog = null;
        return null;
    }

    /**
     * Description copied from the last item given to loadVideo or loadFromItem.
     */
    static String getDescription(final VideoManager videoManager) {
        return videoManager.description;
    }
}
