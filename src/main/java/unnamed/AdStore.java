package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The ad stored with the MIDlet suite: the PNG resource named by its Ad-Image attribute and the
 * id in its Ad-Id attribute.
 */
final class AdStore {

	/**
	 * Returns {Image, adId}, or an empty Vector when the suite stores no ad or its image cannot
	 * be read (AdLoader counts that as a failure).
	 */
	static Vector readAds(MIDlet midlet) {
		Vector ad = new Vector(2);
		String resource = midlet.getAppProperty("Ad-Image");
		if (resource != null) {
			try {
				ad.addElement(Image.createImage(resource));
				ad.addElement(midlet.getAppProperty("Ad-Id"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ad;
	}
}
