/*
 * Shows a screen of selectable categories. The constructor puts up a centred loading indicator and
 * shows the form at once. fetchCategories then queues a GET for the category list through a
 * CategoriesRequest that holds this form. populateList replaces the indicator with one row per
 * entry in categories, each a name and a checkbox, and ticks the boxes whose names are in the list
 * saved under STORAGE_KEY. populateList needs categories to be set and the centre of the form to
 * still hold the panel the constructor built; hiding the form starts the screen controller's
 * timer.
 */
package unnamed;

import java.util.Vector;

public final class CategoriesForm extends BaseForm {

    /**
     * Each entry is an Object[] whose element 0 is the category name as a String. The constructor
     * leaves this null, so it must be filled before populateList runs.
     */
    Vector                   categories;
    /**
     * Rebuilt on each fetchCategories call from the content URL plus the categories path and the
     * icon-size query.
     */
    private StringBuffer     requestUrl;
    /**
     * Storage name of the saved category list, set once in the static block. populateList reads it
     * to decide which boxes start ticked.
     */
    public static String     STORAGE_KEY;
    /**
     * Chooses the proceed command's label, Continue or Back, and whether populateList ends with
     * the hint dialog.
     */
    private boolean          showContinue;

    static {
        CategoriesForm.STORAGE_KEY = "myTaazaCategories";
    }

    /**
     * Builds the loading view and calls show at the end, so the form is on screen while the
     * request runs. The images resource is reloaded to get the loading image; if that image is
     * absent, a text label is used instead.
     */
    public CategoriesForm(final boolean showContinue, final String url, final String section, final String title) {
        this.categories = null;
        this.showContinue = showContinue;
        this.setLayout(new Layout());
        this.setScrollable(true);
        this.setSmoothScrolling(true);
        this.addCommand(new ExitAction(this, "Exit"));
        // Both labels go to the same ProceedCommand with section, url and title; only the text
        // differs.
        this.addCommand(new ProceedCommand(this, this.showContinue ? new String("Continue") : new String("Back"), section, url, title));
        ResourceManager.getInstance().setResourceName("images.res");
        ResourceManager.getInstance().reload();
        final Image img;
        Label progress;
        // The margins centre the indicator: margin 1 gets half the spare width and margin 0 half
        // the spare height. On a 240-wide display with a 40-wide image, margin 1 is (240 - 40) / 2
        // = 100.
        if ((img = ResourceManager.getInstance().getImage("loading")) != null) {
            (progress = new Label(img)).getStyle().setMargin(1, (AppContext.getInstance().getDisplayWidth() - img.getWidth()) / 2);
            progress.getStyle().setMargin(0, (AppContext.getInstance().getDisplayHeight() - 20 - img.getHeight()) / 2);
        } else {
            (progress = new Label("Loading......")).getStyle().setMargin(1, (AppContext.getInstance().getDisplayWidth() - AppFont.getDefault().stringWidth(progress.getText())) / 2);
            progress.getStyle().setMargin(0, (AppContext.getInstance().getDisplayHeight() - AppFont.getDefault().getHeight()) / 2);
        }
        // The indicator sits in its own panel sized to fit it, because populateList later removes
        // the centre of this panel and puts the category list in that slot.
        final Panel progressPanel;
        (progressPanel = new Panel(new Layout())).setPreferredWidth(progress.getPreferredWidth());
        progressPanel.setPreferredHeight(progress.getPreferredHeight());
        final Label titleLabel = new Label("My Taaza Categories");
        titleLabel.setUIID("SubTitle");
        progressPanel.addComponent("Center", progress);
        this.addComponent("Center", progressPanel);
        this.addComponent("North", titleLabel);
        this.show();
    }

    /**
     * Appends the categories path and icon sizes to contentUrl, so base becomes
     * base/categories?iconlarge=64&iconsmall=48, and queues a GET that asks for JSON. The call
     * returns at once; the reply goes to the CategoriesRequest.
     */
    public final void fetchCategories(final String contentUrl) {
        this.requestUrl = new StringBuffer().append(contentUrl);
        System.out.println(new StringBuffer().append("Content URL received in sendMyTaazaCategoriesFetchRequest :").append(contentUrl).toString());
        final HttpRequest categoriesRequest = new CategoriesRequest(this);
        this.requestUrl.append("/categories").append("?iconlarge=64&iconsmall=48");
        System.out.println(new StringBuffer().append(" REQUEST url : MyTaaza ----------------------------------> ").append(this.requestUrl.toString())
                .toString());
        categoriesRequest.setUrl(this.requestUrl.toString());
        categoriesRequest.setContentType("application/json");
        categoriesRequest.setPost(false);
        categoriesRequest.addHeader("Accept", "application/json");
        categoriesRequest.addHeader("Accept-Encoding", "gzip,deflate");
        Network.getInstance().addToQueue(categoriesRequest);
    }

