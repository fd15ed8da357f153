package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The RMS Storage. A store name maps to a short slot number: the id of the record that holds the
 * name (UTF-8) in the record store "index". The data of slot n lives in the record stores "A"+n,
 * "B"+n, ... that RecordStoreOutputStream writes and RecordStoreInputStream reads. A handle (the
 * Object arguments and results) is a store name.
 */
final class RecordStorage extends Storage {
    private static final String INDEX = "index";
    /** Store name to Integer slot, read from the index on first use. */
    private Hashtable slots;

    private synchronized Hashtable slots() {
        if (slots == null) {
            slots = new Hashtable();
            try {
                RecordStore index = RecordStore.openRecordStore(INDEX, true);
                RecordEnumeration e = index.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    int id = e.nextRecordId();
                    slots.put(new String(index.getRecord(id), "UTF-8"), new Integer(id));
                }
                e.destroy();
                index.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slots;
    }

    /** The slot of name; -1 when it has none and create is false. */
    private synchronized short slot(String name, boolean create) {
        Integer slot = (Integer) slots().get(name);
        if (slot == null && create) {
            try {
                RecordStore index = RecordStore.openRecordStore(INDEX, true);
                byte[] b = name.getBytes("UTF-8");
                slot = new Integer(index.addRecord(b, 0, b.length));
                index.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
            slots.put(name, slot);
        }
        return slot == null ? -1 : slot.shortValue();
    }

    /** The store exists from here on, empty until the stream is flushed or closed. */
    public OutputStream openNamedOutput(String name) {
        return new RecordStoreOutputStream(this, slot(name, true));
    }

    /** A store that does not exist reads as empty. */
    public InputStream openNamedInput(String name) {
        return new RecordStoreInputStream(this, slot(name, false));
    }

    public boolean exists(String name) {
        return slot(name, false) >= 0;
    }

    public synchronized void deleteStore(String name) {
        short slot = slot(name, false);
        if (slot >= 0) {
            // a new output stream deletes the slot's data stores
            new RecordStoreOutputStream(this, slot);
            slots.remove(name);
            try {
                RecordStore index = RecordStore.openRecordStore(INDEX, true);
                index.deleteRecord(slot);
                index.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String[] listStores() {
        return listNames("", null);
    }

    /** The store names that start with prefix. */
    public synchronized String[] listNames(String prefix, Object handle) {
        Vector names = new Vector();
        for (Enumeration e = slots().keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.startsWith(prefix)) {
                names.addElement(name);
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    public String[] listEntries() {
        return listStores();
    }

    /** The handle of name, or null when it does not exist and create is false. */
    public Object open(String name, boolean write, boolean create) {
        return slot(name, create) < 0 ? null : name;
    }

    public OutputStream openOutput(Object handle) {
        return openNamedOutput((String) handle);
    }

    public InputStream openInput(Object handle) {
        return openNamedInput((String) handle);
    }

    public String getName(Object handle) {
        return (String) handle;
    }

    public int getPosition(Object handle) {
        return slot((String) handle, false);
    }

    /** The number of bytes stored. */
    public int getSize(Object handle) {
        try {
            return (int) openInput(handle).skip(Long.MAX_VALUE);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Makes the store exist (empty if new), or deletes it. */
    public void setEnabled(Object handle, boolean enabled) {
        if (enabled) {
            slot((String) handle, true);
        } else {
            deleteStore((String) handle);
        }
    }

    /** Empties the store and keeps it. */
    public void clearStore(String name) {
        openNamedOutput(name);
    }

    /** Replaces the store's content with text in the given encoding. */
    public void writeRecord(Object handle, String text, String encoding) {
        try {
            OutputStream out = openOutput(handle);
            out.write(text.getBytes(encoding));
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** The store's content as text in the given encoding, or null when it cannot be read. */
    public String readString(String encoding, Object handle) {
        try {
            InputStream in = openInput(handle);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            return new String(bytes.toByteArray(), encoding);
        } catch (IOException e) {
            return null;
        }
    }

    /** Any name can be stored: names live in the index, not in record store names. */
    public boolean isSupported(String name) {
        return true;
    }

    /** A store has no name other than its own, so there is nothing to rename. */
    public void renameStore(String name) {
    }
}
