/*
 * Downloads the language list over HTTP, saves it locally and refreshes the owning LanguageScreen.
 * parseResponse reads the whole body as text and requires it to start with '{'. It then reads
 * "languages.language" as an array or, failing that, as a single object. Each entry becomes a
 * LanguageEntry in a Vector saved under "language", and any stored "<name>categories" entry is
 * deleted. A ReloadTask is then posted so the owner's refresh runs through AppContext. onError
 * handles SecurityException itself and passes other errors to the base handler.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class LanguageListLoader
extends HttpRequest
{
    private final LanguageScreen owner;

    LanguageListLoader(LanguageScreen owner) {
        this.owner = owner;
    }

    @Override
    protected final void onError(Exception e) {
        if (e instanceof SecurityException) {
            // A denied-access error shows this dialog and returns, so the base error handling does
            // not run for it.
            Dialog.show("Application was denied access,please restart the application", new AccessDeniedCommand(this, "Ok"), new Command(""));
            return;
        }
        super.onError(e);
    }

    @Override
    protected final void parseResponse(InputStream inputStream) throws IOException {
        int n;
        StringBuffer stringBuffer = new StringBuffer();
        // The body is read as UTF-8.
        final InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
        // Reads one char at a time until -1, so the whole body is held in the buffer before
        // parsing.
        while ((n = reader.read()) != -1) {
            stringBuffer.append((char)n);
        }
        inputStream.close();
        // An empty body, or one whose first char is not '{', returns without saving anything or
        // refreshing the owner.
        if (stringBuffer.length() == 0 || stringBuffer.charAt(0) != '{') {
            System.out.println("Not a JSON response, handle it");
            stringBuffer.delete(0, stringBuffer.length());
            return;
        }
        try {
            JsonObject json = new JsonObject(stringBuffer.toString());
            stringBuffer.delete(0, stringBuffer.length());
            JsonArray jsonArray;
            try {
                // getArray throws JsonException when "language" holds one object rather than an
                // array; the catch below handles that single-entry case.
                jsonArray = json.getObject("languages").getArray("language");
            }
            catch (JsonException e) {
                // a single language comes as an object instead of an array
                JsonObject language = json.getObject("languages").getObject("language");
                // The "language" output is opened and closed before the new list is saved, both
                // here and in the array path.
                Storage.getInstance().close(Storage.getInstance().openNamedOutput("language"));
                Vector vector = new Vector(1, 1);
                String name = language.getString("name");
                String url = language.getString("url");
                vector.addElement(new LanguageEntry(name, url));
                // For a language named "Hindi" the key is "Hindicategories", which is deleted when
                // it exists in storage.
                String key = name + "categories";
                if (Storage.getInstance().exists(key)) {
                    ObjectStore.getInstance().delete(name + "categories");
                }
                ObjectStore.getInstance().save("language", vector);
                // Refresh is posted through AppContext rather than called directly; ReloadTask
                // calls the owner's refresh when run.
                AppContext.getInstance().post(new ReloadTask(getOwner(this)));
                return;
            }
            if (jsonArray == null || jsonArray.size() < 0) {
                System.out.println("Handle if data is null");
                return;
            }
            Storage.getInstance().close(Storage.getInstance().openNamedOutput("language"));
            Vector vector = new Vector(1, 1);
            for (int i = 0; i < jsonArray.size(); ++i) {
                String name = jsonArray.getItem(i).getString("name");
                String url = jsonArray.getItem(i).getString("url");
                vector.addElement(new LanguageEntry(name, url));
                String key = name + "categories";
                if (!Storage.getInstance().exists(key)) continue;
                ObjectStore.getInstance().delete(name + "categories");
            }
            ObjectStore.getInstance().save("language", vector);
            AppContext.getInstance().post(new ReloadTask(getOwner(this)));
            return;
        }
        catch (JsonException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Static accessor so other classes can reach the private owner.
     */
    static LanguageScreen getOwner(LanguageListLoader loader) {
        return loader.owner;
    }
}
