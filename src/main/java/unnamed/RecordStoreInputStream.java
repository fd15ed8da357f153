/*
 * Reads the data for one slot that is spread across several record stores and replays it as a
 * single stream. The constructor opens each store in turn and appends all its records to a memory
 * buffer, stopping at the first name that cannot be opened. Every later read goes to a stream over
 * that buffer, so the whole content stays in memory from construction on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStoreInputStream extends InputStream {

    /**
     * Set only when the constructor completes; all reads and close forward to it.
     */
    private InputStream delegate;
    private int bytesRead;

    public RecordStoreInputStream(final RecordStorage storage, final short slot) {
        try {
            RecordStore recordStore = null;
            RecordEnumeration enumeration = null;
            // the data is split over record stores prefixed 'A'..'Z', then 'a' onwards
            char chunk = 'A';
            try {
                final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Store names are the letter followed by slot, so a slot of 3 opens "A3", then
                // "B3", and so on.
                recordStore = openRecordStore(new StringBuffer().append("").append(chunk).append(slot).toString());
                while (recordStore != null) {
                    // Records are enumerated with no filter, no comparator and no tracking, so
                    // they arrive in the order the store yields them. Each one is written whole to
                    // the buffer.
                    enumeration = recordStore.enumerateRecords(null, null, false);
                    while (enumeration.hasNextElement()) {
                        final byte[] record = enumeration.nextRecord();
                        buffer.write(record);
                    }
                    enumeration.destroy();
                    recordStore.closeRecordStore();
                    chunk++;
                    recordStore = openRecordStore(new StringBuffer().append("").append(chunk).append(slot).toString());
                    // When chunk reaches 'Z' it is set to the character just before 'a', so after
                    // the Z store the next increment opens the 'a' store.
                    if (chunk == 'Z') {
                        chunk = '`';
                    }
                }
                buffer.close();
                this.delegate = new ByteArrayInputStream(buffer.toByteArray());
            } catch (final RecordStoreException e) {
                e.printStackTrace();
                // Passes the handles to close and rethrows as IOException.
                storage.close(recordStore);
                storage.close(enumeration);
                throw new IOException(e.toString());
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A store that cannot be opened yields null, which ends the loop; this includes one that does
     * not exist, since create is false. If even the first store is missing, the stream is empty.
     */
    private static RecordStore openRecordStore(final String name) {
        RecordStore recordStore;
        try {
            recordStore = RecordStore.openRecordStore(name, false);
        } catch (final RecordStoreException e) {
            recordStore = null;
        }
        return recordStore;
    }

    @Override
    public final long skip(final long n) throws IOException {
        return super.skip(n);
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public final int read(final byte[] b) throws IOException {
        final int read = this.delegate.read(b);
        this.bytesRead += read;
        return read;
    }

    @Override
    public final int read(final byte[] b, final int pos, final int len) throws IOException {
        final int read = this.delegate.read(b, pos, len);
        this.bytesRead += read;
        return read;
    }

    @Override
    public final int read() throws IOException {
        ++this.bytesRead;
        return this.delegate.read();
    }

    // rethrows a checked exception from the constructor, which declares none
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
