/*
 * Encodes a value recursively as a tag byte followed by its data, and read mirrors write tag by
 * tag, so values must be read back in the order they were written. Containers write their element
 * count before their elements. Persistent objects write their type name and then their own fields,
 * and read rebuilds them from the static name-to-class table or by loading the class by name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes a stored value as a type byte and its data: null, String, Integer, Long, Boolean, byte[],
 * Vector, Hashtable and Object[] (their elements likewise), and Persistent objects under their
 * type name, which registerClass maps back to the class.
 */
public final class Serializer {
    /**
     * Filled by registerClass; read looks a name up here before falling back to Class.forName.
     */
    private static final Hashtable classes = new Hashtable();

    public static void registerClass(String name, Class type) {
        classes.put(name, type);
    }

    public static void write(Object o, DataOutputStream out) throws IOException {
        if (o == null) {
            out.writeByte(0);
        } else if (o instanceof String) {
            out.writeByte(1);
            out.writeUTF((String) o);
        } else if (o instanceof Integer) {
            out.writeByte(2);
            out.writeInt(((Integer) o).intValue());
        } else if (o instanceof Long) {
            out.writeByte(3);
            out.writeLong(((Long) o).longValue());
        } else if (o instanceof Boolean) {
            out.writeByte(4);
            out.writeBoolean(((Boolean) o).booleanValue());
        } else if (o instanceof byte[]) {
            out.writeByte(5);
            // The length comes first so that read can allocate the array and readFully exactly
            // that many bytes; an empty array writes only the tag and a zero.
            out.writeInt(((byte[]) o).length);
            out.write((byte[]) o);
        } else if (o instanceof Vector) {
            Vector v = (Vector) o;
            out.writeByte(6);
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                write(v.elementAt(i), out);
            }
        } else if (o instanceof Hashtable) {
            Hashtable h = (Hashtable) o;
            out.writeByte(7);
            out.writeInt(h.size());
            // Each entry is written as its key, then its value, so read can pair them up again;
            // the entry order is whatever the Hashtable enumerates.
            for (Enumeration e = h.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                write(key, out);
                write(h.get(key), out);
            }
        } else if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            out.writeByte(8);
            out.writeInt(a.length);
            for (int i = 0; i < a.length; i++) {
                write(a[i], out);
            }
        } else if (o instanceof Persistent) {
            out.writeByte(9);
            // The name goes before the object's data because read needs it to create the instance,
            // which then reads the rest of the data itself.
            out.writeUTF(((Persistent) o).getTypeName());
            ((Persistent) o).write(out);
        } else {
            // Any other type, such as a Short, stops the write, and whatever enclosing containers
            // have already written stays in the stream.
            throw new IOException("cannot store a " + o.getClass().getName());
        }
    }

    /** An unknown type byte or type name throws IOException. */
    public static Object read(DataInputStream in) throws IOException {
        // Reads exactly one tag, and the switch has one case for each tag that write produces.
        int type = in.readByte();
        switch (type) {
        case 0:
            return null;
        case 1:
            return in.readUTF();
        case 2:
            return new Integer(in.readInt());
        case 3:
            return new Long(in.readLong());
        case 4:
            return new Boolean(in.readBoolean());
        case 5:
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            return b;
        case 6:
            int size = in.readInt();
            Vector v = new Vector(size);
            for (int i = 0; i < size; i++) {
                v.addElement(read(in));
            }
            return v;
        case 7:
            Hashtable h = new Hashtable();
            // Counts down from the stored size, so a count of zero or less gives an empty table.
            for (int n = in.readInt(); n > 0; n--) {
                Object key = read(in);
                h.put(key, read(in));
            }
            return h;
        case 8:
            Object[] a = new Object[in.readInt()];
            for (int i = 0; i < a.length; i++) {
                a[i] = read(in);
            }
            return a;
        case 9:
            String name = in.readUTF();
            try {
                // A class not yet loaded in this run has not registered itself: loading it does.
                Class c = (Class) classes.get(name);
                // A registered class is used as it is; otherwise the name is looked up in this
                // package. Either way the class needs an accessible no-argument constructor.
                Persistent p = (Persistent) (c != null ? c : Class.forName("unnamed." + name)).newInstance();
                p.read(in);
                return p;
            } catch (ClassNotFoundException e) {
                throw new IOException("unknown type " + name);
            } catch (InstantiationException e) {
                throw new IOException(e.toString());
            } catch (IllegalAccessException e) {
                throw new IOException(e.toString());
            }
        }
        // Reached only for a tag outside 0 to 9.
        throw new IOException("unknown type " + type);
    }
}
