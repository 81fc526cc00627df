/*
 * Checks the graph.flow algorithms on small hand-built graphs: push-relabel max flow, min-cost
 * flow, network simplex ranking, Dijkstra and shortest paths, and topological orders. It also
 * covers components and biconnected blocks, path building, BFS layering and edge reversal. Each
 * test fills v through nodes(), adds edges with edge(), and compares the results with values
 * worked out by hand. JUnit creates a new instance per test, so each test starts from an empty
 * Graph.
 */
package graph.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import collect.linked.DataMap;
import collect.linked.Edge;
import collect.linked.EdgeList;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import collect.linked.NodeList;
import org.junit.Test;

public class FlowJobsTest {
    private Graph g = new Graph();
    private Node[] v;

    private void nodes(int n) {
        v = new Node[n];
        for (int i = 0; i < n; i++) {
            v[i] = g.createNode();
        }
    }

    /**
     * Creates an edge from v[s] to v[t], writes x into map a and, when b is given, writes y into
     * b. nodes() must run first so that v holds the endpoints.
     */
    private Edge edge(int s, int t, EdgeMap a, int x, EdgeMap b, int y) {
        Edge e = g.createEdge(v[s], v[t]);
        a.setInt(e, x);
        if (b != null) {
            b.setInt(e, y);
        }
        return e;
    }

    @Test
    public void maxFlowByPushRelabel() {
        nodes(4); // s a b t
        EdgeMap cap = g.createEdgeMap();
        Edge sa = edge(0, 1, cap, 3, null, 0);
        edge(0, 2, cap, 2, null, 0);
        edge(1, 2, cap, 1, null, 0);
        Edge at = edge(1, 3, cap, 2, null, 0);
        edge(2, 3, cap, 3, null, 0);
        EdgeMap flow = g.createEdgeMap();
        // Both the source cut (s→a 3 + s→b 2) and the sink cut (a→t 2 + b→t 3) are 5. s→a is
        // therefore saturated at 3, and a→t carries its full 2.
        assertEquals(5, new PushRelabel().maxFlow(g, v[0], v[3], cap, flow));
        assertEquals(3, flow.getInt(sa));
        assertEquals(2, flow.getInt(at));
    }

    @Test
    public void minCostFlowTakesTheCheapRoute() {
        nodes(5); // s x a b t
        EdgeMap cap = g.createEdgeMap();
        EdgeMap cost = g.createEdgeMap();
        edge(0, 1, cap, 2, cost, 0);
        Edge xa = edge(1, 2, cap, 2, cost, 1);
        Edge xb = edge(1, 3, cap, 2, cost, 3);
        edge(2, 4, cap, 2, cost, 0);
        edge(3, 4, cap, 2, cost, 0);
        EdgeMap flow = g.createEdgeMap();
        // Both units pass x. Sending them via a costs 2·1 = 2, and via b would cost 2·3 = 6, so
        // the whole flow takes a.
        MinCostFlowFacade.solve(g, v[0], v[4], cap, cost, flow, g.createNodeMap());
        assertEquals(2, flow.getInt(xa));
        assertEquals(0, flow.getInt(xb));
    }

    @Test
    public void minCostFlowWithZeroCostsIsFeasible() {
        nodes(3); // s a t
        EdgeMap cap = g.createEdgeMap();
        EdgeMap cost = g.createEdgeMap();
        edge(0, 1, cap, 2, cost, 0);
        Edge at = edge(1, 2, cap, 2, cost, 0);
        EdgeMap flow = g.createEdgeMap();
        // Passing null for the node map is accepted. With all costs zero, the full capacity of 2
        // still reaches t.
        MinCostFlowFacade.solve(g, v[0], v[2], cap, cost, flow, null);
        assertEquals(2, flow.getInt(at));
    }

