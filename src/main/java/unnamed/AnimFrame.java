package unnamed;

import java.util.Vector;

/**
 * One frame of an AnimatedImage: its start time, the full palette-index array it draws from, and
 * the rows it changes on top of that array (none for a full frame).
 */
final class AnimFrame {

	/**
	 * First changed row, and the row after the last one. A full frame changes every row (0 to
	 * Integer.MAX_VALUE: its height is not known here).
	 */
	int startRow;
	int endRow;

	private final int delay;
	private final byte[] pixels;
	private int[] rowIndices = new int[0];
	private byte[][] rows;

	AnimFrame(int delay, byte[] pixels) {
		this.delay = delay;
		this.pixels = pixels;
		endRow = Integer.MAX_VALUE;
	}

	/**
	 * The vectors are copied, because AnimatedImage keeps filling them. Unchanged rows are drawn
	 * from the last full frame whatever useLastFrame says.
	 */
	AnimFrame(int delay, byte[] lastFrame, Vector indices, Vector rows, boolean useLastFrame) {
		this.delay = delay;
		this.pixels = lastFrame;
		setRows(indices, rows);
	}

	/**
	 * source scaled to width x height; dx and dy are the 16.16 source steps per scaled pixel.
	 */
	AnimFrame(int delay, byte[] scaledPixels, AnimFrame source, int dx, int dy, int width, int height) {
		this.delay = delay;
		this.pixels = scaledPixels;
		if (source.endRow == Integer.MAX_VALUE) {
			endRow = Integer.MAX_VALUE;
			return;
		}
		Vector indices = new Vector();
		Vector scaledRows = new Vector();
		for (int y = 0; y < height; y++) {
			byte[] row = rowPixels(source, (y * dy) >> 16);
			if (row != null) {
				byte[] scaled = new byte[width];
				for (int x = 0; x < width; x++) {
					scaled[x] = row[(x * dx) >> 16];
				}
				indices.addElement(new Integer(y));
				scaledRows.addElement(scaled);
			}
		}
		setRows(indices, scaledRows);
	}

	private void setRows(Vector indices, Vector rows) {
		rowIndices = new int[indices.size()];
		this.rows = new byte[rows.size()][];
		rows.copyInto(this.rows);
		for (int i = 0; i < rowIndices.length; i++) {
			rowIndices[i] = ((Integer) indices.elementAt(i)).intValue();
			startRow = i == 0 ? rowIndices[i] : Math.min(startRow, rowIndices[i]);
			endRow = Math.max(endRow, rowIndices[i] + 1);
		}
	}

	int getDelay() {
		return delay;
	}

	static byte[] pixelsOf(AnimFrame frame) {
		return frame.pixels;
	}

	/**
	 * The changed row y, or null when the frame does not change it.
	 */
	static byte[] rowPixels(AnimFrame frame, int y) {
		for (int i = 0; i < frame.rowIndices.length; i++) {
			if (frame.rowIndices[i] == y) {
				return frame.rows[i];
			}
		}
		return null;
	}
}
