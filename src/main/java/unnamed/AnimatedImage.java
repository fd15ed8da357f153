/*
 * Decodes and plays a paletted animation built on an indexed base image. read takes the palette,
 * size, frame count, period, loop flag and base pixels from the stream, then builds each further
 * frame either as full pixels or as replacement rows over the last full frame. animate sets
 * frameIndex from elapsed wall-clock time, and paint draws either the base image or the current
 * frame row by row through the palette. scaled rebuilds the base and frames at a new size, and
 * setSize adopts those frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedImage extends IndexedImage implements Animation {

  /**
   * Holds frameCount - 1 entries; the first frame in the stream is the base image itself.
   */
  private AnimFrame[] frames;

  // 0 shows the base image; otherwise frames[frameIndex - 1] is shown.
  private int frameIndex;

  /**
   * Length of one full cycle in milliseconds, never below 1.
   */
  private int period;

  /**
   * Stays 0 until the first animate call records the clock.
   */
  private long startTime;

  private boolean looping;

  private AnimatedImage(final int width,final int height,final int[] palette,final byte[] pixelIndices) {
    super(width,height,palette,pixelIndices);
  }

  public static AnimatedImage read(final DataInputStream dis) throws IOException {
    // Load palette
    final int[] palette = new int[dis.readByte() & 0xff];
    for(int i = 0; i < palette.length; ++i) {
      palette[i] = dis.readInt();
    }

    final int width = dis.readShort();

    final int height = dis.readShort();

    final int frameCount = dis.readByte() & 0xff;

    // period is clamped to at least 1 because animate takes time modulo period.
    final int period = Math.max(1,dis.readInt());

    final boolean looping = dis.readBoolean();

    // Load first frame
    byte[] pixelIndices = new byte[width * height];
    dis.readFully(pixelIndices);

    final AnimatedImage image = new AnimatedImage(width,height,palette,pixelIndices);
    // A frame count of 0 makes this length negative, and the allocation throws.
    image.frames = new AnimFrame[frameCount - 1];
    image.period = period;
    image.looping = looping;
    int totalDelay = 0;

    byte[] lastFrame = pixelIndices;
    final Vector dataIndices = new Vector();
    final Vector dataRows = new Vector();

    // Load other frames
    for(int i = 1; i < frameCount; ++i) {
      // Delays add up, so each frame stores its start time within the cycle; per-frame delays of
      // 100 and 50 give start times of 100 and 150.
      totalDelay += dis.readInt();
      if(dis.readBoolean()) {
        // New full frame
        pixelIndices = new byte[width * height];
        dis.readFully(pixelIndices);
        image.frames[i - 1] = new AnimFrame(totalDelay,pixelIndices);
        lastFrame = pixelIndices;
        // A full frame becomes the new base for later delta frames, and the rows gathered so far
        // are dropped.
        dataRows.removeAllElements();
        dataIndices.removeAllElements();
      }
      else {
        // Delta frame: changed rows on top of the last full frame
        final boolean useLastFrame = dis.readBoolean();
        // Row records continue until an index of -1; each holds width bytes.
        for(int index = dis.readShort(); index != -1; index = dis.readShort()) {
          final byte[] newDataRow = new byte[width];
          dis.readFully(newDataRow);
          final Integer rowIndex = new Integer(index);
          int replacement = 0;
          // A later row with the same index replaces the earlier one, so the vectors keep one row
          // per index, gathered over every delta frame since the last full frame.
          if((replacement = dataIndices.indexOf(rowIndex)) >= 0) {
            // Remove replacement
            dataIndices.removeElementAt(replacement);
            dataRows.removeElementAt(replacement);
          }
          dataIndices.addElement(rowIndex);
          dataRows.addElement(newDataRow);
        }
        image.frames[i - 1] = new AnimFrame(totalDelay,lastFrame,dataIndices,dataRows,useLastFrame);
      }
    }

    return image;
  }

  public final boolean animate() {
    // The first call only starts the clock and reports no change.
    if(startTime == 0) {
      startTime = System.currentTimeMillis();
      return false;
    }

    // Looping wraps time into the range 0 to period - 1; a non-looping animation stops changing
    // once the time passes period.
    int currentTime = (int)(System.currentTimeMillis() - startTime);
    if(looping) {
      currentTime %= period;
    }
    else if(currentTime > period) {
      // No more frames
      return false;
    }

    // Reaching this index means the last entry is showing. It returns to the base image when time
    // wraps below that entry's start; with period 1000 and a last start of 800, a time of 1050
    // becomes 50, which is below 800, so frameIndex resets.
    if(frameIndex == frames.length) {
      // Return to the beginning of the table
      if(currentTime >= period || currentTime < frames[frames.length - 1].getDelay()) {
        frameIndex = 0;
        return true;
      }
    }
    else if(currentTime >= frames[frameIndex].getDelay()) {
      ++frameIndex;
      if(frameIndex > frames.length + 1) {
        frameIndex = 0;
      }
      return true;
    }
    return false;
  }

  public final void paint(final Graphics g) {
    paint(g,g.getTarget(),0,0);
  }

  protected final void paint(final Graphics gfx,final Object caller,final int x0,final int y0) {
    if(frameIndex == 0) {
      super.paint(gfx,caller,x0,y0);
    }
    else {
      final int width = getWidth();
      // The row buffer is shared and grows only when the image gets wider.
      if(rowBuffer == null || rowBuffer.length < width) {
        rowBuffer = new int[width];
      }

      // The clip is turned into image-local rows so only visible rows are drawn; with y0 10, a
      // clip from 20 to 50 and height 100, rows 10 to 39 are drawn.
      final int clipTop = gfx.getClipY();
      final int clipBottom = clipTop + gfx.getClipHeight();

      int localClipTop = 0;
      int localClipBottom = getHeight();

      if(clipTop > y0) {
        localClipTop = clipTop - y0;
      }
      
      if(clipBottom < y0 + getHeight()) {
        localClipBottom = clipBottom - y0;
      }

      final byte[] indices = AnimFrame.pixelsOf(frames[frameIndex - 1]);
      final int[] palette = this.palette;

      for(int y = localClipTop; y < localClipBottom; ++y) {
        // A replacement row from the frame takes priority over the frame's full pixel array.
        final byte[] dataRow = AnimFrame.rowPixels(frames[frameIndex - 1],y);
        if(dataRow != null) {
          for(int x = 0; x < width; ++x) {
            final int e = dataRow[x] & 0xff;
            rowBuffer[x] = palette[e];
          }
        }
        else {
          final int offset = y * width;
          for(int x = 0; x < width; ++x) {
            final int e = indices[x + offset] & 0xff;
            rowBuffer[x] = palette[e];
          }
        }
        gfx.drawPixels(rowBuffer,0,x0,y0 + y,width,1,true);
      }
    }
  }

  public final void setSize(int width,int height) {
    // The scaled copy is made before the superclass changes the size, and only its frames are
    // taken over.
    AnimatedImage scaledImage = (AnimatedImage)scaled(width,height);
    super.setSize(width,height);
    this.frames = scaledImage.frames;
  }

  public final Image scaled(final int width,final int height) {
    final int oldWidth = getWidth();
    final int oldHeight = getHeight();
    if(oldWidth == width && oldHeight == height) {
      return this;
    }

    // The base is scaled once. Consecutive frames sharing the same pixel array by reference reuse
    // the array scaled last.
    byte[] frameIndices = pixelIndices;
    byte[] scaledIndices = scaleBytes(frameIndices,width,height);

    AnimatedImage scaled = new AnimatedImage(width,height,palette,scaledIndices);
    scaled.looping = looping;
    scaled.period = period;
    scaled.startTime = startTime;
    scaled.frameIndex = frameIndex;

    scaled.frames = new AnimFrame[frames.length];
    scaledIndices = scaled.pixelIndices;

    // Scale steps in 16.16 fixed point; shrinking a width from 100 to 50 gives (100 << 16) / 50 =
    // 131072, that is 2.0.
    final int dy = (oldHeight << 0x10) / height;
    final int dx = (oldWidth << 0x10) / width;

    for(int i = 0; i < frames.length; ++i) {
      final byte[] nextIndices = AnimFrame.pixelsOf(frames[i]);
      if(nextIndices != frameIndices) {
        // Compute scaled frame and cache this value
        scaledIndices = scaleBytes(nextIndices,width,height);
        frameIndices = nextIndices;
      }
      scaled.frames[i] = new AnimFrame(frames[i].getDelay(),scaledIndices,frames[i],dx,dy,width,height);
    }

    return scaled;
  }

  public final boolean isAnimated() {
    return true;
  }

  /**
   * Returns null while the base image shows. Otherwise it returns a full-width band from startRow
   * to endRow of the entry chosen here; the last index uses the first entry.
   */
  final Rectangle currentFrameClip() {
    int frameIndex = this.frameIndex;
    if(frameIndex == 0) {
      return null;
    }

    if(frameIndex == frames.length) {
      frameIndex = 0;
    }
    return new Rectangle(0,frames[frameIndex].startRow,new Dimension(getWidth(), frames[frameIndex].endRow - frames[frameIndex].startRow));
  }

}
