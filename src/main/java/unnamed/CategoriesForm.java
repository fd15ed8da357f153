package unnamed;

import java.util.Vector;

/**
 * Shows a loading indicator until populateList replaces it with one row per category, each row
 * with a check box.
 */
public final class CategoriesForm extends BaseForm {

    Vector                   categories;
    private StringBuffer     requestUrl;
    public static String     STORAGE_KEY;
    private boolean          showContinue;

    static {
        CategoriesForm.STORAGE_KEY = "myTaazaCategories";
    }

    public CategoriesForm(final boolean showContinue, final String backButtonCommandName, final String backButtonCommandTitle, final String video_id) {
        this.categories = null;
        this.showContinue = showContinue;
        this.setLayout(new Layout());
        this.setScrollable(true);
        this.setSmoothScrolling(true);
        this.addCommand(new ExitAction(this, "Exit"));
        // The command is labelled "Continue" when showContinue is set and "Back" otherwise.
        this.addCommand(new ProceedCommand(this, this.showContinue ? new String("Continue") : new String("Back"), backButtonCommandTitle, backButtonCommandName, video_id));
        ResourceManager.getInstance().setResourceName("images.res");
        ResourceManager.getInstance().reload();
        final Image img;
        Label progress;
        // Margins centre the indicator by splitting the remaining space. A 40-pixel image on a
        // 240-pixel display gets a margin of 100. A text label is used when no image exists.
        if ((img = ResourceManager.getInstance().getImage("loading")) != null) {
            (progress = new Label(img)).getStyle().setMargin(1, (AppContext.getInstance().getDisplayWidth() - img.getWidth()) / 2);
            progress.getStyle().setMargin(0, (AppContext.getInstance().getDisplayHeight() - 20 - img.getHeight()) / 2);
        } else {
            (progress = new Label("Loading......")).getStyle().setMargin(1, (AppContext.getInstance().getDisplayWidth() - AppFont.getDefault().stringWidth(progress.getText())) / 2);
            progress.getStyle().setMargin(0, (AppContext.getInstance().getDisplayHeight() - AppFont.getDefault().getHeight()) / 2);
        }
        final Panel vidContainer;
        (vidContainer = new Panel(new Layout())).setPreferredWidth(progress.getPreferredWidth());
        vidContainer.setPreferredHeight(progress.getPreferredHeight());
        final Label titleForm = new Label("My Taaza Categories");
        titleForm.setUIID("SubTitle");
        vidContainer.addComponent((Object) "Center", (Container)progress);
        this.addComponent((Object) "Center", (Container)vidContainer);
        this.addComponent((Object) "North", (Container)titleForm);
        this.show();
    }

    public final void fetchCategories(final String contentUrl) {
        this.requestUrl = new StringBuffer().append(contentUrl);
        System.out.println(new StringBuffer().append("Content URL received in sendMyTaazaCategoriesFetchRequest :").append(contentUrl).toString());
        final HttpRequest categoriesRequest = new CategoriesRequest(this);
        // The resulting URL is contentUrl + "/categories?iconlarge=64&iconsmall=48", sent as a
        // JSON GET.
        this.requestUrl.append("/categories").append("?iconlarge=64&iconsmall=48");
        System.out.println(new StringBuffer().append(" REQUEST url : MyTaaza ----------------------------------> ").append(this.requestUrl.toString())
                .toString());
        categoriesRequest.setUrl(this.requestUrl.toString());
        categoriesRequest.setContentType("application/json");
        categoriesRequest.setPost(false);
        categoriesRequest.addHeader("Accept", "application/json");
        categoriesRequest.addHeader("Accept-Encoding", "gzip,deflate");
        // The request is only queued; CategoriesRequest handles the response later.
        Network.getInstance().addToQueue(categoriesRequest);
    }

