/*
 * Draws a filled square, a translated round-capped stroke, a gradient box and a line of text
 * through PdfCanvas onto one 200 by 100 page, then checks the file three ways: each in-use
 * cross-reference entry points at its object header, pdftoppm's raster has the expected colour at
 * chosen pixels, and pdftotext returns the text with its non-ASCII letters.
 */
package de.selvira.cubetto.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import de.selvira.cubetto.render.StyledPaint;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import pdf.writer.PdfDocument;
import pdf.writer.PdfPage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfCanvasTest {

    /** Shapes, a gradient and text drawn through PdfCanvas give a PDF that poppler renders. */
    @Test
    public void drawingGivesAPdfThatRenders() throws Exception {
        File dir = Files.createTempDirectory("pdfcanvas").toFile();
        File pdf = new File(dir, "page.pdf");
        PdfDocument document = new PdfDocument(new FileOutputStream(pdf));
        PdfCanvas canvas = new PdfCanvas(document, new PdfPage(document, new float[] {200, 100}),
                RuntimeEnvironment.getApplication());
        canvas.drawRect(10, 10, 60, 60, new StyledPaint(1, Color.BLUE, Color.BLACK, Paint.Style.FILL));
        CubettoPath path = new CubettoPath();
        path.moveTo(80, 20);
        path.lineTo(120, 20);
        path.cubicTo(130, 30, 130, 50, 120, 60);
        StyledPaint stroke = new StyledPaint(6, Color.WHITE, Color.RED, Paint.Style.STROKE);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        // save, translate and restore move only the stroke: its path at y 20 lands at y 30, and
        // restore keeps the shift off the shapes drawn later.
        canvas.save();
        canvas.translate(0, 10);
        canvas.drawPath(path, stroke);
        canvas.restore();
        CubettoPath box = new CubettoPath();
        box.addRect(150, 10, 190, 40, CubettoPath.Direction.CW);
        StyledPaint gradient = new StyledPaint(1, Color.GREEN, Color.GREEN, Paint.Style.FILL);
        // Both gradient colours are green, so the box renders one flat colour the pixel check can
        // match exactly.
        gradient.setGradient(new RectF(150, 10, 190, 40), Color.GREEN, Color.GREEN, Shader.TileMode.CLAMP);
        canvas.drawPath(box, gradient);
        TextPaint text = new TextPaint();
        text.setTextSize(14);
        canvas.drawText("Cubetto \u00e4\u0436", 10, 90, text);
        document.close();

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so string indices equal the byte offsets the
        // cross-reference table holds.
        String content = new String(bytes, StandardCharsets.ISO_8859_1);
        // Anchored with $, the match requires the file to end with startxref, its offset and
        // %%EOF, each followed by a newline.
        Matcher startxref = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(content);
        assertTrue(startxref.find());
        // In-use entries are a 10-digit offset, generation 00000 and n; the free entry of object 0
        // does not match, so the counter starts at object 1.
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n \n").matcher(content);
        entry.region(Integer.parseInt(startxref.group(1)), content.length());
        int object = 0;
        while (entry.find()) {
            object++;
            // Entry k must point at "k 0 obj"; an entry 0000000015 for object 1 requires "1 0 obj"
            // to start at byte 15.
            assertTrue(content.startsWith(object + " 0 obj\n", Integer.parseInt(entry.group(1))));
        }
        assertTrue(object > 10);

        // At 72 dpi one point becomes one pixel, so drawing coordinates are pixel coordinates in
        // the 200 by 100 image.
        Process render = new ProcessBuilder("pdftoppm", "-r", "72", "-singlefile", pdf.getPath(),
                new File(dir, "page").getPath()).inheritIO().start();
        assertEquals(0, render.waitFor());
        byte[] ppm = Files.readAllBytes(new File(dir, "page.ppm").toPath());
        String header = "P6\n200 100\n255\n";
        assertEquals(header, new String(ppm, 0, header.length(), StandardCharsets.ISO_8859_1));
        // The probes sit in the blue square's middle, on the red stroke at its translated height
        // 30, on white page at height 20 where the untranslated stroke would be, and in the green
        // box.
        assertEquals(0x0000ff, pixel(ppm, header.length(), 40, 40));
        assertEquals(0xff0000, pixel(ppm, header.length(), 100, 30));
        assertEquals(0xffffff, pixel(ppm, header.length(), 100, 20));
        assertEquals(0x00ff00, pixel(ppm, header.length(), 170, 25));

        Process extract = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the process.
        String extracted = new String(extract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, extract.waitFor());
        assertTrue(extracted, extracted.contains("Cubetto \u00e4\u0436"));
    }

    private static int pixel(byte[] ppm, int start, int x, int y) {
        // P6 stores 3 bytes per pixel row by row, with the width fixed at 200 here; pixel (40, 40)
        // starts 3 * (40 * 200 + 40) = 24120 bytes past the header.
        int at = start + 3 * (y * 200 + x);
        // Packs red, green and blue as 0xRRGGBB, masking each byte to undo sign extension.
        return ((ppm[at] & 0xff) << 16) | ((ppm[at + 1] & 0xff) << 8) | (ppm[at + 2] & 0xff);
    }
}
