package de.selvira.cubetto.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import de.selvira.cubetto.geometry.CubettoPath;
import de.selvira.cubetto.e3.PresentationObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Objektrenderer sind die Objekte, die auf den grafischen Elementen der
 * Stage dargestellt werden. Sie holen sich ihre Daten von PresentationObjects
 * und fungieren als deren grafischer Stellvertreter. Der primäre Anzeigeteil
 * ist die Methode drawContent(). Darin sollen alle wesentlichen Eigenschaften
 * des Renderers dargestellt werden. Des weiteren kann er die Methoden drawStroke() und
 * drawFill() nutzen, um die Hinter- und Vorderseiten der Objekte darzustellen.
 */
public class ObjectRenderer {
    // Zuschneidefenster für transformierte Darstellungen
    private static RectF inflatedBounds = new RectF();
    private static RectF clipBounds = new RectF();
    private static Rect clipRect = new Rect();
    private static RectF boundsA = new RectF();
    private static RectF boundsB = new RectF();

    // Temporärer Speicher, damit nicht dauernd neu erzeugt werden muss
    private static RectF textBounds = new RectF();

    // Zwischengespeicherte Zeichenstifte
    private StyledPaint handlePaint;
    private StyledPaint strokePaint;
    private StyledPaint fillPaint;

    // Skalierung, wird als Strichstärke der Umrisse verwendet
    private float scale;
    private PresentationObject presentationObject;

    // Eigene Form des Objekts
    private CubettoPath shape;

    // Farben
    private int fillColor;
    private int strokeColor;

    // Punkte
    protected List<PointF> points;

    // Strichmuster
    private int pointMode;
    private float weight;
    private float offsetX;
    private float offsetY;
    private float sizeX;
    private float sizeY;

    public ObjectRenderer(PresentationObject object) {
        this.presentationObject = object;
    }

    /**
     * Rendert das Objekt als Bitmap in der Größe der übergebenen Breite und Höhe
     */
    public Bitmap renderToBitmap(Context context, float padding, FloatPair size) {
        this.prepare();
        RectF bounds = this.getBounds();

        // Pixel size is rounded to the nearest whole pixel, so a size of 99.6 by 50.2 gives a 100
        // by 50 bitmap.
        Bitmap result = Bitmap.createBitmap(
                (int) (size.first + 0.5f), (int) (size.second + 0.5f), Bitmap.Config.ARGB_8888);
        // Uniform scale that fits the bounds into the size minus the padding on both sides. For
        // size 100 by 50, padding 5 and bounds 45 by 20, this is min(90/45, 40/20) = 2. Empty
        // bounds divide by zero and give an infinite float scale.
        float scale = Math.min(
                (size.first - 2 * padding) / bounds.width(),
                (size.second - 2 * padding) / bounds.height());
        Canvas canvas = new Canvas(result);
        // Canvas transforms apply to drawing in reverse order. The content is first moved so its
        // top-left is at the origin, then moved so its centre is at the origin, then scaled, then
        // placed at the bitmap centre.
        canvas.translate(size.first / 2f, size.second / 2f);
        canvas.scale(scale, scale, 0, 0);
        canvas.translate(-bounds.width() / 2f, -bounds.height() / 2f);
        canvas.translate(-bounds.left, -bounds.top);

        // A stroke scale below 2 is replaced so that strokes end up about 2 pixels wide after the
        // canvas scaling. A canvas scale of 4 gives 0.5.
        if (this.scale < 2) {
            this.scale = 2 / scale;
        }

        this.drawContent(canvas, false);

        return result;
    }

    /**
     * Liefert das Standards-Paint des Renderers
     */
    protected StyledPaint createDefaultPaint() {
        StyledPaint result = new StyledPaint();
        result.setAntiAlias(true);
        result.setPrimaryColor(Color.TRANSPARENT);
        result.setSecondaryColor(this.getStrokeColor());
        result.setStrokeWidth(1.0f);

        return result;
    }

    /**
     * Liefert alle Anschlusskanten zu dieser Figur.
     */
    public List<PropertyLink> findEdges(ObjectRenderer other) {
        return PropertyLink.findLinks(this, other);
    }

    /**
     * Stellt die Skalierung dieses Renderers ein und verwirft den Umrissstift.
     */
    public void setScale(float scale) {
        // Dropping the cached stroke paint makes getStrokePaint rebuild it with the new width.
        this.scale = scale;
        strokePaint = null;
    }

