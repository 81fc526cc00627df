/*
 * Holds a string, its font and its placement. writeTo emits one BT…ET text object that sets the
 * font at its size as of the write, applies the colour operators from stream.color, and sets a
 * text matrix combining the rotation with a vertical flip before showing the font-encoded string.
 */
package pdf.writer;

import java.io.IOException;

/**
 * A line of text in one font at one position: the baseline start, a rotation and a colour.
 */
public class TextRun {
    private final PdfFont font;
    private final String text;
    private float x;
    private float y;
    private int rotation;
    /**
     * Opaque black by default, given as ARGB.
     */
    private int color = 0xff000000;

    public TextRun(PdfFont font, String text) {
        this.font = font;
        this.text = text;
    }

    /** The start of the baseline, in the page's top-left based coordinates. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Degrees, counter-clockwise as on the page. */
    public void setRotation(int degrees) {
        this.rotation = degrees;
    }

    public void setColor(int argb) {
        this.color = argb;
    }

    /** Writes the text with the font's current size. */
    public void writeTo(PdfContentStream stream) throws IOException {
        // With rotation 0 the matrix is 1 -0 -0 -1 x y, which only flips the y axis. With 90 it is
        // 0 -1 -1 -0 x y: the text advance (1, 0) maps to (0, -1), which points up on a y-down
        // page.
        double angle = Math.toRadians(rotation);
        String cos = PdfContentStream.number(Math.cos(angle));
        String minusSin = PdfContentStream.number(-Math.sin(angle));
        String minusCos = PdfContentStream.number(-Math.cos(angle));
        // The page's y axis points down, so the text matrix turns the glyphs upright again.
        stream.write("BT\n/" + font.resourceName() + " " + PdfContentStream.number(font.getSize()) + " Tf\n"
                + stream.color(color, true) + cos + " " + minusSin + " " + minusSin + " " + minusCos + " "
                + PdfContentStream.number(x) + " " + PdfContentStream.number(y) + " Tm\n" + font.encode(text)
                + " Tj\nET\n");
    }
}
