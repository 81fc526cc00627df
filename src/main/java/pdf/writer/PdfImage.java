/*
 * Reads a PNG stream chunk by chunk, joins its IDAT data, and inflates and unfilters it into raw
 * 8-bit samples. It then splits the samples into a colour plane and, for colour types with alpha,
 * a separate one-byte-per-pixel mask plane; palette indices are expanded to RGB. All writing to
 * the document happens in the constructor: the mask stream is written first, then the image
 * stream, and the image is registered with addImage. After that, setPosition and writeTo only emit
 * a drawing command that refers to the image by the returned name.
 */
package pdf.writer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A PNG image (8 bits per sample, not interlaced) written to the document as an image XObject
 * when it is made, its alpha channel as a soft mask; writeTo places it on a page.
 */
public class PdfImage {
    /**
     * Resource name returned by document.addImage; writeTo puts it after "/" in the Do operator.
     */
    private final String name;
    /**
     * Size on the page in page units: pixel count times scale, fixed at construction.
     */
    private final float width;
    private final float height;
    /**
     * Top left corner in page coordinates; stays 0 until setPosition is called.
     */
    private float x;
    private float y;

    /**
     * @param scale page units per pixel
     */
    public PdfImage(PdfDocument document, InputStream png, int scale) throws IOException {
        // DataInputStream reads big-endian values, which matches how PNG stores chunk lengths and
        // types.
        DataInputStream in = new DataInputStream(png);
        // The first eight bytes must be the PNG signature; anything else is rejected before any
        // chunk is parsed.
        if (in.readLong() != 0x89504E470D0A1A0AL) {
            throw new IOException("not a PNG image");
        }
        // These keep their zero or null values unless an IHDR or PLTE chunk sets them.
        int columns = 0;
        int rows = 0;
        int colorType = 0;
        byte[] palette = null;
        // The zlib stream may be split across several IDAT chunks and only decodes once they are
        // joined in order.
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // A chunk is a length, a four-byte type, the data and a CRC; types not handled below are
        // read and dropped. A stream that ends before IEND makes readInt throw EOFException.
        while (true) {
            int length = in.readInt();
            int type = in.readInt();
            byte[] chunk = new byte[length];
            in.readFully(chunk);
            // Consumes the four-byte CRC so that the next read starts at the next chunk's length.
            in.readInt();
            if (type == 0x49484452) { // IHDR
                // IHDR layout: width at offset 0, height at 4, bit depth at 8, colour type at 9,
                // interlace method at 12.
                columns = readInt(chunk, 0);
                rows = readInt(chunk, 4);
                colorType = chunk[9];
                // Only one byte per sample with rows stored in order fits the unfilter and split
                // steps below.
                if (chunk[8] != 8 || chunk[12] != 0) {
                    throw new IOException("unsupported PNG: bit depth " + chunk[8] + ", interlace " + chunk[12]);
                }
            } else if (type == 0x504C5445) { // PLTE
                // The palette is RGB triples, so entry k starts at byte 3k.
                palette = chunk;
            } else if (type == 0x49444154) { // IDAT
                compressed.write(chunk);
            } else if (type == 0x49454E44) { // IEND
                break;
            }
        }
        // Samples per pixel by colour type: 2 (RGB) has 3, 4 (gray and alpha) has 2, 6 (RGBA) has
        // 4, and 0 (gray) or 3 (palette index) has 1.
        int channels = colorType == 2 ? 3 : colorType == 4 ? 2 : colorType == 6 ? 4 : 1;
        int stride = columns * channels;
        // Each row is preceded by one filter byte, hence (stride + 1) * rows. For example, a 10 x
        // 2 RGBA image inflates to 41 * 2 = 82 bytes and unfilters to 80.
        byte[] pixels = unfilter(inflate(compressed.toByteArray(), (stride + 1) * rows), stride, rows, channels);

        boolean gray = colorType == 0 || colorType == 4;
        boolean alpha = colorType == 4 || colorType == 6;
        // A palette image expands to RGB, so only types 0 and 4 keep one colour sample.
        int colors = gray ? 1 : 3;
        byte[] color = new byte[columns * rows * colors];
        byte[] mask = alpha ? new byte[columns * rows] : null;
        // For pixel i of an RGBA image, bytes 4i to 4i+2 go to color[3i..3i+2] and byte 4i+3 goes
        // to mask[i]; the alpha sample is always last in the pixel.
        for (int i = 0; i < columns * rows; i++) {
            if (colorType == 3) {
                System.arraycopy(palette, 3 * (pixels[i] & 0xff), color, 3 * i, 3);
            } else {
                System.arraycopy(pixels, i * channels, color, i * colors, colors);
            }
            if (alpha) {
                mask[i] = pixels[i * channels + channels - 1];
            }
        }
        String image = "/Type /XObject /Subtype /Image /Width " + columns + " /Height " + rows
                + " /BitsPerComponent 8 /ColorSpace " + (gray ? "/DeviceGray" : "/DeviceRGB");
        if (alpha) {
            // The mask goes first because the image dictionary needs its object number, returned
            // by writeStream, for the /SMask reference.
            int softMask = document.writeStream("/Type /XObject /Subtype /Image /Width " + columns + " /Height " + rows
                    + " /BitsPerComponent 8 /ColorSpace /DeviceGray", mask, true);
            image += " /SMask " + softMask + " 0 R";
        }
        this.name = document.addImage(document.writeStream(image, color, true));
        // scale is an int, so each pixel covers a whole number of page units.
        this.width = columns * scale;
        this.height = rows * scale;
    }

