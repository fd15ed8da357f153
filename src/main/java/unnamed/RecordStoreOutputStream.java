/*
 * Streams bytes into a series of RMS record stores, each named by a letter suffix followed by the
 * slot number, such as "A3", then "B3". The constructor first deletes the slot's existing stores.
 * Written bytes collect in memory, and each non-empty flush saves them as one record in a new
 * store, then advances the suffix. close flushes the remaining bytes and drops the buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStoreOutputStream extends OutputStream {
	private short slot;
	private char nextSuffix;
	private ByteArrayOutputStream buffer;
	private final RecordStorage owner;

	public RecordStoreOutputStream(RecordStorage owner, short slot) {
		this.owner = owner;
		nextSuffix = 'A';
		this.slot = slot;
		try {
			// The catch sits outside the loop, so deletion stops at the first store that cannot be
			// deleted, such as a missing one, and suffix 'Z' is never deleted here.
			for (char suffix = 'A'; suffix < 'Z'; suffix++) {
				RecordStore
						.deleteRecordStore(new StringBuffer().append("")
								.append(suffix).append(slot).toString());
			}
		} catch (RecordStoreException e) {
		}
		buffer = new ByteArrayOutputStream();
	}

	public final void close() throws IOException {
		flush();
		buffer = null;
	}

	public final void flush() throws IOException {
		byte[] data;
		RecordStore recordStore;
		if (buffer != null && (data = buffer.toByteArray()).length > 0) {
			recordStore = null;
			try {
				(recordStore = RecordStore.openRecordStore(new StringBuffer()
						.append("").append(nextSuffix).append(slot).toString(),
						true)).addRecord(data, 0, data.length);
				recordStore.closeRecordStore();
				// After 'Z' the suffix continues at lowercase 'a'.
				if (nextSuffix == 'Z')
					nextSuffix = 'a';
				else
					nextSuffix++;
				buffer.reset();
			} catch (RecordStoreException e) {
				e.printStackTrace();
				// recordStore is still null here if opening the store failed.
				owner.close(recordStore);
				throw new IOException(e.toString());
			}
		}
	}

	public final void write(byte[] b) throws IOException {
		buffer.write(b);
		// Once the buffer holds more than 32536 bytes, it is written out as one record.
		if (buffer.size() > 32536)
			flush();
	}

	public final void write(byte[] b, int off, int len) throws IOException {
		buffer.write(b, off, len);
		if (buffer.size() > 32536)
			flush();
	}

	public final void write(int b) throws IOException {
		buffer.write(b);
		if (buffer.size() > 32536)
			flush();
	}
}
