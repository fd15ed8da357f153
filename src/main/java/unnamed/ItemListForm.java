/*
 * Shows one page of content items, with paging buttons and a loading placeholder. loadCategory
 * builds a category URL from stored categories, or opens a CategoriesForm when none are stored.
 * fetchPage sets url, section, offset and categoryIds, then either posts a ContentLoader for
 * cached content that has not expired or submits a ContentFetch. showItems reads the cached page
 * under a key built from the same fields and fills a grid of item buttons, with prev and next
 * enabled from offset, limit and totalCount. The constructor's North and Center panels must exist
 * before showItems, which casts them to Panel.
 */
package unnamed;

import java.util.Vector;

public final class ItemListForm extends BaseForm {

  /**
   * Index of the first item on the current page; it steps by limit when paging.
   */
  private int offset = 0;
  /**
   * Package-visible so returnHome can clear them; section, title and offset also form the cache
   * keys.
   */
  String url = null, title = null, section = null;
  /**
   * Category ids joined with no separator, added to the content cache key.
   */
  String categoryIds = null;
  /**
   * Set only by loadCategory; a nonzero value means url already carries a query string.
   */
  private int categoryCount;
  /**
   * Page size, read once at construction.
   */
  int totalCount = 0, limit = AppProperties.getInstance().getQuantum();

  public ItemListForm(final String title) {
    super();
    this.title = title;
    setLayout(new Layout());
    setTitleVisible(true);
    addCommand(new ExitAction(this,"Exit"));
    addCommand(new ButtonCommand(this,"Back"));
    // The Add command appears only when the title contains that text.
    if(this.title.indexOf("My Taaza") >= 0)
      addCommand(new AddCommand(this,"Add"));

    Image image = null;
    Label label = null;

    // Switches the resource manager to images.res and reloads it before looking up the loading
    // image; without that image a text label is used.
    ResourceManager.getInstance().setResourceName("images.res");
    ResourceManager.getInstance().reload();

    image = ResourceManager.getInstance().getImage("loading");
    if(image != null) {
      label = new Label(image);
      label.getStyle().setAlignment(0);
      label.getStyle().setPadding(4);
    }
    else {
      label = new Label("Loading......");
      label.getStyle().setAlignment(0);
      label.getStyle().setPadding(4);
    }

    // Center holds a scrollable panel whose own center is the placeholder, and North holds an
    // empty panel that showItems fills with the header row.
    Panel panel = new Panel(new Layout());
    panel.setScrollable(true);
    panel.addComponent("Center",label);
    addComponent("Center",panel);
    addComponent("North",new Panel(new Layout()));

    finishSetup();
  }

  public final void showItems() {
    // With limit 10 and total 25: offset 10 has both prev and next (25 - 20 = 5 > 0); offset 20
    // has prev only (25 - 30 < 0).
    final boolean hasPrev = offset > 0, hasNext = totalCount - (limit + offset) > 0;
    Panel header = (Panel)((Layout)getLayout()).getNorth();

    if(header != null)
      header.removeAll();

    Label titleLabel = new Label(title);
    titleLabel.setStyleName("SubTitle");
    titleLabel.setFocusable(true);
    Panel headerRow = new Panel(new Layout());

    ActionButton prev = new ActionButton("<<"), next = new ActionButton(">>");

    prev.setPreferredWidth(40);
    prev.setAction(new PrevPageAction(this));

    next.setPreferredWidth(40);
    next.setAction(new NextPageAction(this));

    // Disabled buttons stay in the row with blank text.
    if(!hasPrev) {
      prev.setEnabled(false);
      prev.setText(" ");
    }
    if(!hasNext) {
      next.setEnabled(false);
      next.setText(" ");
    }

    headerRow.addComponent("West",prev);
    headerRow.addComponent("Center",titleLabel);
    headerRow.addComponent("East",next);
    header.addComponent("Center",headerRow);

    // Must match the key built in fetchPage exactly, including the trim.
    StringBuffer key = new StringBuffer();
    key.append(UrlConstants.CONTENT_KEY).append(section).append(this.title).append(offset);
    if(categoryIds != null)
      key.append(categoryIds);

    Vector contents = null;

    contents = (Vector)ObjectStore.getInstance().load(key.toString().trim());
    key.delete(0,key.length());

    // With no cached page the header is still rebuilt, but the placeholder stays.
    if((contents != null) && (!contents.isEmpty())) {

      Panel old = (Panel)((Layout)getLayout()).getCenter();

      old.removeComponent(((Layout)old.getLayout()).getCenter());

      Panel container = null;
      Object[] contentData = null;
      ActionButton button = null;
      ThumbnailTask thumb = null;
      ItemData item = null;
      int squareDim = 2;

      // squareDim is half the count rounded up, and at least 2: 1 item gives 2, 5 give 3, 6 give
      // 3.
      if(contents.size() <= 2)
	      squareDim = 2;
      else if (contents.size() % 2 == 0)
	      squareDim = contents.size() / 2;
      else	
	      squareDim = contents.size() / 2 + contents.size() % 2;

      // The two grid arguments swap between landscape and portrait.
      if(AppContext.getInstance().getScreenWidth() > AppContext.getInstance().getScreenHeight()) {
	      container = new Panel(new GridLayout(squareDim,2));
      }
      else {
	      container = new Panel(new GridLayout(2,squareDim));
      }

      Image icon = null;

      for(int i = 0; i < contents.size(); i++) {
        // Each button starts with the same resource icon scaled to the dialog icon size. A
        // ThumbnailTask per item is given the thumbnail URL and an action bound to that button.
        icon = ResourceManager.getInstance().getImage("icon.png");
        button = new ActionButton();
        button.setStyleName("TransparentIcon");
        contentData = (Object[])contents.elementAt(i);
        // Each cached entry is an Object[] of at least eight values, passed to ItemData in order.
        item = new ItemData(contentData[0],contentData[1],contentData[2],contentData[3],contentData[4],contentData[5],contentData[6],contentData[7]);
        button.setText(item.getTitle());
        button.setTextPosition(2);
         
        button.setIcon(icon.scaled(Dialog.getIconSize(),Dialog.getIconSize()));
        button.setPressedIcon(null);
        button.setRolloverIcon(null);
        button.setFocusable(true);
        thumb = new ThumbnailTask(item.getThumbnailUrl(),new ItemClickAction(this,button));
        Network.getInstance().submit(thumb);
	      // The item is stored on the button under "MEDIAITEM" for the button's actions to read.
	      button.setProperty("MEDIAITEM",item);
        button.setAction(new ItemAction(this,button));
        container.addComponent(button);
      }
      old.addComponent("Center",container);
     
      ScreenController.getInstance().onSelectionEnd();
    }
  }