    /**
     * Requires categories to be set. Each element is an Object[] whose first item is the category
     * name.
     */
    public final void populateList() {
        boolean isTablet = false;
        // Displays taller than 320 pixels get the enlarged tablet layout.
        if (AppContext.getInstance().getDisplayHeight() > 320) {
            isTablet = true;
        }
        boolean alreadyPresent = false;
        final String rsName = CategoriesForm.STORAGE_KEY;
        if (Storage.getInstance().exists(rsName)) {
            alreadyPresent = true;
        }
        final Panel borderPnl;
        (borderPnl = (Panel)((Layout)this.getLayout()).getCenter()).removeComponent(((Layout)borderPnl.getLayout()).getCenter());
        borderPnl.setScrollableY(true);
        final Panel categoryPnl;
        (categoryPnl = new Panel(new BoxLayout(2))).setScrollableY(true);
        categoryPnl.setScrollVisible(false);
        Vector existingCategories = null;
        // Names stored under STORAGE_KEY are read the same way and pre-check the matching boxes.
        if (alreadyPresent) {
            final Vector myTaazaCategories = (Vector) ObjectStore.getInstance().load(CategoriesForm.STORAGE_KEY);
            existingCategories = new Vector();
            if (myTaazaCategories != null && myTaazaCategories.size() > 0) {
                for (int nCats = 0; nCats < myTaazaCategories.size(); ++nCats) {
                    final Object vct = myTaazaCategories.elementAt(nCats);
                    final String mid = (String) ((Object[]) vct)[0];
                    existingCategories.addElement(mid);
                }
            }
        }
        int fontWidth = 0;
        // Splits the height below the title evenly across categories. For example, 400 minus 40
        // over 9 categories gives 40, so paddings are 80 and margins are 20. The size check avoids
        // division by zero.
        if (isTablet && this.categories.size() > 0) {
            final int nCats = this.categories.size();
            fontWidth = (this.getHeight() - ((Layout)this.getLayout()).getNorth().getOuterHeight()) / nCats;
        }
        for (int i = 0; i < this.categories.size(); ++i) {
            final Panel listItemPanel = new Panel(new Layout());
            final Object vct = this.categories.elementAt(i);
            final String elem = (String) ((Object[]) vct)[0];
            final ActionButton startButtonCommand;
            (startButtonCommand = new ActionButton(elem)).setUIID("MyTaazaListItem");
            startButtonCommand.setFocusable(false);
            final CheckBox checkboxCommand;
            (checkboxCommand = new CheckBox()).setUIID("MyTaazaListItem");
            // Wider displays get a fixed check box width of 40.
            if (AppContext.getInstance().getDisplayWidth() > 240) {
                checkboxCommand.setPreferredWidth(40);
            }
            if (existingCategories != null && existingCategories.contains(elem)) {
                checkboxCommand.setSelected(true);
            }
            if (isTablet) {
                startButtonCommand.getUnselectedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 0, 0);
                startButtonCommand.getSelectedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 0, 0);
                startButtonCommand.getPressedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 0, 0);
                startButtonCommand.getDisabledStyle().setPaddings(fontWidth << 1, fontWidth << 1, 0, 0);
                checkboxCommand.getUnselectedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 4, 4);
                checkboxCommand.getSelectedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 4, 4);
                checkboxCommand.getPressedStyle().setPaddings(fontWidth << 1, fontWidth << 1, 4, 4);
                checkboxCommand.getDisabledStyle().setPaddings(fontWidth << 1, fontWidth << 1, 4, 4);
                startButtonCommand.getUnselectedStyle().setMargins(fontWidth / 2, fontWidth / 2, 0, 0);
                startButtonCommand.getSelectedStyle().setMargins(fontWidth / 2, fontWidth / 2, 0, 0);
                startButtonCommand.getPressedStyle().setMargins(fontWidth / 2, fontWidth / 2, 0, 0);
                startButtonCommand.getDisabledStyle().setMargins(fontWidth / 2, fontWidth / 2, 0, 0);
            }
            listItemPanel.addComponent((Object) "Center", (Container)startButtonCommand);
            listItemPanel.addComponent((Object) "East", (Container)checkboxCommand);
            categoryPnl.add(listItemPanel);
        }
        borderPnl.addComponent((Object) "Center", (Container)categoryPnl);
        ScreenController.getInstance().updateSelection();
        // The hint is shown only in the Continue flow.
        if (this.showContinue) {
            Dialog.showMessage("Hi ,you can add or edit \"My taaza categories\" by going to Menu --> Add ", new Command("Ok"), new Command(""));
        }
    }

    @Override
    protected final void onInit() {
    }

    @Override
    public final void onHide() {
        super.onHide();
        // Hiding the form restarts the controller's timer.
        ScreenController.getInstance().startTimer();
    }

    /**
     * The widget argument is not used. This pushes and loads a new home screen, and failures are
     * only logged.
     */
    static void sendRequest(final CategoriesForm widget) {
        try {
            final HomeScreen addNewEntryCommand = new HomeScreen();
            ScreenManager.getInstance().push(addNewEntryCommand);
            addNewEntryCommand.init(LanguageScreen.title, LanguageScreen.url);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
