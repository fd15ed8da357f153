package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and the device id the server gave at registration.
 */
public final class DeviceIdentity {
    private final MIDlet midlet;
    private String deviceId;

    public DeviceIdentity(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** The id set by setDeviceId, else the one registration stored under "imei", else null. */
    public String getDeviceId() {
        if (deviceId == null && Storage.getInstance().exists("imei")) {
            deviceId = (String) ObjectStore.getInstance().load("imei");
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Object getMidlet() {
        return midlet;
    }
}