  // -------------------------------------------------------------------------
  //                                GetOffset
  // -------------------------------------------------------------------------

  public final int getOffset() {
    return this.offset;
  }

  // -------------------------------------------------------------------------
  //                                GetUrl
  // -------------------------------------------------------------------------
  
  public final String getUrl() {
    return this.url;
  }

  // -------------------------------------------------------------------------
  //                                GetSection
  // -------------------------------------------------------------------------

  public final String getSection() {
    return this.section;
  }

  // -------------------------------------------------------------------------
  //                                GetTitle
  // -------------------------------------------------------------------------

  public final String getTitle() {
    return this.title;
  }

  // -------------------------------------------------------------------------
  //                                GetTotalCount
  // -------------------------------------------------------------------------

  public final int getTotalCount() {
    return this.totalCount;
  }

  // -------------------------------------------------------------------------
  //                                SetTotalCount
  // -------------------------------------------------------------------------

  public final void setTotalCount(final int totalCount) {
    this.totalCount = totalCount;
  }

  // -------------------------------------------------------------------------
  //                                clearCache
  // -------------------------------------------------------------------------
  public final void clearCache() {
    // Only toggles playback on the VideoManager; no stored data is touched.
    VideoManager.getInstance().togglePlayback();
  }

  // --------------------------------------------------------------------------------------------------------
  //                                CATEGORY OPERATIONS
  // --------------------------------------------------------------------------------------------------------

  // -------------------------------------------------------------------------
  //                                loadCategory
  // -------------------------------------------------------------------------

