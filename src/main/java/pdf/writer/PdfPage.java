/*
 * Builds a content stream with width size[0] and height size[1] and registers it with the document
 * through addPage straight away, so constructing a page is what makes it the open page.
 */
package pdf.writer;

import java.io.IOException;

/**
 * A page of the document; it becomes the open page, written out when the next page starts or
 * the document closes.
 */
public class PdfPage extends PdfContentStream {
    /**
     * @param size width and height of the page
     */
    public PdfPage(PdfDocument document, float[] size) throws IOException {
        super(document, size[0], size[1]);
        document.addPage(this);
    }
}
