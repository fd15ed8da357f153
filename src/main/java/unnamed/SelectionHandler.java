package unnamed;

final class SelectionHandler implements Action {

    private final ImagePreviewForm owner;

    SelectionHandler(final ImagePreviewForm owner) {
        this.owner = owner;
    }

    @Override
    public final void execute(final Event ev) {
        System.out.println(new StringBuffer().append("inside actionPerformed ").append(VideoManager.getVideoUrlField(ImagePreviewForm.getVideo(this.owner))).toString());
        final LayoutManager layout = this.owner.getLayout();
        final ThumbnailImage selectedItem = (ThumbnailImage) ((ItemEvent) ev).getSelectedItem();
        // Acts only for a BoxLayout with a non-null item, and expects component 1 to be a Label.
        // The form is marked loaded in every case.
        if (layout instanceof BoxLayout && selectedItem != null) {
            final Label selectedLabel = (Label) this.owner.getComponentAt(1);
            VideoManager.setVideoUrl(ImagePreviewForm.getVideo(this.owner), selectedItem.getUrl());
            VideoManager.setImageBytes(ImagePreviewForm.getVideo(this.owner), selectedItem.getBytes());
            selectedLabel.setItem(selectedItem);
        }
        ImagePreviewForm.markLoaded(this.owner, true);
        ScreenController.getInstance().onSelectionEnd();
    }
}
