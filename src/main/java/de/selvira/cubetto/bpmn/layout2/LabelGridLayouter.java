package de.selvira.cubetto.bpmn.layout2;

import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.s;
import collect.linked.t;
import collect.linked.u;
import collect.linked.v;
import collect.linked.y;
import app.geom.Point2;
import app.labeling.G;
import app.labeling.I;
import app.labeling.L;
import app.labeling.a_2;
import app.layout.Da;
import app.layout.Ga;
import app.layout.Na;
import graph.util.g_2;
import graph.util.k;

import java.util.HashMap;

/**
 * Labeling wrapper that adds temporary corner nodes and edges around the grid cells, then hands
 * the graph to the wrapped labeler.
 */
public class LabelGridLayouter extends a_2 {

    public LabelGridLayouter(L key) {
        super(key);
    }

    public class EdgeFilter extends g_2 {
        private byte mode;

        private c_2 primaryMap;

        private c_2 secondaryMap;

        private c_2 layerMap;

        public EdgeFilter(byte mode, c_2 primaryMap, c_2 secondaryMap, v layerMap) {
            super();
            this.mode = mode;
            this.primaryMap = primaryMap;
            this.secondaryMap = secondaryMap;
            this.layerMap = layerMap;
        }

        @Override
        public boolean a(Object element) {
            boolean result;
            // Mode 2 rejects elements that the primary map does not mark. Mode 4 accepts edges
            // with either end marked in the secondary map. All other cases reject edges whose
            // source is a temporary level node.
            if (mode == 2 && !primaryMap.a(element)) {
                result = false;
            } else if (mode == 4) {
                d_2 e = (d_2) element;
                result = secondaryMap.a(e.k()) || secondaryMap.a(e.l());
            } else {
                result = !layerMap.a(((d_2) element).k());
            }
            return result;
        }
    }

    /**
     * Registers itself as the owner's successor stage and records whether any wrapped step failed.
     * b restores the saved successor.
     */
    public class FilterRestorer extends a_2 {
        boolean succeeded;

        I owner;

        L savedState;

        public FilterRestorer(I owner) {
            succeeded = true;
            this.owner = owner;
            savedState = owner.a();
            owner.a(this);
        }

        @Override
        public void a(G graph) {
            if (!a().b(graph)) {
                succeeded = false;
            }
        }

        @Override
        public boolean b(G graph) {
            owner.a(savedState);
            return succeeded;
        }
    }
    private s createCornerNode(Point2 point, double xStepSize, double yStepSize, v levelMap, G coreGraph) {
        // A zero step would make a node of zero size, so the step is raised to 1.0E-4.
        if (xStepSize == 0.0D) {
            xStepSize = 1.0E-4D;
        }
        if (yStepSize == 0.0D) {
            yStepSize = 1.0E-4D;
        }
        s node = coreGraph.h();
        levelMap.a(node, true);
        coreGraph.c(node, xStepSize, yStepSize);
        coreGraph.b(node, point);
        return node;
    }

    /**
     * Grid corners are deduplicated by point, so adjacent cells share nodes and edges are not
     * duplicated.
     */
    private s getOrCreateNode(Point2 point, HashMap map, double xStepSize, double yStepSize, v levelMap, G coreGraph) {
        s tempNode = (s) map.get(point);
        if (tempNode != null)
            return tempNode;
        s result = coreGraph.h();
        levelMap.a(result, true);
        coreGraph.c(result, xStepSize, yStepSize);
        coreGraph.a(result, point.a(), point.b());
        map.put(point, result);
        return result;
    }

    private g.d.h.s findParentGraph() {
        L seeker = this;
        g.d.h.s result = null;
        while (seeker instanceof I) {
            if (seeker instanceof g.d.h.s) {
                result = (g.d.h.s) seeker;
                break;
            }
            seeker = ((I) seeker).a();
        }
        return result;
    }

    private u collectMarkedNodes(G graph) {
        u result;
        c_2 cellMap = graph.e(Ga.b);
        result = new u();
        if (app.labeling.placement.LayoutFlags.c(graph) && cellMap != null) {
            t nc = graph.v();
            while (nc.a()) {
                Da r = (Da) cellMap.get(nc.e());
                if (r != null && r.d())
                    result.add(nc.e());
                nc.next();
            }
        }
        return result;
    }

