/*
 * Lazily created singleton that serves images, tables and themes. reload builds a ResourceLoader
 * from the static baseUrl joined with resourceName and does nothing until both are set, so callers
 * such as FavouritesScreen set the name first and then reload. getImage loads baseUrl + name
 * directly and turns to the loader only on an IOException, while getResourceTable and loadTheme
 * read the loader directly.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class ResourceManager extends ManagerBase {

	private ResourceLoader resourceLoader;
	private static ResourceManager instance;
	private String resourceName;
	private final char[] resourcePathChars;
	private Theme currentTheme;
	private static String baseUrl;

	private ResourceManager() {
		// getPathChars returns this same array, so every caller shares it.
		resourcePathChars = "/res".toCharArray();
		resourceLoader = null;
	}

	/**
	 * @return resource manager instance
	 */
	public static ResourceManager getInstance() {
		if (instance == null) {
			try {
				if (instance == null) {
					instance = new ResourceManager();
				}
				if (instance.resourceName != null) {
					instance.reload();
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}

		return instance;
	}

	public final void reload() {
		try {
			if (resourceName == null || baseUrl == null)
				return;
			resourceLoader = ResourceLoader.load(baseUrl.concat(resourceName));
			// The garbage collector is requested right after the previous loader is replaced.
			System.gc();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public final void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public static void setBaseUrl(String baseUrl) {
		ResourceManager.baseUrl = baseUrl;
	}

	/**
	 * Tries baseUrl + name directly first. Only on IOException does it use the loader; before a
	 * reload has set one, the image is null.
	 */
	public final Image getImage(String imageName) {
		Image image = null;
		if (imageName == null)
			return null;
		try {
			image = Image.load(baseUrl + imageName);
		} catch (IOException e) {
			image = resourceLoader == null ? null : resourceLoader.loadImage(imageName);
		}
		return image;
	}

	public final Hashtable getResourceTable(String path) {
		if (path == null)
			return null;
		// This needs a loaded resourceLoader, which stays null until a reload succeeds; loadTheme
		// has the same requirement.
		return resourceLoader.loadTable(path);
	}

	public final char[] getPathChars() {
		return resourcePathChars;
	}

	public final void loadTheme(String themeName) {
		currentTheme = this.resourceLoader.loadTheme(themeName);
	}

	public final Theme getTheme() {
		return currentTheme;
	}
}
