/*
 * Builds renderers by reflection: each method looks up a public constructor with a fixed parameter
 * list for one renderer family and invokes it. Edge renderers take an Edge and a
 * PresentationObject, connection renderers a Node and a PresentationObject, and node renderers all
 * three. Each method catches any Throwable and returns null instead, so callers must check the
 * result.
 */
package de.selvira.cubetto.render;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.PresentationObject;

import collect.linked.Edge;
import collect.linked.Node;

/**
 * Fabrik für alle Renderelemente des Programms
 */
public class RendererFactory {

    /**
     * Überbrückt die Erzeugung von Unterklassen des Konnektors.
     */
    public static ConnectorShape createEdgeRenderer(Class<? extends ConnectorShape> clazz, Edge edge,
                                                         PresentationObject object) {
        try {

            // getConstructor only finds a public constructor with exactly these parameter types;
            // if there is none, the NoSuchMethodException lands in the catch below.
            return clazz.getConstructor(Edge.class, PresentationObject.class).newInstance(edge, object);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Erzeugt einen Renderer über seinen Konstruktor mit Graphknoten
     * und PresentationObject.
     *
     * @param clazz Klasse, die instanziiert werden soll
     * @param node Graphknoten
     * @param source verwaltetes Presentationobject
     */
    public static BaseFigure createConnectionRenderer(Class<? extends BaseFigure> clazz, Node node,
                                                           PresentationObject source) {
        try {
            return clazz.getConstructor(Node.class, PresentationObject.class).newInstance(node, source);
        } catch (Throwable e) {
            // Only this method logs a failed construction; the other two return null silently.
            Logger.logWtf("Cubetto Android", e);
            return null;
        }
    }

    public static CompositeFigure createNodeRenderer(Class<? extends CompositeFigure> clazz,
                         Edge edge, Node node, PresentationObject source) {
        try {
            return clazz.getConstructor(Edge.class, Node.class, PresentationObject.class).newInstance(edge, node, source);
        } catch (Throwable e) {
            return null;
        }
    }

    public static ObjectRenderer createRenderer(Class clazz) {return createRenderer(clazz, null);}
    public static ObjectRenderer createRenderer(Class clazz, PresentationObject source) {
        // The first matching test wins, so a class assignable to several of these types gets the
        // earliest family's constructor, with null for the graph arguments.
        if (ConnectorShape.class.isAssignableFrom(clazz)) {
            return createEdgeRenderer(clazz, (Edge) null, source);
        }

        if (CompositeFigure.class.isAssignableFrom(clazz)) {
            return createNodeRenderer(clazz, (Edge) null, (Node) null, source);
        }

        if (BaseFigure.class.isAssignableFrom(clazz)) {
            return createConnectionRenderer(clazz, (Node) null, source);
        }

        // A class outside all three families yields null, like a failed construction.
        return null;
    }

}
