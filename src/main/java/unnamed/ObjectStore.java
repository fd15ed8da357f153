package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Stores objects persistently and caches them in memory.
 */
public final class ObjectStore {

	/**
	 * Per-key in-memory copies. save() and load() keep it in step with persistent storage.
	 */
	private ObjectCache store = new ObjectCache();
	private static ObjectStore instance;

	/**
	 * ObjectStore Constructor
	 */
	public ObjectStore() { }
	
	/**
	 * Initializes the global ObjectStore
	 * 
	 * @param uID unused
	 */
	public static void init(Object uID) {
		// Replaces any existing instance, which drops its cache. The argument is ignored.
		instance = new ObjectStore();
	}

	/**
	 * Checks if an instance of this class is initialized
	 * 
	 * @return True - if the instance is initialized, false if not.
	 */
	public static boolean isInitialized() {
		return instance != null;
	}
	
	/**
	 * Returns an instance of this class
	 * 
	 * @return ObjectStore - an instance of this store
	 */
	public static ObjectStore getInstance() {
		return instance;
	}

	/**
	 * Deletes a store from persistent storage
	 * 
	 * @param file - the filename
	 */
	public final void delete(String file) {
		// Removes the persisted copy first, then the cached entry, so a later load() cannot return
		// the stale object.
		Storage.getInstance().deleteStore(file);
		store.remove(file);
	}

	/**
	 * Flush an object to be persisted to storage
	 * 
	 * @param file - the filename
	 * @param obj - the object to be persisted
	 * 
	 * @return value that indicates whether the object has been persisted.
	 */
	public final boolean save(String file, Object obj) {
		DataOutputStream str = null;
		boolean result;
		
		// The cache is updated before writing, so load() returns obj from memory even when the
		// write below fails.
		store.put(file, obj);
		
		try {
			str = new DataOutputStream(Storage.getInstance().openNamedOutput(file));
			Serializer.write(obj, str);
			str.close();
			result = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// On failure the partial store is deleted and false is returned, but the cached obj
			// stays.
			Storage.getInstance().deleteStore(file);
			Storage.getInstance().close(str);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Loads from the persistent storage the object that resides in the file
	 * 
	 * @param file - the file that references the object
	 * @return the object that's associated with the file, or null
	 */
	public final Object load(String file) {
		DataInputStream in = null;
		Object result;
		
		// check if its already loaded
		if ((result = store.get(file)) != null) {
			return result;
		}
		try {
			// doesnt exist
			if (!Storage.getInstance().exists(file)) {
				return null;
			}
			in = new DataInputStream(Storage.getInstance().openNamedInput(file));
			result = Serializer.read(in);
			// Only a successful read is cached. A missing or unreadable store yields null.
			store.put(file, result);
			Storage.getInstance().close(in);
		} catch (Exception ex) {
			Storage.getInstance().close(in);
			return null;
		}
		return result;
	}
}
