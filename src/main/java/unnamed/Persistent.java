package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class Serializer can store: registered with Serializer.registerClass under getTypeName(), and
 * rebuilt through its no-argument constructor, then read().
 */
public interface Persistent {
    void write(DataOutputStream out) throws IOException;

    void read(DataInputStream in) throws IOException;

    String getTypeName();
}
