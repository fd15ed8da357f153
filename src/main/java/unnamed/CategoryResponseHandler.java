/*
 * Turns a category list response into a stored list of CategoryItem objects. parseResponse reads
 * the whole body as UTF-8 and treats it as JSON only when the first character is '{'. It accepts
 * categories.category as an array, or as a single object when reading it as an array throws
 * JsonException. Both shapes rebuild the shared buffer into the storage key, save the Vector
 * through ObjectStore and schedule CategoryResponseRunnable via callSerially, which reads this
 * handler back through the static accessors.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Parses the category JSON, persists the CategoryItem list under language + "categories", then
 * schedules a UI task.
 */
final class CategoryResponseHandler extends HttpRequest {

    /**
     * Supplied by the caller and reused as the key builder: each save clears it and appends the
     * language and "categories", so language "en" gives the key "encategories".
     */
    private final StringBuffer buffer;
    private final String language;
    private final HomeScreen owner;

    CategoryResponseHandler(HomeScreen owner, StringBuffer buf, String language) {
        this.owner = owner;
        buffer = buf;
        this.language = language;
    }

    /**
     * A SecurityException also shows a dialog whose Ok command is a CategoryOkAction; every error,
     * that one included, still goes to super.onError.
     */
    protected final void onError(Exception caller) {
        if (caller instanceof SecurityException) {
            Dialog.show("Application was denied access," + "please restart the application",
                    new CategoryOkAction(this, "Ok"), new Command(""));
        }
        super.onError(caller);
    }

    protected final void parseResponse(InputStream in) throws IOException {
        System.out.println("Response received...............");
        StringBuffer sb = new StringBuffer();
        int ch;
        final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        // The body is read one char at a time until end of stream, so the whole response is held
        // in sb before any parsing.
        while ((ch = reader.read()) != -1) {
            sb.append((char) ch);
        }
        // check if this is json
        if (sb.length() > 0 && sb.charAt(0) == '{') {
            // process json
            try {
                JsonObject json = new JsonObject(sb.toString());

                sb.delete(0, sb.length());

                JsonArray categories = null;
                try {
                    // A single category makes getArray throw, and the catch below handles that
                    // shape and returns without reaching the array path.
                    categories = json.getObject("categories").getArray("category");
                } catch (JsonException e) {
                    // there is only one category and not an array
                    JsonObject category = json.getObject("categories").getObject(
                        "category");
                    // build the key from the language name
                    if (buffer.length() > 0) {
                        buffer.delete(0, buffer.length());
                    }
                    buffer.append(language).append("categories");
                    String key = buffer.toString().trim();
                    // A named output for the key is opened and closed right away, before
                    // ObjectStore.save writes the list under the same key.
                    Storage.getInstance().close(Storage.getInstance().openNamedOutput(key));
                    // store the items of the group linked. to the key
                    Vector products = new Vector(1, 1);
                    String title = category.getString("title");

                    title.toUpperCase().indexOf("SEARCH");
                    String url = category.getString("url");
                    JsonObject icon = category.getObject("icon");
                    String iconUrl = icon.getString("link");
                    System.out
                            .println(new StringBuffer().append("icon url is ")
                                    .append(iconUrl).toString());
                    // The single-object path keeps the entry whatever its title, unlike the array
                    // loop, which drops search titles.
                    products.addElement(new CategoryItem(title, url, iconUrl));
                    // persist the list
                    ObjectStore.getInstance().save(
                        buffer.toString().trim(), products);
                    // Both paths schedule CategoryResponseRunnable.
                    AppContext.getInstance().callSerially(new CategoryResponseRunnable(this));
                    return;
                }
                if (categories != null && categories.length() >= 0) {

                    String lastModified = json.getObject("categories").getString("lastModified");
                    String maxAge = json.getObject("categories").getString("maxAge");

                    // build the key from the language name
                    if (buffer.length() > 0) {
                        buffer.delete(0, buffer.length());
                    }

                    buffer.append(language).append("categories");

                    String key = buffer.toString().trim();

                    Storage.getInstance().close(Storage.getInstance().openNamedOutput(key));

                    // store the items of the group linked. to the key
                    Vector products = new Vector(1, 1);

                    for (int i = 0; i < categories.length(); i++) {
                        // Example: titles "News" and "Search" keep only News, since the check
                        // upper-cases the title and looks for SEARCH anywhere in it.
                        String title = categories.getObject(i).getString("title");
                        // Skip search entries
                        if (title.toUpperCase().indexOf("SEARCH") < 0) {
                            String url = categories.getObject(i).getString("url");
                             JsonObject icon = categories.getObject(i).getObject("icon");
                             String iconUrl = icon.getString("link");
                             System.out.println(new StringBuffer().append("icon url is ").append(iconUrl).toString());
                            products.addElement(new CategoryItem(title, url, iconUrl));
                        }
                    }
                    // persist the list
                    ObjectStore.getInstance().save(
                        buffer.toString().trim(), products);
                    // Scheduled even when every entry was a search title and the saved Vector is
                    // empty.
                    AppContext.getInstance().callSerially(new CategoryResponseRunnable(this));
                } else {
                    System.out
                            .println("Handle if data is null");
                }

            } catch (JsonException e) {
                // A parse failure is only printed: nothing is saved and no runnable is scheduled.
                e.printStackTrace();
            }

            return;

        } else {
            // the response is not json
            System.out.println("Not a JSON response, handle it");
            // A non-JSON or empty body is dropped without saving or scheduling anything.
            sb.delete(0, sb.length());
        }

    }

    // Accessors used by the tasks scheduled after a response
    static StringBuffer getBuffer(CategoryResponseHandler handler) {
        return handler.buffer;
    }

    static String getLanguage(CategoryResponseHandler handler) {
        return handler.language;
    }

    static HomeScreen getOwner(CategoryResponseHandler handler) {
        return handler.owner;
    }
}