    /**
     * Stellt ein einfach strukturiertes Strichmuster ein.
     */
    public void setSimpleCurve(float primary, float secondary, float dashSize) {
        // The dash values are read only when the stroke paint is built. They take effect once the
        // cached paint has been discarded, for example by setScale or setStrokeColor.
        this.weight = dashSize;
        this.offsetX = primary;
        this.offsetY = secondary;
        // Mode 2 selects the two-value dash in getStrokePaint. Every other mode, including 0, uses
        // setDash4.
        this.pointMode = 2;
    }

    public void setCubicCurve(float secondary1, float secondary2,
                                    float secondary3, float secondary4, float dashSize) {
        this.weight = dashSize;
        this.offsetX = secondary1;
        this.offsetY = secondary2;
        this.sizeX = secondary3;
        this.sizeY = secondary4;
        this.pointMode = 4;
    }

    /**
     * Stellt die Füllfarbe dieses Objekts ein.
     */
    public void setFillColor(int color) {
        this.fillColor = color;
        fillPaint = null;
    }

    /**
     * Zeichnet die Füllfläche des Objekts mit der Bevel-Darstellung. Diese Methode ist
     * eine Hilfsfunktion für alle übergeordneten Klassen. Sie hat keine Aufwirkung auf
     * das Layouting, sondern funktioniert nur auf dem übergebenen Canvas.
     */
    public void drawFill(Canvas canvas) {
        ShapeUtils.drawEmbossed(canvas, this.getShape(), this.fillColor);
    }

    /**
     * Zeichnet das Objekt mit einem Animationsabschnitt
     */
    public void drawWithAnimation(Canvas canvas, float percent) {
        // The clip and bounds rectangles are static scratch objects shared by all renderers, so
        // calls to this method must not overlap.
        canvas.getClipBounds(clipRect);
        clipBounds.set(clipRect);

        // At percent 0 the object is drawn plainly, with outline set to true, and only if its
        // bounds grown by 10 meet the clip.
        if (percent != 0) {
            computeBounds(boundsA);
            computePointBounds(boundsB);

            if (RectF.intersects(clipBounds, boundsA)
                    || RectF.intersects(clipBounds, boundsB)) {
                canvas.save();

                // A point bounds rectangle with nonzero size selects a move. An empty one selects
                // a shrink around the shape centre.
                if (boundsB.height() != 0 || boundsB.width() != 0) {
                    if (ShapeUtils.EMPTY_RECT.equals(boundsA) || boundsA.equals(boundsB)) {
                        // Keine Verschiebung nötig
                    } else {
                        // Transformation des Startbereichs auf den Endbereich
                        float dx = boundsA.left - boundsB.left;
                        float dy = boundsA.top - boundsB.top;
                        float one_p = 1 - percent;

                        canvas.translate(
                                -boundsA.left + boundsB.left + dx * one_p,
                                -boundsA.top + boundsB.top + dy * one_p);
                    }
                } else {
                    // Skalierung um den Mittelpunkt
                    canvas.translate(boundsA.centerX(), boundsA.centerY());
                    // The object shrinks around the centre of its shape bounds. At percent 1 it
                    // has zero size.
                    canvas.scale(1 - percent, 1 - percent);
                    canvas.translate(-boundsA.centerX(), -boundsA.centerY());
                }

                drawContent(canvas, false);
                // The restore pairs with the save above. It runs only on the branch that saved.
                canvas.restore();
            }
        } else if (this.intersects(clipBounds, ShapeUtils.IntersectionMode.kSimpleIntersection)) {
            drawContent(canvas, true);
        }
    }

    /**
     * Kernroutine für das Zeichnen. Hier muss in Unterklassen
     * der Zeichenvorgang für alle grafischen Komponenten des
     * Objekts stehen.
     *
     * @param canvas Zeichenfläche
     * @param outline Darstellungsart
     */
    public void drawContent(Canvas canvas, boolean outline) {}

    /**
     * Übergibt die Grenzen des Renderers
     */
    public void computeBounds(RectF result) {
        this.getShape().computeBounds(result, false);
    }

    /**
     * Stellt das verbundene Presentationobject ein
     */
    public void setPresentationObject(PresentationObject object) {
        this.presentationObject = object;
    }

