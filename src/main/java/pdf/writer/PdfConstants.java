/*
 * Holds the factor PdfContentStream multiplies by a radius to place the Bezier control points of
 * ellipse arcs.
 */
package pdf.writer;

/**
 * Numbers shared by the writer.
 */
public final class PdfConstants {
    /**
     * Distance of a cubic Bezier control point from its end point, as a fraction of the radius,
     * for a curve that follows a quarter circle.
     */
    public static final float KAPPA = 0.5522848f;

    private PdfConstants() {
    }
}
