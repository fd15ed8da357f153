/*
 * Holds application settings read from a tf.properties file under the resource path, with the file
 * chosen by screen width, and exposes them through static getters. getInstance and then load must
 * run before any getter, because each getter goes through lookup on the shared instance's pair
 * list. The getters then convert the string to an int, long or boolean.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class AppProperties {

	private StringBuffer propertiesPath = null;
	
	private Vector properties;
	
	private static AppProperties instance;

	private AppProperties() {
		propertiesPath = new StringBuffer();
		propertiesPath.append(ResourceManager.getInstance().getPathChars());
		// Chosen by width alone, so 240 or less gives qvga: a 320x240 screen reads vga properties
		// even though AppMidlet picks qvga resources for it.
		if (AppContext.getInstance().getWidth() <= 240) {
			propertiesPath.append("/qvga/tf.properties");
		} else {
			propertiesPath.append("/vga/tf.properties");
			
		}
	}

	public final void load() throws IOException {
		properties = new Vector(2);
		Dialog.loadProperties(propertiesPath.toString(), properties);

	}
	
	/**
	 * Lowercases the name and scans the pairs in order, returning the first value whose key
	 * matches exactly, or null. So "tfj.Vserv.url" looks up "tfj.vserv.url", and stored keys must
	 * be lowercase to match.
	 */
	private static String lookup(String name) {
		
		// Just a precaution, may cost cpu cycles
		if ((AppProperties.instance == null) || (null == AppProperties.instance.properties) ) {
			throw new NullPointerException("ApplicationProperties:: " + new String(AppProperties.instance.propertiesPath) + " class either not initialized or not properly loaded.");
		}	
		
		int count = -1;
		
		int size = AppProperties.instance.properties.size(); 
		
		String key = name.toLowerCase();
		String value = null;
		KeyValuePair pair = null;
		
		while ( (value == null) && (size > ++count)) {
			pair = (KeyValuePair)AppProperties.instance.properties.elementAt(count);
			
			if (0 == key.compareTo((String)pair.getKey())) {
				value = (String)pair.getValue();
			}
		}
		
		return value;
	}
	
	// this will depend on the value of tags that will be loaded from properties file, hence can't be done at compile time
	public static String getConnectionUrl() {

		StringBuffer connUrl = new StringBuffer();
		connUrl.append(lookup("tfj.connection.protocol")).append(lookup("tfj.server.ip")).append(lookup("tfj.server.servlet"));
		
		return connUrl.toString();
	}

	public static int getQuantum() {

		return Integer.parseInt(lookup("tfj.device.quantum.pv"));
	}

	public static int getSource() {

		return Integer.parseInt(lookup("tfj.device.source"));
	}

	public final static AppProperties getInstance() {
		if (instance == null) {
			instance = new AppProperties();
		}
		return instance;
	}

	public static String getVersionSuffix() {

		return lookup("tfj.midlet.versionsuffix");
	}

	/**
	 * Accepts "true" in any case, unlike isVservTestMode, which needs exactly "true".
	 */
	public static boolean is3GEnabled() {
		if (0 == lookup("tfj.midlet.3genabled").toUpperCase().compareTo("TRUE"))
			return true;
		
		return false;
	}

	/**
	 * Reads the count first, then numbered keys from 1: a count of 2 reads tfj.ad.source1 and
	 * tfj.ad.source2. A missing key makes parseInt throw NumberFormatException.
	 */
	public static int[] getAdSources() {
		
		String count = lookup("tfj.ad.sources");
		
		int[] ads = new int[Integer.parseInt(count)];
		
		for ( int index = 0; index < Integer.parseInt(count); ++index)
			ads[index] = Integer.parseInt(lookup("tfj.ad.source" + (index + 1)));

		return ads;
	}

	public static int getTotalPageAds() {
		return Integer.parseInt(lookup("tfj.total.page.ads"));
	}

	public static long getAdDuration() {
		return Long.parseLong(lookup("tfj.ad.duration"));
	}

	public static String getPublisherId() {
		
		return lookup("tfj.mobgold.publisherid");
	}
	public static boolean isVservTestMode(){
		if("true".equals(lookup("tfj.vserv.testMode")))
				return true;
		else
			return false;
	}
	public static int getVservPublisherId(){
		return Integer.parseInt(lookup("tfj.vserv.publisherId"));
	}
	public static String getVservUrl(){
		return lookup("tfj.Vserv.url");
	}
}