    /** The top left corner of the image on the page. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * q and Q keep the cm from affecting later content. For example, a 20 x 10 image at (5, 7)
     * gets matrix 20 0 0 -10 5 17, which maps the unit square's top edge (v = 1) to y 7 and its
     * bottom edge to y 17.
     */
    public void writeTo(PdfContentStream stream) throws IOException {
        // The image's first row is at the top of its unit square; the page's y axis points down.
        stream.write("q " + PdfContentStream.number(width) + " 0 0 " + PdfContentStream.number(-height) + " "
                + PdfContentStream.number(x) + " " + PdfContentStream.number(y + height) + " cm /" + name + " Do Q\n");
    }

    /**
     * Inflates into a buffer of exactly size bytes and stops when the buffer is full or the zlib
     * stream ends; any trailing input beyond size is ignored. The finally block releases the
     * Inflater's native memory on every path.
     */
    private static byte[] inflate(byte[] data, int size) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] result = new byte[size];
        try {
            int done = 0;
            while (done < size && !inflater.finished()) {
                int n = inflater.inflate(result, done, size - done);
                // If inflate returns 0 because input or a preset dictionary is missing, no further
                // progress is possible, and without this check the loop would spin forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated PNG data");
                }
                done += n;
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return result;
    }

    /** Undoes the PNG row filters (none, sub, up, average, Paeth). */
    private static byte[] unfilter(byte[] data, int stride, int rows, int bpp) throws IOException {
        byte[] result = new byte[stride * rows];
        for (int row = 0; row < rows; row++) {
            // The byte is signed, so a value above 127 becomes negative and falls to the default
            // case.
            int filter = data[row * (stride + 1)];
            int in = row * (stride + 1) + 1;
            int out = row * stride;
            for (int i = 0; i < stride; i++) {
                int raw = data[in + i] & 0xff;
                // Left is bpp bytes back, which is the same sample of the previous pixel.
                int left = i >= bpp ? result[out + i - bpp] & 0xff : 0;
                int up = row > 0 ? result[out + i - stride] & 0xff : 0;
                int upLeft = row > 0 && i >= bpp ? result[out + i - stride - bpp] & 0xff : 0;
                switch (filter) {
                    case 0: break;
                    case 1: raw += left; break;
                    case 2: raw += up; break;
                    // Both values are non-negative, so integer division floors the average as the
                    // filter requires.
                    case 3: raw += (left + up) / 2; break;
                    case 4: raw += paeth(left, up, upLeft); break;
                    default: throw new IOException("bad PNG filter " + filter);
                }
                result[out + i] = (byte) raw;
            }
        }
        return result;
    }

    /**
     * Predicts a + b - c and returns whichever of left, up and upper-left is nearest, with ties
     * going to left and then up. For example, a = 10, b = 20, c = 15 gives p = 15 and distances 5,
     * 5, 0, so the result is c.
     */
    private static int paeth(int a, int b, int c) {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        return pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
    }

    /**
     * Big-endian four-byte read; masking each byte with 0xff stops bytes of 0x80 and above from
     * sign-extending into the higher bits.
     */
    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }
}