    /**
     * Liefert TRUE, wenn dieser Renderer die übergebene andere Region
     * schneidet. Wählt die Berechnungsmethode anhand dem übergebenen Modus
     * aus: im einfachen Modus werden die erweiterten Bounds verglichen,
     * sonst der Pfad des Objekts.
     *
     * @param region Zu vergleichende Region
     * @param mode Berechnungsmodus
     * @return TRUE/FALSE Schnittstellenergebnis
     */
    public boolean intersects(RectF region, ShapeUtils.IntersectionMode mode) {
        // Liegt dieses Objekt innerhalb des Bereichs?
        if (mode == ShapeUtils.IntersectionMode.kSimpleIntersection) {
            this.computeBounds(inflatedBounds);
            // A negative inset grows the rectangle by 10 on each side, so hits near the edge still
            // count.
            inflatedBounds.inset(-10, -10);
            return RectF.intersects(region, inflatedBounds);
        } else {
            return ShapeUtils.overlapsPath(region, this.getShape(), true);
        }
    }

    /**
     * Löscht das verbundene PresentationObject samt abhängiger Objekte
     */
    public void deleteObject() {
        this.getPresentationObject().deleteCascade();
    }

    /**
     * Stellt die Umrissfarbe dieses Objekts ein.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        strokePaint = null;
    }

    /**
     * Zeichnet die Umrisse des Objekts mit der Bevel-Darstellung. Diese Methode ist
     * eine Hilfsfunktion für alle übergeordneten Klassen. Sie hat keine Aufwirkung auf
     * das Layouting, sondern funktioniert nur auf dem übergebenen Canvas.
     */
    public void drawStroke(Canvas canvas) {
        ShapeUtils.drawBevel(canvas, this.getShape(), false,
                false, fillColor);
    }

    /**
     * Liefert die Grenzen der Objektbezeichnung. Wird für die Darstellung
     * der Beschriftungen und für deren Auswahl verwendet
     */
    public void fillOutlineBounds(RectF result) {
        result.set(ShapeUtils.EMPTY_RECT);
    }

    /**
     * Setzt die Form des Renderers zurück
     */
    public void reset() {

    }

    /**
     * Zeichnet die Information des Objekts als Label.
     */
    public void drawLabel(Canvas canvas) {
        String text = this.presentationObject.getObject().getInformation();

        if (text != null && text.length() != 0) {
            this.fillOutlineBounds(textBounds);

            // Empty outline bounds suppress the label. The base fillOutlineBounds always returns
            // empty, so renderers that do not override it never draw labels.
            if (ShapeUtils.EMPTY_RECT.equals(textBounds)) {
                return;
            }

            TextBubble.getInstance().drawBubble(text, canvas, textBounds);
        }
    }

    /**
     * Berechnet die Punktbegrenzungen der Punkteliste
     *
     * @param output Ort der Ausgabe
     */
    public void computePointBounds(RectF output) {
        ShapeUtils.computeBoundsInto(this.points, output);
    }

    /**
     * Liefert eine neue Instanz der Begrenzungen des Objekts
     */
    public RectF getBounds() {
        RectF result = new RectF();
        this.computeBounds(result);

        return result;
    }

    /**
     * Liefert die Grenzen der Objektbezeichnung. Wird für die Darstellung
     * der Beschriftungen und für deren Auswahl verwendet
     */
    public RectF getOutlineBounds() {
        RectF result = new RectF();
        this.fillOutlineBounds(result);

        return result;
    }

    /**
     * Übergibt die aktuelle Füllfarbe
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Übergibt das primäre Gestaltungsobjekt zum füllen von Objekten
     */
    protected StyledPaint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = new StyledPaint();
            fillPaint.setPrimaryColor(this.fillColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(0.0f);
        }