    @Override
    public void a(G graph) {
        g.d.h.s labeler = findParentGraph();
        Ga cell = Ga.b(graph);
        // Without grid cell data or a parent labeler, the graph goes straight to the wrapped
        // stage.
        if (cell == null || labeler == null) {
            a().a(graph);
            return;
        }
        v levelMap = graph.i();
        y cursor = cell.c().a();
        double minX = Double.MAX_VALUE;
        double maxX = -1.7976931348623157E308D;
        while (cursor.a()) {
            g.d.b.a.i segment = (g.d.b.a.i) cursor.current();
            minX = Math.min(minX, segment.f());
            maxX = Math.max(maxX, segment.f() + segment.g());
            cursor.next();
        }
        cursor = cell.d().a();
        double minY = Double.MAX_VALUE, maxY = -1.7976931348623157E308D;
        while (cursor.a()) {
            Na param = (Na) cursor.current();
            minY = Math.min(minY, param.g());
            maxY = Math.max(maxY, param.g() + param.f());
            cursor.next();
        }
        // Frame the grid with border nodes, then connect the corners of every cell.
        double hStep = labeler.m(), vStep = hStep;
        Point2 point = new Point2(minX - hStep, minY);
        createCornerNode(point, hStep, maxY - minY, levelMap, graph);
        point = new Point2(maxX, minY);
        createCornerNode(point, hStep, maxY - minY, levelMap, graph);
        point = new Point2(minX, minY - vStep);
        createCornerNode(point, maxX - minX, vStep, levelMap, graph);
        point = new Point2(minX, maxY);
        createCornerNode(point, maxX - minX, vStep, levelMap, graph);
        HashMap map = new HashMap();
        cursor = cell.c().a();
        while (cursor.a()) {
            g.d.b.a.i segment = (g.d.b.a.i) cursor.current();
            s topLeft = getOrCreateNode(new Point2(segment.f(), minY), map,
                    hStep, vStep, levelMap, graph);
            s topRight = getOrCreateNode(new Point2(segment.f() + segment.g(), minY), map,
                    hStep, vStep, levelMap, graph);
            s bottomLeft = getOrCreateNode(new Point2(segment.f(), maxY), map, hStep, vStep,
                    levelMap, graph);
            s bottomRight = getOrCreateNode(new Point2(segment.f() + segment.g(), maxY), map,
                    hStep, vStep, levelMap, graph);
            graph.b(topLeft, topRight);
            graph.b(bottomLeft, bottomRight);
            if (!graph.a(topLeft, bottomLeft))
                graph.b(topLeft, bottomLeft);
            if (!graph.a(topRight, bottomRight))
                graph.b(topRight, bottomRight);
            cursor.next();
        }
        cursor = cell.d().a();
        while (cursor.a()) {
            Na param = (Na) cursor.current();
            s topLeft = getOrCreateNode(new Point2(minX, param.g()), map, hStep, vStep,
                    levelMap, graph);
            s topRight = getOrCreateNode(new Point2(maxX, param.g()), map, hStep, vStep,
                    levelMap, graph);
            s bottomLeft = getOrCreateNode(new Point2(minX, param.g() + param.f()), map, hStep, vStep,
                    levelMap, graph);
            s bottomRight = getOrCreateNode(new Point2(maxX, param.g() + param.f()), map,
                    hStep, vStep, levelMap, graph);
            if (!graph.a(topLeft, topRight))
                graph.b(topLeft, topRight);
            if (!graph.a(bottomLeft, bottomRight))
                graph.b(bottomLeft, bottomRight);
            if (!graph.a(topLeft, bottomLeft))
                graph.b(topLeft, bottomLeft);
            if (!graph.a(topRight, bottomRight))
                graph.b(topRight, bottomRight);
            cursor.next();
        }
        k helper = new k(graph);
        u markedNodes = collectMarkedNodes(graph);
        if (!markedNodes.isEmpty())
            helper.a(markedNodes);
        Object channelKey = labeler.q();
        c_2 oldChannelMap = graph.e(channelKey),
                oldBridgeMap = graph.e(labeler.r());
        byte oldMode = labeler.s();
        EdgeFilter filter = new EdgeFilter(oldMode, oldChannelMap, oldBridgeMap, levelMap);
        // The labeler is switched to mode 2 with the filter installed under its channel key, so
        // temporary edges are filtered during the run. The mode and the map are restored
        // afterwards.
        labeler.c((byte) 2);
        graph.a(channelKey, filter);
        a().a(graph);
        helper.c();
        // Nodes marked in levelMap are the temporary grid nodes and are removed here.
        for (t nc = graph.v(); nc.a(); nc.next()) {
            if (levelMap.a(nc.e()))
                graph.f(nc.e());
        }
        labeler.c(oldMode);
        graph.h(channelKey);
        if (oldChannelMap != null)
            graph.a(channelKey, oldChannelMap);
        graph.a(levelMap);
        // Each segment and parameter is re-set from its own current values.
        for (cursor = cell.c().a(); cursor.a(); cursor.next()) {
            g.d.b.a.i segment = (g.d.b.a.i) cursor.current();
            segment.a(segment.f());
            segment.b(segment.g());
        }
        for (cursor = cell.d().a(); cursor.a(); cursor.next()) {
            Na param = (Na) cursor.current();
            param.c(param.g());
            param.b(param.f());
        }
    }

    @Override
    public boolean b(G graph) {
        if (a() == null)
            return true;
        FilterRestorer fr = new FilterRestorer(this);
        a(graph);
        return fr.b(graph);
    }
}
