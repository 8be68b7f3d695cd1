/*
 * Decodes a GIF stream into full-screen frame bitmaps. decode reads the header and logical screen,
 * then readContents walks the blocks, sending image descriptors to readFrame and extensions to the
 * graphic-control, loop-count or skipping readers. Each readFrame LZW-decodes color indices, draws
 * them over the previous frame according to that frame's disposal method, and can write a resized
 * PNG and keep the bitmap in memory. Read errors set status to 1 and stop the loops; setting the
 * volatile abort flag from another thread stops decoding. Progress goes to the listener as values
 * between 30 and 80.
 */
package app.cloud;

import android.graphics.Bitmap;

import com.fk189.fkcloud.utility.ImageUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    /**
     * 4096 entries is the largest LZW dictionary a 12-bit GIF code can address.
     */
    protected static final int MAX_STACK_SIZE = 4096;

    protected InputStream inputStream;
    /**
     * 0 means no error, 1 a read or format error, and 2 a null stream; hasError checks it for any
     * nonzero value.
     */
    protected int status;

    protected int screenWidth;
    protected int screenHeight;
    protected boolean hasGlobalColorTable;
    protected int globalColorTableSize;
    protected int bgColorIndex;
    protected int pixelAspect;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    protected int[] activeColorTable;
    protected int bgColor;
    protected int lastBgColor;
    protected int loopCount = 1;
    protected int pendingFrames = 0;

    protected int transparentIndex;
    protected byte[] indexedPixels;
    protected byte[] pixelStack;
    protected short[] prefixTable;
    protected byte[] suffixTable;
    protected Vector<GifFrame> frames;
    /**
     * 256 bytes is enough because a GIF data sub-block's length is one byte, so at most 255.
     */
    protected byte[] blockBuffer = new byte[256];
    protected int blockSize = 0;

    protected Bitmap currentFrame;
    protected Bitmap previousFrame;
    /**
     * Disposal of the frame being read; resetFrame moves it into lastDisposalMethod, which
     * composeFrame applies when drawing the next frame.
     */
    protected int disposalMethod = 0;
    protected int lastDisposalMethod = 0;
    protected boolean transparentFlag = false;
    protected int frameDelay = 0;
    protected int prevFrameLeft;
    protected int prevFrameTop;
    protected int prevFrameWidth;
    protected int prevFrameHeight;
    protected int frameCount;

    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;

    public String filePath = "";
    /**
     * Volatile so another thread can set it; the LZW loop and readContents check it and stop
     * early.
     */
    public volatile boolean abort = false;
    public boolean keepFrames = true;
    public boolean saveToFile = true;
    /**
     * readContents stops once this many frames have been decoded.
     */
    public int maxFrames = 1000;
    public int outputHeight = 8;
    public int outputWidth = 8;
    public int fileNameOffset = 0;
    public int scaleMode = 0;
    public int rotation = 0;
    public String fileNamePrefix = "";

    private ProgressListener progressListener;

    private boolean saveFrame(Bitmap bm, int index)
    {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            // The name is the prefix plus the frame index plus fileNameOffset; for example
            // filePath "/x", prefix "f", index 0 and offset 10 give "/x/f10.png".
            File file = new File(filePath + File.separator + fileNamePrefix + (index + fileNameOffset) + ".png");
            file.delete();
            File parentDir = new File(filePath);
            boolean isExists = parentDir.exists();
            if (!isExists) {
                parentDir.mkdirs();
            }

            fos = new FileOutputStream(file);

            // PNG is lossless, so Android ignores the quality value of 100.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            result = true;
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    result = false;
                }
            }
        }

        return result;
    }

    protected void decodeLzw() {
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code,
                old_code, bits, code, count, i, datum, data_size, first,
                top, bi, pi;

        // The index buffer is reused across frames and grown only when a larger frame needs more
        // room.
        if ((indexedPixels == null) || (indexedPixels.length < npix)) {
            indexedPixels = new byte[npix];
        }
        // The dictionary tables are allocated once and reused for every frame.
        if (prefixTable == null) prefixTable = new short[MAX_STACK_SIZE];
        if (suffixTable == null) suffixTable = new byte[MAX_STACK_SIZE];
        if (pixelStack == null) pixelStack = new byte[MAX_STACK_SIZE + 1];

        // The first byte is the minimum code size; for 8 it gives clear code 256, end code 257,
        // first free entry 258, a 9-bit code width and mask 511.
        data_size = readByte();
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = -1;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        // Each root code decodes to itself and has no prefix.
        for (code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        datum = bits = count = first = top = pi = bi = 0;

        for (i = 0; i < npix; ) {
            if (abort) {
                return;
            }
            // A new code is read only when no pending pixels remain on the stack; otherwise the
            // loop just pops one.
            if (top == 0) {
                // Whole bytes are added above the bits already held, low bit first, until there
                // are enough bits for one code.
                if (bits < code_size) {

                    if (count == 0) {
                        count = readBlock();
                        // A zero-length block or a read error ends the frame's data; the pixels
                        // left over are filled with index 0 below.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // A code past the next free entry, or the end code, stops decoding this frame.
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                // A clear code restores the starting code width and empties the dictionary back to
                // its root entries.
                if (code == clear) {
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = -1;
                    continue;
                }
                // The first code after a clear is always a root, so it is output directly with no
                // new dictionary entry.
                if (old_code == -1) {
                    pixelStack[top++] = suffixTable[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // A code equal to the next free entry is not in the table yet; it decodes to the
                // previous string plus that string's first character.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain and pushes suffixes in reverse, so popping the stack
                // gives pixels from left to right.
                while (code > clear) {
                    pixelStack[top++] = suffixTable[code];
                    code = prefixTable[code];
                }
                first = suffixTable[code] & 0xff;
                pixelStack[top++] = (byte) first;

                // Once the table is full, decoding stops instead of adding entries.
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // The code width grows when the free entry reaches a power of two: with width 9
                // and mask 511, reaching 512 gives width 10 and mask 1023; the cap stops it at 12
                // bits.
                if (((available & code_mask) == 0)
                        && (available < MAX_STACK_SIZE)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }
            // Pop a pixel off the pixel stack.
            top--;

            indexedPixels[pi++] = pixelStack[top];
            i++;
        }

        for (i = pi; i < npix; i++) {
            indexedPixels[i] = 0; // clear missing pixels
        }
    }

    protected boolean hasError() {
        return status != 0;
    }

    /**
     * Returns null for an index out of range; frames are stored only when keepFrames is set.
     */
    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < frames.size())) {
            im = frames.elementAt(n).image;
        }
        return im;
    }

    /**
     * Counts every decoded frame, so it can be larger than the number of stored frames when
     * keepFrames is off.
     */
    public int getFrameCount() {
        return frameCount;
    }

    public void reset() {
        status = 0;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Returns -1 at the end of the stream, following the InputStream contract; an exception sets
     * status 1 and returns 0.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = 1;
        }
        return curByte;
    }

    /**
     * Returns the final status; the stream is closed here, so the caller must not use it
     * afterwards.
     */
    public int decode(InputStream stream) {
        reset();
        if (stream != null) {
            inputStream = stream;
            readHeader();
            if (progressListener != null) {
                progressListener.onProgress(30);
            }
            if (!hasError()) {
                readContents();
                if (progressListener != null) {
                    progressListener.onProgress(80);
                }
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Reads one length byte and then that many bytes into blockBuffer, returning the count read; a
     * length of 0 or -1 reads nothing, and a short read sets status 1.
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream
                            .read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }

                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /**
     * Packs each RGB triple into an opaque ARGB int; for example the bytes FF 80 00 become
     * 0xFFFF8000. On a short read it returns null and sets status 1.
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes) {
                count = inputStream.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (n < nbytes) {
            status = 1;
        } else {
            // The table always has 256 entries, so any one-byte pixel index stays in range even
            // for smaller tables.
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    protected void readContents() {
        boolean done = false;
        while (!(done || hasError())) {
            if (abort) {
                status = 1;
                return;
            }
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readFrame();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;

                        case 0xff: // application extension
                            // The application identifier is the first 11 bytes of the extension's
                            // first sub-block.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeLoop();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;

                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                case -1: // end of stream before the trailer
                    status = 1;
                    break;

                case 0x00: // bad byte, but keep going and see what happens
                default:
                    break;
            }

            // Stops after maxFrames frames, even if more data follows.
            if (frameCount >= maxFrames)
                break;
        }
    }

    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // The disposal method is held in bits 2 to 4; for example packed 0x09 gives (0x08)>>2 = 2,
        // and bit 0 set means a transparent index follows.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        transparentFlag = (packed & 1) != 0;
        // The delay is stored in hundredths of a second, so 10 becomes 100 ms.
        frameDelay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the "GIF" prefix of the six signature bytes is checked; the version bytes are
        // ignored.
        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            bgColor = globalColorTable[bgColorIndex];
        }
    }

    protected void readFrame() {
        frameLeft = readShort(); // image position
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        // flag
        interlaced = (packed & 0x40) != 0; // 2 - interlace flag
        // 3 - sort flag
        // 4-5 - reserved
        localColorTableSize = 2 << (packed & 7); // 6-8 - local color table
        // size
        int tsave = 0;
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize); // read table
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable; // make global table active
            // When the background index is the transparent index, the background color used for
            // disposal becomes 0, which means transparent.
            if (bgColorIndex == transparentIndex) // and set background pixel
            {
                bgColor = 0; // color to transparent
            }
        }
        // The transparent entry is set to 0 for composing, so composeFrame leaves the pixel below
        // showing; the saved color is put back afterwards because the table is shared with later
        // frames.
        if (transparentFlag) {
            tsave = activeColorTable[transparentIndex]; // save original
            // transparent color
            activeColorTable[transparentIndex] = 0; // set transparent color if
            // specified
        }
        if (activeColorTable == null) {
            status = 1; // no color table defined
        }

        if (hasError()) {
            return;
        }
        decodeLzw();
        if (abort) {
            return;
        }
        skipBlocks();

        if (hasError()) {
            return;
        }

        frameCount++;
        currentFrame = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_4444);

        composeFrame(); // transfer pixel data to image

        if (saveToFile) {
            Bitmap bitmap = null;
            // Scale mode 2 goes through tileBitmap, and when outputHeight is at most 64 the frame
            // is first scaled to two thirds of its size; other modes go through fitBitmap with the
            // rotation.
            if (scaleMode == 2) {
                if (outputHeight <= 64) {
                    bitmap = ImageUtils2.scaleBitmap(currentFrame, currentFrame.getWidth() * 2 / 3, currentFrame.getHeight() * 2 / 3);
                    bitmap = ImageUtils2.tileBitmap(bitmap, outputWidth, outputHeight);
                } else {
                    bitmap = ImageUtils2.tileBitmap(currentFrame, outputWidth, outputHeight);
                }
            } else {
                bitmap = ImageUtils2.fitBitmap(currentFrame, outputWidth, outputHeight, rotation, scaleMode);
            }

            // frameCount was already incremented, so the saved file index starts at 0.
            saveFrame(bitmap, frameCount - 1);
        }

        if (progressListener != null) {
            // On every fifth frame the value is 30 + frameCount/5, so frame 25 reports 35; values
            // stop below 80, which is reached at frame 250.
            if (frameCount % 5 == 0) {
                int value = 30 + frameCount / 5;
                if (value < 80) {
                    progressListener.onProgress(value);
                }
            }
        }
        if (keepFrames) {
            frames.addElement(new GifFrame(currentFrame, frameDelay));
        }
        if (transparentFlag) {
            activeColorTable[transparentIndex] = tsave; // restore original color
        }

        // Must run after composing, since it saves this frame's geometry, disposal and bitmap for
        // the next composeFrame.
        resetFrame();
    }

    protected void readLogicalScreen() {
        // GIF sizes are little-endian 16-bit values; see readShort.
        screenWidth = readShort(); // logical screen size
        screenHeight = readShort();
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
        bgColorIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    protected void readNetscapeLoop() {
        do {
            readBlock();
            // Sub-block ID 1 carries the loop count as a 16-bit little-endian value.
            if (blockBuffer[0] == 1) {
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    protected int readShort() {
        // Low byte first: the bytes 0x2C 0x01 give 300.
        return readByte() | (readByte() << 8);
    }

    protected void resetFrame() {
        lastDisposalMethod = disposalMethod;
        prevFrameLeft = frameLeft;
        prevFrameTop = frameTop;
        prevFrameWidth = frameWidth;
        prevFrameHeight = frameHeight;
        previousFrame = currentFrame;
        lastBgColor = bgColor;
        // Clearing the control values means a frame without its own graphic control extension gets
        // no disposal, no transparency and no delay.
        disposalMethod = 0;
        transparentFlag = false;
        frameDelay = 0;
        localColorTable = null;
    }

    protected void composeFrame() {
        // The canvas starts as all zeros, which is fully transparent, and stays blank when the
        // previous disposal is 0.
        int[] dest = new int[screenWidth * screenHeight];
        if (lastDisposalMethod > 0) {
            if (lastDisposalMethod == 3) {
                // For disposal 3 the canvas goes back to the frame before the previous one; this
                // frame's index is frameCount-1, so that frame is n-1. It is null when frames are
                // not kept.
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, screenWidth, 0, 0, screenWidth,
                        screenHeight);

                // Disposal 2 fills the previous frame's rectangle with the background color, or
                // with transparent when the current frame uses transparency.
                if (lastDisposalMethod == 2) {
                    int c = 0;
                    if (!transparentFlag) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < prevFrameHeight; i++) {
                        int n1 = (prevFrameTop + i) * screenWidth
                                + prevFrameLeft;
                        int n2 = n1 + prevFrameWidth;
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every
            // 4th from 2, then every 2nd from 1. With 10 rows, source rows map to
            // 0,8,4,2,6,1,3,5,7,9.
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }

                line = iline;
                iline += inc;
            }
            line += frameTop;

            // Rows below the screen are skipped, and the row is cut off at the screen's right
            // edge.
            if (line < screenHeight) {
                int k = line * screenWidth;
                int dx = k + frameLeft; // start of row
                int dlim = dx + frameWidth; // end of row
                if (k + screenWidth < dlim) {
                    dlim = k + screenWidth; // past end of screen
                }
                int sx = i * frameWidth; // start of line in source

                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) indexedPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Color 0 (the transparent entry) leaves the pixel from the previous frame in
                    // place.
                    if (c != 0) {
                        dest[dx] = c;
                    }

                    dx++;
                }
            }
        }

        currentFrame = Bitmap.createBitmap(dest, screenWidth, screenHeight,
                Bitmap.Config.ARGB_4444);
    }

    protected void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Pairs a composed frame bitmap with its delay in milliseconds.
     */
    private class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap im, int del) {
            image = im;
            delay = del;
        }
    }
}
