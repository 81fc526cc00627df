/*
 * Streams a PDF file out in one pass, counting bytes in position so each object's offset is known
 * for the cross-reference table. Objects get numbers from newObject, which holds a slot in offsets
 * until writeObject or writeStream records where the object starts. Pages, fonts and images add
 * objects as they go, while the catalog, page tree and shared resource dictionary keep numbers 1
 * to 3 and are written only in close, once every page, font, image and opacity state is known. All
 * pages share the one resource dictionary.
 */
package pdf.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * A PDF file written to a stream: images as they are added, each page when the next one starts,
 * fonts, the shared resources, the page tree, the catalog and the cross-reference table on
 * close.
 */
public class PdfDocument {
    /**
     * Reserved by the constructor's three newObject calls, which run before any other so these
     * numbers come out as 1, 2 and 3.
     */
    private static final int CATALOG = 1;
    private static final int PAGES = 2;
    private static final int RESOURCES = 3;

    private final OutputStream out;
    /**
     * Bytes written so far; every write to out must add to it, or later offsets and startxref
     * point to the wrong place.
     */
    private long position;
    /** Byte offset of each object, index = object number - 1. */
    private final List<Long> offsets = new ArrayList<>();
    private final List<Integer> pageObjects = new ArrayList<>();
    private final List<PdfFont> fonts = new ArrayList<>();
    private final Map<String, Integer> images = new LinkedHashMap<>();
    private final Map<String, String> graphicStates = new LinkedHashMap<>();
    /**
     * Page whose content is still being drawn; null before the first page and once finishPage has
     * written it.
     */
    private PdfPage openPage;

    public PdfDocument(OutputStream stream) throws IOException {
        this.out = stream;
        newObject();
        newObject();
        newObject();
        // The second line holds bytes above 127, which marks the file as binary.
        write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
    }

    /**
     * Writes the open page, the fonts, resources, page tree and catalog, then the
     * cross-reference table and trailer, and closes the stream.
     */
    public void close() throws IOException {
        finishPage();
        StringBuilder fontDict = new StringBuilder();
        for (PdfFont font : fonts) {
            // writeObjects writes each font's objects here, before the resource dictionary that
            // refers to them.
            fontDict.append('/').append(font.resourceName()).append(' ').append(font.writeObjects()).append(" 0 R ");
        }
        StringBuilder xobjects = new StringBuilder();
        for (Map.Entry<String, Integer> image : images.entrySet()) {
            xobjects.append('/').append(image.getKey()).append(' ').append(image.getValue()).append(" 0 R ");
        }
        StringBuilder states = new StringBuilder();
        for (Map.Entry<String, String> state : graphicStates.entrySet()) {
            states.append('/').append(state.getKey()).append(" << ").append(state.getValue()).append(" >> ");
        }
        writeObject(RESOURCES, "<< /ProcSet [/PDF /Text /ImageB /ImageC] /Font << " + fontDict + ">> /XObject << "
                + xobjects + ">> /ExtGState << " + states + ">> >>");
        StringBuilder kids = new StringBuilder();
        for (int page : pageObjects) {
            kids.append(page).append(" 0 R ");
        }
        writeObject(PAGES, "<< /Type /Pages /Kids [" + kids + "] /Count " + pageObjects.size() + " >>");
        writeObject(CATALOG, "<< /Type /Catalog /Pages " + PAGES + " 0 R >>");

        long xref = position;
        // Entry 0 is the free-list head and every entry is exactly 20 bytes; with three objects
        // the subsection header reads "0 4" and four entries follow.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) {
            table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root ").append(CATALOG)
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(table.toString());
        out.close();
    }

    /** Makes page the open one, writing the page that was open before. */
    void addPage(PdfPage page) throws IOException {
        finishPage();
        openPage = page;
    }

    private void finishPage() throws IOException {
        if (openPage == null) {
            return;
        }
        // The content goes first so its object number is known when the page dictionary is
        // written.
        int content = writeStream("", openPage.toBytes(), true);
        int page = newObject();
        writeObject(page, "<< /Type /Page /Parent " + PAGES + " 0 R /MediaBox [0 0 "
                + PdfContentStream.number(openPage.pageWidth()) + " " + PdfContentStream.number(openPage.pageHeight())
                + "] /Resources " + RESOURCES + " 0 R /Contents " + content + " 0 R >>");
        pageObjects.add(page);
        openPage = null;
    }

    /** Registers a font once and returns its resource name. */
    String addFont(PdfFont font) {
        fonts.add(font);
        // Names follow registration order: the first font is F1, the third F3.
        return "F" + fonts.size();
    }

    /** Registers an image XObject and returns its resource name. */
    String addImage(int object) {
        // Named by the count before insertion, so the first image is Im1; the object number comes
        // from the caller.
        String name = "Im" + (images.size() + 1);
        images.put(name, object);
        return name;
    }

    /**
     * Returns the name of a graphics state that sets the fill (ca) or stroke (CA) opacity to
     * alpha / 255.
     */
    String opacityState(int alpha, boolean fill) {
        String name = (fill ? "Fa" : "Sa") + alpha;
        // Deduplicated by name, so all colours with the same alpha and kind share one state; alpha
        // 128 for fill gives Fa128 with /ca 0.502.
        if (!graphicStates.containsKey(name)) {
            graphicStates.put(name, (fill ? "/ca " : "/CA ") + PdfContentStream.number(alpha / 255.0));
        }
        return name;
    }

    int newObject() {
        // -1 marks an object numbered but not yet written; the number is the list size, so
        // numbering starts at 1.
        offsets.add(-1L);
        return offsets.size();
    }

    void writeObject(int number, String body) throws IOException {
        offsets.set(number - 1, position);
        write(number + " 0 obj\n" + body + "\nendobj\n");
    }

    /**
     * Writes a stream object with the given extra dictionary entries, compressed with Flate when
     * asked, and returns its object number.
     */
    int writeStream(String entries, byte[] data, boolean compress) throws IOException {
        if (compress) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            // DeflaterOutputStream writes zlib-wrapped data, the format FlateDecode expects; close
            // flushes the last block.
            DeflaterOutputStream deflater = new DeflaterOutputStream(packed, new Deflater(Deflater.BEST_COMPRESSION));
            deflater.write(data);
            deflater.close();
            data = packed.toByteArray();
            // The filter entry goes in front, giving for a font file "/Filter /FlateDecode
            // /Length1 n".
            entries = "/Filter /FlateDecode" + (entries.isEmpty() ? "" : " ") + entries;
        }
        int number = newObject();
        offsets.set(number - 1, position);
        // Length counts the bytes of data after any compression; the newline before endstream is
        // outside it.
        write(number + " 0 obj\n<< " + entries + " /Length " + data.length + " >>\nstream\n");
        out.write(data);
        // The raw write bypasses write, so position is advanced here.
        position += data.length;
        write("\nendstream\nendobj\n");
        return number;
    }

    private void write(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes);
        position += bytes.length;
    }
}