    @Test
    public void networkSimplexPullsHeavyEdgeTight() {
        nodes(5); // a b c d x
        EdgeMap weight = g.createEdgeMap();
        EdgeMap length = g.createEdgeMap();
        edge(0, 1, weight, 1, length, 1);
        edge(0, 2, weight, 1, length, 1);
        edge(1, 3, weight, 1, length, 1);
        edge(2, 3, weight, 1, length, 1);
        edge(4, 3, weight, 10, length, 1);
        DataMap rank = g.createNodeMap();
        // Every edge needs a rank span of at least 1, so d lies at least 2 below a. The weight of
        // 10 on x→d pulls x to rank 1, directly above d, rather than leaving a longer span.
        assertEquals(3, FlowFacade.flowValue(g, rank, weight, length));
        assertEquals(0, rank.getInt(v[0]));
        assertEquals(2, rank.getInt(v[3]));
        assertEquals(1, rank.getInt(v[4]));
    }

    @Test
    public void shortestPathsAndDijkstraTree() {
        nodes(4);
        EdgeMap w = g.createEdgeMap();
        Edge e01 = edge(0, 1, w, 1, null, 0);
        edge(0, 2, w, 4, null, 0);
        Edge e12 = edge(1, 2, w, 1, null, 0);
        Edge e23 = edge(2, 3, w, 1, null, 0);
        // dijkstra takes a double[] instead of the EdgeMap, so these weights are listed in edge
        // creation order, mirroring w.
        double[] weight = {1, 4, 1, 1};
        double[] dist = new double[4];
        Edge[] pred = new Edge[4];
        // The path 0→1→2→3 costs 1+1+1 = 3 and beats the direct 0→2 edge of weight 4 on the way to
        // node 2. That makes e12 the predecessor of node 2.
        ShortestPaths.dijkstra(g, v[0], true, weight, dist, pred);
        assertEquals(3.0, dist[3], 0);
        assertSame(e12, pred[2]);
        EdgeList path = ShortestPaths.shortestPath(g, v[0], v[3], true, w);
        assertEquals(3, path.size());
        assertSame(e01, path.firstEdge());
        assertSame(e23, path.lastEdge());
        // A tree over 4 nodes has 3 edges. It leaves out the second edge created, 0→2 with weight
        // 4, which the cheaper route 0→1→2 replaces.
        EdgeList tree = DijkstraTree.buildTree(g, w);
        assertEquals(3, tree.size());
        assertFalse(tree.contains(g.edgeArray()[1]));
    }

    @Test
    public void topologicalOrders() {
        nodes(4);
        // Node 2 is the only node with no incoming edge and 3 the only one with no outgoing edge,
        // so any topological order starts with 2 and ends with 3.
        g.createEdge(v[2], v[0]);
        g.createEdge(v[0], v[3]);
        g.createEdge(v[2], v[1]);
        g.createEdge(v[1], v[3]);
        NodeList order = TopologicalOrders.sortTopologically(g);
        assertSame(v[2], order.firstNode());
        assertSame(v[3], order.lastNode());
        NodeList dfs = TopologicalOrders.topologicalOrder(g);
        for (Edge e : g.edgeArray()) {
            // The DFS variant lists nodes in finish order, so each edge's source comes after its
            // target.
            assertTrue(dfs.indexOf(e.source()) > dfs.indexOf(e.target())); // finish order
        }
        // Adding 3→2 closes the cycle 2→0→3→2.
        g.createEdge(v[3], v[2]);
        assertFalse(TopologicalOrders.isAcyclic(g, new int[4]));
    }