  public final void loadCategory(final String url,final String section,String title) {
    this.url = url;

    final String categoryKey = CategoriesForm.STORAGE_KEY;
    Vector categories = null;

    // With stored categories, ids "3" and "7" give "url?categories=3,7" and categoryIds "37". The
    // title argument is passed on as the section, and the section argument is not used on this
    // path.
    if(Storage.getInstance().exists(categoryKey)) {
      categoryCount = 0;
      categories = (Vector)ObjectStore.getInstance().load(CategoriesForm.STORAGE_KEY);

      StringBuffer categoryIds = new StringBuffer();
      String preUrl = url + "?categories=";
      Object[] categoryData = null;
      for(int i = 0; i < categories.size(); i++) {
        categoryData = (Object[])categories.elementAt(i);
        preUrl += (String)categoryData[0] + ",";
        categoryIds.append((String)categoryData[0]);
        categoryCount++;
      }
      // Drops the trailing comma; with an empty category vector it drops the "=" instead.
      final String categoryUrl = preUrl.substring(0,preUrl.length() - 1);
      this.categoryIds = categoryIds.toString();
      fetchPage(categoryUrl,0,title,this.categoryIds);
      categoryIds.delete(0,categoryIds.length());
      return;
    }


    try {
      // Without stored categories, a CategoriesForm is pushed to fetch them; errors are only
      // printed.
      CategoriesForm form = new CategoriesForm(true,url,section,title);
      ScreenManager.getInstance().push(form);
      form.fetchCategories(this.url);
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
  }

  // -------------------------------------------------------------------------
  //                                fetchPage
  // -------------------------------------------------------------------------

  public final void fetchPage(final String url,final int offset,final String section,final String categoryIds) {

    // Fields are set first so ContentLoader, ContentFetch and showItems all see the same key
    // parts.
    this.url = url;
    this.section = section;
    this.offset = offset;
    this.categoryIds = categoryIds;

    StringBuffer key = new StringBuffer();
    key.append(UrlConstants.CONTENT_KEY).append(this.section).append(title).append(this.offset);
    if(this.categoryIds != null)
      key.append(this.categoryIds);

    // A cached page exists, so its age is checked before it is reused.
    if(Storage.getInstance().exists(key.toString().trim())) {

      // --------------------------------------------------------

      final StringBuffer timeKey = new StringBuffer();
      timeKey.append(UrlConstants.TIMESTAMP_KEY).append(section).append(title).append(offset);

      final String storageKey = timeKey.toString().trim();

      // The timestamp record holds lastModified, maxAge and totalCount as strings. The page
      // expires when the clock passes their sum, so 1000 and 600 expire after 1600. After deleting
      // both records, the recursive call finds no page and goes to the server. With no timestamp
      // record the cached page is used as is, and totalCount keeps its old value.
      if(Storage.getInstance().exists(storageKey)) {

        final Object[] timeStamps = (Object[])ObjectStore.getInstance().load(timeKey.toString());
        final long lastModified = Long.parseLong((String)timeStamps[0]);
        final long maxAge = Long.parseLong((String)timeStamps[1]);
        totalCount = Integer.parseInt((String)timeStamps[2]);

        System.out.println("\n" + "Content LastModified : " + lastModified + "\n" +
                           "Content maxAge :" + maxAge + "\n" + "Sum of the above :" +
                           (lastModified + maxAge) + "\n" + "System Time :" +
                           System.currentTimeMillis() + "\n");

        if(System.currentTimeMillis() > lastModified + maxAge) {
          ObjectStore.getInstance().delete(key.toString().trim());
          ObjectStore.getInstance().delete(timeKey.toString());
          System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> Timeout.. Fetching from server ");
          fetchPage(this.url,offset,section,categoryIds);
          return;
        }

      }

      // --------------------------------------------------------

      timeKey.delete(0,timeKey.length());
      System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> Fetching CONTENTS from the record store ");
      // The page is loaded later on the application's queue by a ContentLoader for this form.
      AppContext.getInstance().post(new ContentLoader(this));
      return;
    }

    System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~> Fetching CONTENTS from Server ");
    // The key buffer is passed on to the fetch task and is not cleared on this path.
    final HttpRequest task = new ContentFetch(this,this.section,offset,key);
    String newUrl = null;
    System.out.println("CALCULATED ICON SIZE : " + Dialog.getIconSize());
    // With counted categories the url has its query already, and the parameters are appended
    // with "&". Otherwise "?&" is used.
    if(categoryCount >= 1)
      newUrl = url + "&iconlarge=64&iconsmall=48";
    else
      newUrl = url + "?" + "&iconlarge=64&iconsmall=48";

    // Offset 20 with quantum 10 adds "&offset=20&limit=10".
    newUrl = newUrl + "&offset=" + offset + "&limit=" + AppProperties.getInstance().getQuantum();

    if(title.toUpperCase().indexOf("HOT") >= 0);

    System.out.println("REQUEST url ----------------------------------> " + newUrl);
    task.setUrl(newUrl);
    // Asks for JSON, allows gzip or deflate, and turns off caching for this request.
    task.setContentType("application/json");
    task.setCacheable(false);
    task.setHeader("Accept","application/json");
    task.setHeader("Accept-Encoding","gzip,deflate");
    Network.getInstance().submit(task);
  }

  protected final void onPause() {}

  /**
   * Clears url, section and title, replaces the screen with a new HomeScreen and starts it with
   * LanguageScreen's static title and url; errors are only printed.
   */
  static void returnHome(final ItemListForm currentForm) {
    try {
      if(currentForm.url != null)
        currentForm.url = null;
      if(currentForm.section != null)
        currentForm.section = null;
      if(currentForm.title != null)
        currentForm.title = null;
      final HomeScreen screen = new HomeScreen();
      ScreenManager.getInstance().replace(true,screen,null);
      screen.init(LanguageScreen.title,LanguageScreen.url);
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * Returns the value it sets so a caller can use it in the same expression.
   */
  static int setOffset(final ItemListForm itemListForm,final int offset) {
    itemListForm.offset = offset;
    return offset;
  }

  static int readOffset(final ItemListForm itemListForm) {
    return itemListForm.offset;
  }

  /**
   * Posts a NoItemsRunnable for this form to run later on the application's queue.
   */
  static void runLater(final ItemListForm itemListForm) {
    AppContext.getInstance().post(new NoItemsRunnable(itemListForm));
  }

}
