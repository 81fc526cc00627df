/*
 * Collects one page's drawing operators as ISO-8859-1 bytes in memory; PdfDocument later takes
 * them through toBytes and writes them as the page's compressed content stream. Every coordinate
 * and length is formatted by number, and colours go through color, which asks the document for a
 * shared opacity graphics state. Shape methods call paint, which reads and clears the flags the
 * colour setters raise, so calling a colour setter before a shape decides how that shape is
 * painted.
 */
package pdf.writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * The drawing operators of one page. Coordinates are screen-like: the origin is the top left
 * corner and y grows downwards (the stream starts by flipping the PDF y axis). A shape is
 * filled when a fill colour was set since the last shape, stroked when a stroke colour was set,
 * and both when both were; with neither it is painted as the shape before it. Colours set before
 * a save or restore do not count.
 */
public class PdfContentStream {
    private final PdfDocument document;
    private final float width;
    private final float height;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    /**
     * Set by the colour setters and cleared by paint, save and restore; together they choose the
     * next painting operator.
     */
    private boolean fillSet;
    private boolean strokeSet;
    /**
     * Operator of the last painted shape, reused when no colour was set since; S (stroke) before
     * any shape.
     */
    private String paintOperator = "S";

    PdfContentStream(PdfDocument document, float width, float height) {
        this.document = document;
        this.width = width;
        this.height = height;
        // Mirrors y and moves the origin to the top edge: with height 800, a point given as (0, 0)
        // lands at PDF (0, 800). append is used here because write is declared to throw
        // IOException.
        append("1 0 0 -1 0 " + number(height) + " cm\n");
    }

    public float pageWidth() {
        return width;
    }

    public float pageHeight() {
        return height;
    }

    public void setFillColor(int argb) throws IOException {
        write(color(argb, true));
        fillSet = true;
    }

    public void setStrokeColor(int argb) throws IOException {
        write(color(argb, false));
        strokeSet = true;
    }

    /** PDF cap codes: butt 0, round 1, square 2. */
    public void setLineCap(int cap) throws IOException {
        write(cap + " J\n");
    }

    /** PDF join codes: miter 0, round 1, bevel 2. */
    public void setLineJoin(int join) throws IOException {
        write(join + " j\n");
    }

    public void setLineWidth(float lineWidth) throws IOException {
        write(number(lineWidth) + " w\n");
    }

    public void save() throws IOException {
        write("q\n");
        fillSet = false;
        strokeSet = false;
    }

    public void restore() throws IOException {
        write("Q\n");
        // After Q the colour set inside the saved state is gone, so a flag left on would paint
        // with a colour that no longer applies.
        fillSet = false;
        strokeSet = false;
    }

    /** Intersects the clip with the rectangle; it holds until the enclosing restore. */
    public void clipRect(float x, float y, float w, float h) throws IOException {
        // W n makes the rectangle the clip without painting it, and the fill and stroke flags stay
        // as they were.
        write(number(x) + " " + number(y) + " " + number(w) + " " + number(h) + " re W n\n");
    }

    /** Strokes a line with the current stroke state. */
    public void drawLine(float x1, float y1, float x2, float y2) throws IOException {
        // Always ends with S and leaves the flags untouched, so a colour set before the line still
        // counts for the next shape.
        write(number(x1) + " " + number(y1) + " m " + number(x2) + " " + number(y2) + " l S\n");
    }

    public void drawRect(float x, float y, float w, float h) throws IOException {
        write(number(x) + " " + number(y) + " " + number(w) + " " + number(h) + " re " + paint());
    }

    public void drawCircle(float cx, float cy, float radius) throws IOException {
        drawEllipse(cx, cy, radius, radius);
    }

    public void drawEllipse(float cx, float cy, float rx, float ry) throws IOException {
        // Control-point offsets per axis; with rx 10, kx is about 5.5228.
        float kx = rx * PdfConstants.KAPPA;
        float ky = ry * PdfConstants.KAPPA;
        // Starts at the left point and runs through top, right and bottom back to it in four
        // quarter curves; in this flipped space cy - ry is the top on screen.
        write(number(cx - rx) + " " + number(cy) + " m "
                + curve(cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry)
                + curve(cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy)
                + curve(cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry)
                + curve(cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy) + "h " + paint());
    }

    /**
     * A rectangle with corners rounded by quarter ellipses of radii rx and ry; kappa places the
     * curves' control points.
     */
    public void drawRoundRect(float x, float y, float w, float h, float rx, float ry, float kappa) throws IOException {
        // Right and bottom edges; the path runs clockwise on screen from the end of the top-left
        // corner, alternating straight edges and corner curves.
        float r = x + w;
        float b = y + h;
        float kx = rx * kappa;
        float ky = ry * kappa;
        write(number(x + rx) + " " + number(y) + " m " + number(r - rx) + " " + number(y) + " l "
                + curve(r - rx + kx, y, r, y + ry - ky, r, y + ry) + number(r) + " " + number(b - ry) + " l "
                + curve(r, b - ry + ky, r - rx + kx, b, r - rx, b) + number(x + rx) + " " + number(b) + " l "
                + curve(x + rx - kx, b, x, b - ry + ky, x, b - ry) + number(x) + " " + number(y + ry) + " l "
                + curve(x, y + ry - ky, x + rx - kx, y, x + rx, y) + "h " + paint());
    }

    byte[] toBytes() {
        return content.toByteArray();
    }

    /** Appends operators as they are. */
    public void write(String operators) throws IOException {
        append(operators);
    }

    private void append(String operators) {
        // ISO-8859-1 keeps one byte per character; characters outside it become '?'.
        byte[] bytes = operators.getBytes(StandardCharsets.ISO_8859_1);
        content.write(bytes, 0, bytes.length);
    }

    /** Returns the painting operator for the colours set since the last shape. */
    private String paint() {
        if (fillSet || strokeSet) {
            paintOperator = fillSet && strokeSet ? "B" : fillSet ? "f" : "S";
        }
        // Cleared here so each colour call counts for one shape only.
        fillSet = false;
        strokeSet = false;
        return paintOperator + "\n";
    }

    /** The colour operators for an ARGB colour, its alpha set through a graphics state. */
    String color(int argb, boolean fill) {
        // Each channel is scaled to 0..1: 0xFF gives 1 and 0x80 gives 0.502.
        String rgb = number(((argb >> 16) & 0xff) / 255.0) + " " + number(((argb >> 8) & 0xff) / 255.0) + " "
                + number((argb & 0xff) / 255.0);
        // The unsigned shift keeps alpha in 0..255; 0x80FF0000 as a fill gives "/Fa128 gs 1 0 0
        // rg".
        return "/" + document.opacityState(argb >>> 24, fill) + " gs " + rgb + (fill ? " rg\n" : " RG\n");
    }

    static String curve(float x1, float y1, float x2, float y2, float x3, float y3) {
        return number(x1) + " " + number(y1) + " " + number(x2) + " " + number(y2) + " " + number(x3) + " "
                + number(y3) + " c ";
    }

    /** A PDF number: plain decimal notation with at most four decimals. */
    public static String number(double value) {
        // Rounds half up to four decimals and drops trailing zeros without an exponent: 0.123456
        // gives 0.1235 and 100.0 gives 100. NaN or infinity make BigDecimal.valueOf throw
        // NumberFormatException.
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
