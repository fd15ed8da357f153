/*
 * Handles the reply to a registration request. The whole body is read into text and parsed as
 * JSON, and a device id found under register.deviceid is saved under the key "imei" and passed to
 * the owning LanguageScreen. A SecurityException during the request shows a dialog that offers a
 * reload; other errors go to the superclass handler.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class RegisterResponseHandler extends HttpRequest {
	
	private final LanguageScreen owner;
	
	RegisterResponseHandler(LanguageScreen owner) {
		super();
		this.owner = owner;
	}

	protected final void onError(Exception exception) {
		if (exception instanceof SecurityException) {
			Dialog.show("Application was denied access,please restart the application",
					new ReloadAction(this, "Ok"), new Command(""));
		}
		else super.onError(exception);
	}

	protected final void parseResponse(InputStream inputStream) throws IOException {
		if(inputStream != null) {
			int readChar;
			StringBuffer jsonBuffer = new StringBuffer();
			String deviceId = null;
			// Reads until end of stream, turning each byte into one char, so the body is taken as
			// single-byte text.
			while((readChar = inputStream.read()) != -1) {
				jsonBuffer.append((char) readChar);
			}
			
			inputStream.close();
			
			// only a JSON object response is handled
			if (jsonBuffer.length() == 0 || jsonBuffer.charAt(0) != '{') {
				System.out.println("Not a JSON response, handle it");
				jsonBuffer.delete(0, jsonBuffer.length());
				return;
			}
			
			try {
				JsonObject jsonObj = new JsonObject(jsonBuffer.toString());
								
				jsonBuffer.delete(0, jsonBuffer.length());
				JsonObject obj = null;
				
				if(jsonObj.has("register")) {
					obj = jsonObj.getObject("register");
					if (obj.has("deviceid")) {
						deviceId = obj.getString("deviceid");
					}
				}
				
				// Only a non-null id is saved, but setDeviceId is still called with null when
				// register or deviceid is absent.
				if(deviceId != null) {
					Storage.getInstance().openNamedOutput("imei");
					ObjectStore.getInstance().save("imei",deviceId);
				} 
				
				this.owner.setDeviceId(deviceId);
			} catch (JsonException exception) {
				exception.printStackTrace();
			}
		}
	}
}