        return fillPaint;
    }

    /**
     * Übergibt einen Gestaltungsstift, der zur Darstellung von Handles
     * vorkonfiguriert wurde. Er wird bei Bedarf erzeugt.
     */
    protected StyledPaint getHandlePaint() {
        if (handlePaint == null) {
            handlePaint = createDefaultPaint();
        }

        return handlePaint;
    }

    /**
     * Liefert den Renderertyp als Zahlenwert. Er dient im
     * PresentationRenderer als Index der Ebene.
     */
    public int getRendererType() {
        // This value is used as an index into the ten layers of PresentationRenderer, so it must
        // be between 0 and 9.
        return 6;
    }

    /**
     * Liefert die gespeicherte Skalierung
     */
    public float getScale() {
        return scale;
    }

    /**
     * <p>Liefert die Grundform des Objekts. Diese wird für die
     * Darstellung und für die Bereichssuche der Shapes benötigt</p>
     * <p>Jedem Renderer muss eine Form zugeordnet werden, da alle anderen
     * Funktionen auf dieser Form aufbauen.</p>
     */
    public CubettoPath getShape() {
        // The shape is created once and cached. Only releaseShape makes the next call create it
        // again.
        if (shape == null) {
            shape = createShape();
        }

        return shape;
    }

    /**
     * Liefert den Original-E3-Inhalt, der von der Renderklasse
     * repräsentiert wird
     */
    public PresentationObject getPresentationObject() {
        return presentationObject;
    }

    /**
     * Liste aller untergeordneten Renderer
     */
    public List<PropertyLink> getChildRenderers() {
        return new ArrayList<PropertyLink>();
    }

    /**
     * Übergibt die aktuelle Umrissfarbe
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Übergibt einen Zeichenstift zur Darstellung der Stroke
     */
    protected StyledPaint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new StyledPaint();
            strokePaint.setSecondaryColor(this.strokeColor);
            strokePaint.setStrokeWidth(getScale());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

            if (pointMode == 2) {
                strokePaint.setDash(offsetX, offsetY, weight);
            } else {
                strokePaint.setDash4(offsetX, offsetY, sizeX, sizeY, weight);
            }
        }

        return strokePaint;
    }

    /**
     * Ermittelt die Verknüpfungen anhand des Präsentationstyps
     * und des Objekttyps
     */
    public List<PropertyLink> createRenderers() {
        return PropertyLink.collectLinks(
                this.presentationObject.getPresentation().getPresentationType(),
                this.presentationObject.getPresentationObjectType(),
                this.presentationObject);
    }

    /**
     * Liefert den Namen des Style-relevanten Objekts
     */
    public String getObjectName() {
        // Returns an empty string when either the presentation object or its object is null.
        return this.presentationObject == null ? "" :
                this.presentationObject.getObject() == null ? "" :
                        this.presentationObject.getObject().getName();
    }

    /**
     * Veranlasst das finale Setup des Renderers
     */
    public void prepare() {
        // The point list is cleared before both loads run, and the mode is reset to 0, so a
        // stroke paint built later uses setDash4.
        this.points = null;
        loadPoints();
        fetchPoints();
        this.pointMode = 0;
    }

    /**
     * Stellt die Form des Renderers frei, damit diese neu erzeugt wird
     */
    public void releaseShape() {
        if (this.shape != null) {
            this.shape = null;
        }
    }

    /**
     * Erzeugt die Grundform des Objekts. Diese wird für die
     * Darstellung und für die Bereichssuche der Shapes benötigt
     */
    public CubettoPath createShape() {
        return new CubettoPath();
    }

    /**
     * Lädt die Punkte in den Zwischenspeicher
     */
    public List<PointF> loadPoints() {
        if (presentationObject != null) {
            this.points = presentationObject.getPoints();
        }
        return points;
    }

    /**
     * Liefert die Liste der zentralen Punkte. Die Liste ist immer erzeugt, damit
     * die Verwaltung immer auf derselben Bezugsbasis arbeiten kann.
     *
     * @return Punktesatz der Renderschicht
     */
    public List<PointF> fetchPoints() {
        if (this.presentationObject == null) {
            // Without a presentation object, this returns an empty immutable list instead of null.
            return Collections.emptyList();
        }
        return presentationObject.getPoints();
    }

    /**
     * Veranlasst das Speichern der Position und Größe des Renderers in das dazugehörige
     * Objekt.
     */
    public void updatePoints() {
        if (this.presentationObject != null) {
            this.points = presentationObject.getPoints();
        }

        // Only the two corners of the current shape bounds are written back: top-left, then
        // bottom-right.
        List<PointF> points = new ArrayList<PointF>(2);
        RectF bounds = getBounds();

        points.add(new PointF(bounds.left, bounds.top));
        points.add(new PointF(bounds.right, bounds.bottom));

        // This throws when no presentation object is set. The null check above guards only the
        // point loading.
        this.getPresentationObject().setPoints(points);
    }
}