    public final void populateList() {
        boolean isTablet = false;
        // Any display taller than 320 pixels gets the tablet layout, with rows stretched to fill
        // the height.
        if (AppContext.getInstance().getDisplayHeight() > 320) {
            isTablet = true;
        }
        boolean alreadyPresent = false;
        final String rsName = CategoriesForm.STORAGE_KEY;
        if (Storage.getInstance().exists(rsName)) {
            alreadyPresent = true;
        }
        final Panel centerPanel;
        (centerPanel = (Panel)((Layout)this.getLayout()).getCenter()).removeComponent(((Layout)centerPanel.getLayout()).getCenter());
        centerPanel.setScrollableY(true);
        final Panel categoryPanel;
        (categoryPanel = new Panel(new BoxLayout(2))).setScrollableY(true);
        categoryPanel.setScrollVisible(false);
        Vector existingCategories = null;
        // Collects only the names of the saved entries, so matching below is by name equality. A
        // saved list that is null or empty leaves every box unticked.
        if (alreadyPresent) {
            final Vector myTaazaCategories = (Vector) ObjectStore.getInstance().load(CategoriesForm.STORAGE_KEY);
            existingCategories = new Vector();
            if (myTaazaCategories != null && myTaazaCategories.size() > 0) {
                for (int j = 0; j < myTaazaCategories.size(); ++j) {
                    final Object category = myTaazaCategories.elementAt(j);
                    final String name = (String) ((Object[]) category)[0];
                    existingCategories.addElement(name);
                }
            }
        }
        int heightShare = 0;
        // Shares the height left under the title equally between rows. With a form 400 high, a
        // 40-high title and 6 categories, heightShare is 60, which gives paddings of 120 and
        // margins of 30. An empty list skips this step, which avoids dividing by zero.
        if (isTablet && this.categories.size() > 0) {
            final int nCats = this.categories.size();
            heightShare = (this.getHeight() - ((Layout)this.getLayout()).getNorth().getOuterHeight()) / nCats;
        }
        for (int i = 0; i < this.categories.size(); ++i) {
            final Panel listItemPanel = new Panel(new Layout());
            final Object category = this.categories.elementAt(i);
            final String name = (String) ((Object[]) category)[0];
            final ActionButton nameButton;
            (nameButton = new ActionButton(name)).setUIID("MyTaazaListItem");
            nameButton.setFocusable(false);
            final CheckBox checkBox;
            (checkBox = new CheckBox()).setUIID("MyTaazaListItem");
            if (AppContext.getInstance().getDisplayWidth() > 240) {
                checkBox.setPreferredWidth(40);
            }
            if (existingCategories != null && existingCategories.contains(name)) {
                checkBox.setSelected(true);
            }
            if (isTablet) {
                nameButton.getUnselectedStyle().setPaddings(heightShare << 1, heightShare << 1, 0, 0);
                nameButton.getSelectedStyle().setPaddings(heightShare << 1, heightShare << 1, 0, 0);
                nameButton.getPressedStyle().setPaddings(heightShare << 1, heightShare << 1, 0, 0);
                nameButton.getDisabledStyle().setPaddings(heightShare << 1, heightShare << 1, 0, 0);
                checkBox.getUnselectedStyle().setPaddings(heightShare << 1, heightShare << 1, 4, 4);
                checkBox.getSelectedStyle().setPaddings(heightShare << 1, heightShare << 1, 4, 4);
                checkBox.getPressedStyle().setPaddings(heightShare << 1, heightShare << 1, 4, 4);
                checkBox.getDisabledStyle().setPaddings(heightShare << 1, heightShare << 1, 4, 4);
                nameButton.getUnselectedStyle().setMargins(heightShare / 2, heightShare / 2, 0, 0);
                nameButton.getSelectedStyle().setMargins(heightShare / 2, heightShare / 2, 0, 0);
                nameButton.getPressedStyle().setMargins(heightShare / 2, heightShare / 2, 0, 0);
                nameButton.getDisabledStyle().setMargins(heightShare / 2, heightShare / 2, 0, 0);
            }
            listItemPanel.addComponent("Center", nameButton);
            listItemPanel.addComponent("East", checkBox);
            categoryPanel.add(listItemPanel);
        }
        centerPanel.addComponent("Center", categoryPanel);
        ScreenController.getInstance().updateSelection();
        // With showContinue set, a hint dialog follows the list on every populateList call.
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
        ScreenController.getInstance().startTimer();
    }

    /**
     * Pushes a new HomeScreen first and then initialises it with LanguageScreen's stored title and
     * url. Any failure, including one after the push, is only printed.
     */
    static void sendRequest(final CategoriesForm widget) {
        try {
            final HomeScreen home = new HomeScreen();
            ScreenManager.getInstance().push(home);
            home.init(LanguageScreen.title, LanguageScreen.url);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }
}
