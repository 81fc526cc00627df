package de.selvira.cubetto.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Edge;
import collect.linked.Node;
import app.labeling.BaseLabelIndex;
import app.labeling.LayouterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Basisklasse der Renderer für Stagegrafiken
 */
public class PresentationRenderer {

    // Meta-Objekte
    private Context context;
    private Presentation presentation;

    // Zustandsdaten, Höhenniveaus
    private boolean highlighted;
    private boolean layoutValid;

    // Renderer-Liste nach Renderhöhe sortiert. Dadurch ist automatisch
    // eine Präzedenz der darzustellenden Presentationobjects gegeben
    private List<FigureMap> layers;
    private Matrix transform;

    // Graph-Verwaltung
    private LayouterBase graph;

    private RectF boundingBox;

    public PresentationRenderer(Context context) {
        super();

        this.context = context;
        this.highlighted = false;
    }

    /**
     * Verbindet zwei beliebige PresentationObjects mittels des übergebenen Kantentyps und liefert
     * das entsprechende Edge-Objekt zurück. Der Typ und die Daten dieser Kante kommen dabei von dem
     * übergebenen Renderertyp, welcher eine Unterklasse von ConnectorShape sein muss.
     *
     * @param source           Ausgangsobjekt
     * @param connectionRanger Verbindungstyp
     */
    protected ConnectorShape createEdge(PresentationObject source, Class<? extends ConnectorShape> connectionRanger) {
        // This instance is built with null arguments and is used only to ask for the two endpoint
        // objects. The factory returns null when construction fails.
        ConnectorShape dummy = RendererFactory.createEdgeRenderer(connectionRanger,
                (Edge) null, (PresentationObject) null);

        // Endpunkte anhand der Daten ermitteln, die im Presentationobject liegen (vom Verbindungstyp aus)
        PresentationObject a = dummy.resolveSource(source);
        PresentationObject b = dummy.resolveTarget(source);
        ObjectRenderer fa = this.getFigure(a);
        ObjectRenderer fb = this.getFigure(b);

        // Anhand der Renderer die Endknoten, untereinander verbunden besorgen
        if (fa == null || fb == null) {
            Logger.logAndTrack("incomplete connections in E3-Model");
        }

        // Graph edges are requested in both directions. Both are passed to the graph call below.
        Node na = this.createGraphEdge(fa, fb);
        Node nb = this.createGraphEdge(fb, fa);

        if (na == null || nb == null) {
            Logger.logAndTrack("could not create edge for incomplete connections in renderers");
        }

        // Eigentliches Edge-Objekt erzeugen und anhand von na, nb initialisieren
        ConnectorShape edge = RendererFactory.createEdgeRenderer(connectionRanger, this.getGraph().createEdge(na, nb), source);

        // Vorbereitung und Registrierung des Renderers
        edge.prepare();
        // The edge is prepared before it is registered, matching createRenderer.
        this.register(edge, source);

        return edge;
    }

    /**
     * Übergibt die Ebene mit den Abbildungen einer Tiefe
     */
    protected FigureMap getLayer(int layer) {
        // The layers exist only after attachPresentation. Valid indices are 0 to 9.
        return layers.get(layer);
    }