    @Test
    public void componentsAndBlocks() {
        nodes(6); // triangles 0-1-2 and 2-3-4 share node 2; node 5 alone
        int[][] pairs = {{0, 1}, {1, 2}, {2, 0}, {2, 3}, {3, 4}, {4, 2}};
        for (int[] p : pairs) {
            g.createEdge(v[p[0]], v[p[1]]);
        }
        // The self-loop leaves node 5 as a component of its own. That gives two components: nodes
        // 0 to 4, and node 5.
        Edge loop = g.createEdge(v[5], v[5]);
        DataMap comp = g.createNodeMap();
        assertEquals(2, Partitions.labelComponents(g, comp));
        assertEquals(comp.getInt(v[0]), comp.getInt(v[4]));
        EdgeMap blocks = g.createEdgeMap();
        DataMap cut = g.createNodeMap();
        assertEquals(2, Partitions.labelBlocksWith(g, blocks, cut));
        Edge[] e = g.edgeArray();
        // e[0] (0–1) and e[2] (2–0) lie in the first triangle, while e[3] (2–3) lies in the
        // second. The self-loop is in no block and is labelled −1. Node 2 joins the two triangles,
        // so it is the only cut vertex.
        assertEquals(blocks.getInt(e[0]), blocks.getInt(e[2]));
        assertFalse(blocks.getInt(e[0]) == blocks.getInt(e[3]));
        assertEquals(-1, blocks.getInt(loop));
        assertTrue(cut.getBool(v[2]));
        assertFalse(cut.getBool(v[0]));
    }

    @Test
    public void pathBuilding() {
        nodes(4);
        EdgeMap cost = g.createEdgeMap();
        edge(0, 1, cost, 1, null, 0);
        edge(1, 3, cost, 1, null, 0);
        Edge e03 = edge(0, 3, cost, 5, null, 0);
        Edge e32 = edge(3, 2, cost, 1, null, 0);
        // The result has two edges starting with e03, the path 0→3→2 with cost 5+1 = 6. It is not
        // the three-edge path 0→1→3→2 with cost 3.
        EdgeList heavy = PathBuilder.cheapestPath(g, cost);
        assertEquals(2, heavy.size());
        assertSame(e03, heavy.firstEdge());
        // The call added no nodes to g.
        assertEquals(4, g.nodeCount());
        // For this list the nodes come out as 2, 3, 0, with each edge walked from its target to
        // its source.
        NodeList nodes = PathBuilder.pathNodes(new EdgeList(new Edge[] {e32, e03}));
        NodeCursor nc = nodes.nodes();
        assertSame(v[2], nc.node());
        nc.next();
        assertSame(v[3], nc.node());
        nc.next();
        assertSame(v[0], nc.node());
        // No edge leaves node 2, so a path from 2 to 0 exists only if edges are followed against
        // their direction.
        EdgeList found = PathBuilder.shortestPathBetween(g, v[2], v[0], false);
        assertSame(v[0], PathBuilder.pathNodes(found).lastNode());
    }

    @Test
    public void bfsLayersAndWeightedReversal() {
        nodes(4);
        g.createEdge(v[0], v[1]);
        g.createEdge(v[1], v[2]);
        Edge back = g.createEdge(v[2], v[0]);
        Edge heavyBack = g.createEdge(v[3], v[2]);
        g.createEdge(v[2], v[3]);
        DataMap layer = g.createNodeMap();
        // The BFS follows edge direction from v0. It puts 0, 1, 2 and 3 in layers 0 to 3, so there
        // are four layers.
        NodeList[] layers = BfsLayers.layers(g, new NodeList(v[0]), true, layer);
        assertEquals(4, layers.length);
        assertEquals(3, layer.getInt(v[3]));
        EdgeMap weight = g.createEdgeMap();
        for (Edge e : g.edgeArray()) {
            weight.setDouble(e, 5);
        }
        weight.setDouble(back, 1);
        weight.setDouble(heavyBack, 9);
        EdgeMap reversed = g.createEdgeMap();
        // The graph has two cycles, 0→1→2→0 and 2→3→2. The cheap back edge (weight 1) breaks the
        // first. In the second, the heavy 3→2 edge (weight 9) is kept and 2→3 (weight 5) is
        // reversed, giving two reversals.
        EdgeReversal.markReversed(g, reversed, weight);
        int count = 0;
        for (Edge e : g.edgeArray()) {
            count += reversed.getBool(e) ? 1 : 0;
        }
        assertEquals(2, count);
        assertTrue(reversed.getBool(back));
        assertFalse(reversed.getBool(heavyBack));
    }
}
