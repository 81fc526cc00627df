/*
 * Maps each standard font to the BaseFont name written into its Type1 font dictionary.
 */
package pdf.writer;

/**
 * The standard fonts every PDF reader has, used without embedding.
 */
public enum Distance {
    HELVETICA("Helvetica");

    final String baseFont;

    Distance(String baseFont) {
        this.baseFont = baseFont;
    }
}