    /**
     * Sucht den Renderer, der das Rechteck um den übergebenen Punkt schneidet.
     *
     * @param pos Suchposition
     * @param clazz Typ des Renderers, der bevorzugt werden soll
     * @param mode Modus zur Bestimmung der Errgebnismenge
     * @return Renderer der obersten Ebene
     */
    public ObjectRenderer findRendererAt(PointF pos, Class<? extends ObjectRenderer> clazz, ShapeUtils.IntersectionMode mode) {
        // Layout runs first, so the search uses current shapes and positions.
        if (!this.layoutValid) {
            layout();
        }

        // The search region is a 15 by 15 area around the point, which gives the hit test some
        // tolerance.
        RectF region = ShapeUtils.rectAround(pos, new FloatPair(15, 15));

        // Durchsuchen aller Ebenen, von der höchsten zur niedrigsten
        for (int tag = 9; tag > -1; tag--) {
            ObjectRenderer result = layers.get(tag).findAt(region, clazz, mode);

            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Sucht die Abbildung des übergebenen PresentationObjects.
     */
    public ObjectRenderer getFigure(PresentationObject obj) {
        for (FigureMap fm : layers) {
            ObjectRenderer result = fm.getFigure(obj);

            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Erzeugt einen GraphEdge, gebunden an die Graphdaten des übergebenen Renderers
     *
     * @param a Ausgangsrenderer
     * @param b Endrenderer
     */
    protected Node createGraphEdge(ObjectRenderer a, ObjectRenderer b) {
        throw new AbstractMethodError("getNodeFromRenderer should be overwritten in sub classes");
    }

    /**
     * Einstiegspunkt für Unterklassen, wird vor dem Layout aufgerufen
     */
    public void dispose() {

    }

    /**
     * Malt alle Zeichnungsobjekte
     *
     * @param canvas           Zeichenfläche
     */
    public void drawAll(Canvas canvas) {
        canvas.save();
        canvas.concat(transform);

        for (FigureMap figureMap : layers) {
            figureMap.drawAll(canvas);
        }

        canvas.restore();
    }

    /**
     * Malt alle Objekte, die vom Figurenverwalter vorgehalten werden
     *
     * @param canvas           Zeichenfläche
     * @param scale            Skalierungsfaktor
     */
    public void drawScaled(Canvas canvas, float scale) {
        // Nothing is drawn until an attached presentation is present.
        if ((presentation == null) || !presentation.isAttached()) {
            return;
        }

        if (!layoutValid) {
            layout();
        }

        canvas.save();
        canvas.concat(transform);

        for (FigureMap figureMap : layers) {
            figureMap.drawScaled(canvas, scale);
        }

        canvas.restore();
    }

    /**
     * Trägt den übergebenen Renderer in das verbundene PresentationObject ein
     */
    public void register(ObjectRenderer figur, PresentationObject object) {
        // The renderer type picks the layer. A type outside 0 to 9 throws an
        // IndexOutOfBoundsException.
        layers.get(figur.getRendererType()).register(figur, object);
    }

    /**
     * <p>Verbindet die übergebene Presentation mit dem Renderer, verwirft die bisherigen
     * Figuren und legt einen neuen Graphen und leere Ebenen an.</p>
     *
     * <p>Nach der Verbindung wird mit @drawScaled() gemalt.</p>
     */
    public void attachPresentation(Presentation presentationDocument) {
        this.presentation = presentationDocument;

        // Old layers and the old graph are released before they are replaced. The graph and
        // transform are then created anew.
        getFigures();
        initGraph();

        // Ten layers match the fixed range that findRendererAt iterates.
        layers = new ArrayList<>(10);

        // Liste aller Darstellungen nach Ebenen einteilen [0..9]
        for (int layer = 0; layer < 10; layer++) {
            layers.add(new FigureMap());
        }

        layoutValid = false;
    }

    /**
     * Stellt den Hervorhebungszustand des Renderers ein.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Erzeugt einen neuen Renderer des angegebenen Typs für das PresentationObject
     *
     * @param source   verwaltetes Presentationobject
     * @param clazz    Renderertyp
     * @return Instanz des Renderers
     */
    public BaseFigure createRenderer(PresentationObject source, Class<? extends ObjectRenderer> clazz) {
        // A graph node is created before the renderer. Any failure is logged and returns null.
        Node node = graph.createNode();

        try {
            // Anhand des Typs die gewünschte Darstellungsart ableiten
            BaseFigure result = RendererFactory.createConnectionRenderer((Class<? extends BaseFigure>) clazz,
                    node, source);
            // Vorbereitete Initialisierung der Renderdarstellung (Erzeugung der Punkte)
            result.prepare();
            // Einfügen ins PresentationObject
            this.register(result, source);

            return result;
        } catch (Throwable t) {
            Logger.logDetailedError("error creating renderer", t);
            return null;
        }
    }

    /**
     * Verwirft alle Figuren der Ebenen, den Graphen und die berechneten Grenzen.
     */
    public void getFigures() {
        layoutValid = false;

        if (layers != null) {
            for (FigureMap layer : layers) {
                layer.dispose();
            }
        }

        if (graph != null) {
            graph.clear();
            graph = null;
        }

        boundingBox = null;
    }

    /**
     * Liefert die Begrenzungen des Stagebereichs, notwendig für das Zeichnen aller
     * Objekte
     *
     * @return Grenzen des Darstellungsbereichs auf der Grafikcontrolläche
     */
    public RectF getBoundingBox() {
        // The box is cached until getFigures or layout resets it to null.
        if (boundingBox != null) {
            return boundingBox;
        }

        if (graph == null) {
            // Without a graph, a fresh 1 by 1 placeholder is returned and nothing is cached.
            return new RectF(0, 0, 1, 1);
        }

        app.geom.MutableRect bounds = graph.getBoundingBox();
        // The box starts from the graph bounds and is then widened by every figure's path, start,
        // end and middle extents.
        boundingBox = new RectF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getRight(), (float) bounds.getBottom());

        RectF temp = new RectF();

        for (FigureMap layer : layers) {
            for (ObjectRenderer figure : layer.getFigures()) {
                if (figure instanceof BaseFigure) {
                    ((BaseFigure) figure).fillPathBounds(temp);
                    boundingBox.union(temp);
                }

                if (figure instanceof ConnectorShape) {
                    ConnectorShape edge = (ConnectorShape) figure;
                    edge.fillTopBounds(temp);
                    boundingBox.union(temp);
                    edge.fillBottomBounds(temp);
                    boundingBox.union(temp);
                    edge.fillNameBounds(temp);
                    boundingBox.union(temp);
                }
            }
        }

        return boundingBox;
    }

    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClasses() {
        return null;
    }

    public HashMap<String, Class<? extends ObjectRenderer>> getOverlayClasses() {
        return null;
    }

    /**
     * All renderer classes by object type key: the renderer classes, with the overlay classes over
     * them.
     */
    public HashMap<String, Class<? extends ObjectRenderer>> getRendererClassMap() {
        HashMap<String, Class<? extends ObjectRenderer>> map = new HashMap<>(getRendererClasses());
        map.putAll(getOverlayClasses());
        return map;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Liefert den Graphen des Renderers
     */
    public LayouterBase getGraph() {
        return graph;
    }

    /**
     * Liefert die Liste der Karten mit den Renderelementen
     */
    public List<FigureMap> getLayers() {
        return layers;
    }

    /**
     * Liefert die Matrixtransformation fuer die Darstellung im Stageraum
     *
     * @return Objekt des aktuell eingestellten Layouts
     */
    public Matrix getMatrix() {
        return transform;
    }

    /**
     * Liefert das angehängte Stagedokument
     */
    public Presentation getPresentation() {
        return this.presentation;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Erzeugt einen neuen, leeren Graphen und die Starttransformation.
     */
    public void initGraph() {
        graph = new BaseLabelIndex();
        transform = new Matrix();
        // The 30 unit margin matches the offset that layout sets.
        transform.setTranslate(30, 30);
    }

    public boolean isLayoutValid() {
        return layoutValid;
    }

    /**
     * Layoutet die Elemente des Renderers
     */
    public void layout() {
        // Layout does nothing when it is already valid or when no graph exists.
        if (!layoutValid && (graph != null)) {
            // Vorbereitung durch Unterklassen
            this.dispose();

            boundingBox = null;
            // Both the box and the transform are rebuilt, so the box's top-left lands at (30, 30).
            // A left edge of -20 gives a translation of 50.
            transform = new Matrix();

            // Transformation neu ermitteln
            transform.setTranslate(30 - getBoundingBox().left, 30 - getBoundingBox().top);

            // Formen aller Renderer verwerfen
            for (FigureMap layer : layers) {
                for (ObjectRenderer figur : layer.getFigures()) {
                    figur.releaseShape();
                }
            }

            // The flag is set before positions are written back, so layout calls made during that
            // step return immediately.
            layoutValid = true;

            // Positionen aller Renderer in die Objekte übernehmen
            for (FigureMap layer : layers) {
                for (ObjectRenderer figur : layer.getFigures()) {
                    figur.updatePoints();
                }
            }

            // This requires an attached presentation. Its objects save their bounds after all
            // renderer points have been updated.
            for (PresentationObject object : presentation.getPresentationObjects()) {
                // Boundsspeicherung der PresentationObjects
                object.saveBounds();
            }
        }
    }

}
