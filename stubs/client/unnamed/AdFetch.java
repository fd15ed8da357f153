package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network SDK's synchronous banner fetch; the real SDK is outside this
 * project. It asks the stand-in server, GET B+"adfetch?pub=<publisherId>&last=<lastAdId>", for one
 * ad: the PNG body is the image and the X-Ad-Link header its text, the ad's click-through link. The
 * app hands that text back as the last ad; the server names an ad by the link's last segment, its
 * id. getStatus() is 1 on any failure.
 */
final class AdFetch {

	private int status = 1;

	private String text;

	private Image image;

	AdFetch(String publisherId, String lastAdId) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(AppProperties.getConnectionUrl()
					+ AppProperties.getSource() + "/" + AppProperties.getVersionSuffix()
					+ "/adfetch?pub=" + publisherId + "&last=" + lastAdId.substring(lastAdId.lastIndexOf('/') + 1));
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				in = connection.openInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				byte[] data = body.toByteArray();
				image = Image.createImage(data, 0, data.length);
				text = connection.getHeaderField("X-Ad-Link");
				status = 0;
			}
		} catch (Exception e) {
			System.out.println("AdFetch failed: " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
			}
		}
	}

	int getStatus() {
		return status;
	}

	String getText() {
		return text;
	}

	Image getImage() {
		return image;
	}
}
