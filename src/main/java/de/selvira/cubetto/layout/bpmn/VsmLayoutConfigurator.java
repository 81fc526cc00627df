/*
 * Runs a hierarchic layout over a graph whose nodes and edges carry integer type codes from data
 * providers. applyLayout hides type 30 nodes, adds temporary type 4 helper edges at type 23 nodes,
 * sets insets and minimum lengths on the layout cell's segments and params, then configures a
 * GraphLayouter with VsmLayerer, BpmnSimplexPlacer and per-edge descriptors from createNodeSize.
 * configureLabels runs a NodeOrderer over the labels ConsiderLabelFilter selects, then the layout
 * runs. Afterwards the assign-dummies provider and helper edges are removed and the hidden nodes
 * restored.
 */
package de.selvira.cubetto.layout.bpmn;

import collect.linked.CapacityMap;
import collect.linked.Cursor2;
import collect.linked.Edge;
import collect.linked.EdgeCursor;
import collect.linked.EdgeMap;
import collect.linked.Graph;
import collect.linked.Node;
import collect.linked.NodeCursor;
import app.labeling.Feature;
import app.labeling.LabelNode;
import app.labeling.LayouterBase;
import app.layout.CrossingMinimizer;
import app.layout.EdgeLayoutDescriptor;
import app.layout.LayoutCell;
import app.layout.LayoutParams;
import app.layout.PenaltyCost;
import app.layout.SimplexNodePlacer;
import graph.layout.DefaultLabeling;
import graph.layout.hierarchic.GraphLayouter;
import graph.util.Contraction;
import graph.util.EdgeFilter;
import graph.util.Maps;
import java.util.ArrayList;
import java.util.List;

public class VsmLayoutConfigurator {
  /**
   * Gap added between consecutive labels when createNodeSize sums label extents.
   */
  static double NODE_SPACING = 5;

  /**
   * minimumWidth serves as both layer and node spacing; minimumHeight is the floor for every
   * edge's minimum length.
   */
  private double minimumWidth = 300;
  private double minimumHeight = 300;
  private double labelMargin = 0;
  /**
   * labelOffset becomes the leading and trailing inset of every segment and params entry of the
   * layout cell.
   */
  private double labelOffset = 0;

  /**
   * Edges count as type 0 when the graph has no edge type provider.
   */
  private static int getEdgeType(Edge e, Graph graph) {
    CapacityMap edgeType = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    if (edgeType == null) {
      return 0;
    } else {
      return edgeType.getInt(e);
    }
  }

  private static int getNodeType(Node n, Graph graph) {
    CapacityMap nodeType = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    if (nodeType == null) {
      return 0;
    } else {
      return nodeType.getInt(n);
    }
  }

  /**
   * Returns null as soon as n has any outgoing type 4 edge; otherwise returns the source of the
   * first incoming type 5 edge whose source is type 3, or null. Both maps must be non-null.
   */
  private Node findSourceNode(Node n, CapacityMap egdeType, CapacityMap nodeType) {
    EdgeCursor ec = n.outEdges();
    while (ec.ok()) {
      if (egdeType.getInt(ec.edge()) == 4) {
        return null;
      }
      ec.next();
    }

    ec = n.inEdges();
    while (ec.ok()) {
      if (egdeType.getInt(ec.edge()) == 5 && nodeType.getInt(ec.edge().source()) == 3) {
        return ec.edge().source();
      }
      ec.next();
    }

    return null;
  }

  /**
   * Sums one extent per label plus NODE_SPACING between labels; vertical true takes width for type
   * 4 edges and height for others. Example: a type 5 edge with label heights 20 and 30 sums 20 +
   * 30 + 5 = 55, and the minimum length becomes max(55, 300) = 300 with the default minimumHeight.
   */
  private EdgeLayoutDescriptor createNodeSize(Edge e, LayouterBase graph, boolean vertical) {
    EdgeLayoutDescriptor lm = new EdgeLayoutDescriptor();
    lm.setOrthogonallyRouted(true);
    int edgeType = getEdgeType(e, graph);
    double size = 0;
    Feature[] labels = graph.getRealizers(e);
    for (int i = 0; i < labels.length; i++) {
      app.geom.Size labelSize = labels[i].getSize();

      size +=
          ((edgeType == 4) != vertical
              ? labelSize.getHeight()
              : labelSize.getWidth()); // flip orientation of labels
      if (i > 0) {
        size += NODE_SPACING;
      }
    }
    lm.setMinimumLength(Math.max(size, minimumHeight));

    switch (edgeType) {
      case 4:
        {
          lm.setMinimumFirstSegmentLength(60.0);
          lm.setMinimumLastSegmentLength(60.0);
          break;
        }
      case 5:
        {
          lm.setMinimumFirstSegmentLength(40.0);
          lm.setMinimumLastSegmentLength(40.0);
          break;
        }
      default:
        {
          lm.setMinimumFirstSegmentLength(0.0);
          lm.setMinimumLastSegmentLength(0.0);
          break;
        }
    }
    return lm;
  }

  /**
   * Mirror of findSourceNode: null if n has an incoming type 4 edge, else the target of the first
   * outgoing type 5 edge ending at a type 3 node.
   */
  private Node findTargetNode(Node n, CapacityMap egdeType, CapacityMap nodeType) {
    EdgeCursor ec = n.inEdges();
    while (ec.ok()) {
      if (egdeType.getInt(ec.edge()) == 4) {
        return null;
      }
      ec.next();
    }

    ec = n.outEdges();
    while (ec.ok()) {
      if (egdeType.getInt(ec.edge()) == 5 && nodeType.getInt(ec.edge().target()) == 3) {
        return ec.edge().target();
      }
      ec.next();
    }

    return null;
  }

  public void setMinimumHeight(double minimumHeight) {
    this.minimumHeight = minimumHeight;
  }

  public boolean isApplicable(LayouterBase graph) {
    return true;
  }

  public void setMinimumWidth(double minimumWidth) {
    this.minimumWidth = minimumWidth;
  }

  /**
   * Both type providers must exist, since they are read without null checks and the edge type map
   * is cast to EdgeMap so helper edges can be typed.
   */
  public void applyLayout(LayouterBase graph) {
    if (graph.isEmpty()) {
      return;
    }

    CapacityMap nodeType = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    EdgeMap edgeType = (EdgeMap) graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

    final Contraction contraction = new Contraction(graph);
    final List<Edge> helperEdges = new ArrayList<Edge>();

    NodeCursor nc = graph.nodes();
    while (nc.ok()) {
      // Type 30 nodes are hidden for the whole layout and restored by unhideAll at the end.
      if (nodeType.getInt(nc.node()) == 30) {
        contraction.hide(nc.node());
      } else if (nodeType.getInt(nc.node()) == 23) {
        Node source = findSourceNode(nc.node(), edgeType, nodeType);
        if (source != null) {
          // Helper edges run from the type 23 node to its type 3 source and from its type 3 target
          // to the type 23 node, opposite to the type 5 edges they accompany, and are typed 4.
          Edge e = graph.createEdge(nc.node(), source);
          edgeType.setInt(e, 4);
          helperEdges.add(e);
        }

        Node target = findTargetNode(nc.node(), edgeType, nodeType);
        if (target != null) {
          Edge e = graph.createEdge(target, nc.node());
          edgeType.setInt(e, 4);
          helperEdges.add(e);
        }
      }
      nc.next();
    }

    // Insets are set on every entry first, so the 30 trailing inset on the params entry before the
    // last overrides labelOffset; the last segment gets minimum length 100 and the last params
    // entry 30.
    LayoutCell cell = LayoutCell.getLayoutCell(graph);
    if (cell != null) {
      Cursor2 lc = cell.getSegmentList().cursor();

      int maxLayer = 0;
      while (lc.ok()) {
        if (((LayoutParams) lc.current()).getIndex() > maxLayer) {
          maxLayer = ((LayoutParams) lc.current()).getIndex();
        }
        lc.next();
      }
      Cursor2 cc = cell.getParamsList().cursor();
      int maxCol = 0;
      while (cc.ok()) {
        if (((LayoutParams) cc.current()).getIndex() > maxCol) {
          maxCol = ((LayoutParams) cc.current()).getIndex();
        }
        cc.next();
      }

      lc = cell.getSegmentList().cursor();
      while (lc.ok()) {
        LayoutParams ll = (LayoutParams) lc.current();
        ll.setLeadingInset(labelOffset);
        ll.setTrailingInset(labelOffset);
        if (ll.getIndex() == maxLayer) {
          ll.setMinLength(100.0);
        }
        lc.next();
      }

      cc = cell.getParamsList().cursor();
      while (cc.ok()) {
        LayoutParams rs = (LayoutParams) cc.current();
        rs.setLeadingInset(labelOffset);
        rs.setTrailingInset(labelOffset);
        if (rs.getIndex() == maxCol - 1) {
          rs.setTrailingInset(30.0);
        }
        if (rs.getIndex() == maxCol) {
          rs.setMinLength(30.0);
        }
        cc.next();
      }
    }

    GraphLayouter hl = new GraphLayouter();
    hl.setDirected(true);
    hl.setSelfLoops(false);
    hl.setLayerSpacing(this.minimumWidth);
    hl.setNodeSpacing(this.minimumWidth);
    hl.setFixedNodes(false);
    hl.setRandomized(true);
    hl.setLabelingEnabled(false);
    hl.setTimeLimit(1000L);
    ((CrossingMinimizer) hl.getCrossingMinimizer()).setMaxIterations(20);
    ((CrossingMinimizer) hl.getCrossingMinimizer()).setCompactEnabled(false);

    // (0) Add layout stage
    hl.getLayoutCore().setSpacingCost(new PenaltyCost());

    hl.setOrientation((byte) 1);

    // (3) Sort out-edges using subphases
    BpmnSimplexPlacer target = new BpmnSimplexPlacer();
    hl.getLayoutCore().setRoutingStrategy(target);

    // (4) Specify layerer
    VsmLayerer vl = new VsmLayerer();
    hl.setLayerAssigner(vl);

    // (5) Select placer
    SimplexNodePlacer pm = (SimplexNodePlacer) hl.getPlacementStrategy();
    pm.setCompaction(false);

    // Provide metrics and type info
    EdgeMap metrics = Maps.newDefaultMap();
    EdgeMap assignDummies = Maps.newDefaultMap();

    EdgeCursor ec = graph.edges();
    while (ec.ok()) {
      Edge e = ec.edge();
      metrics.set(e, createNodeSize(e, graph, true));
      int source = getNodeType(e.source(), graph);
      // True when the source node has a process type and the target does not.
      assignDummies.setBoolean(
          e,
          !VsmNodeTypes.isProcessType(getNodeType(e.target(), graph))
              && VsmNodeTypes.isProcessType(source));
      ec.next();
    }
    graph.addDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE", assignDummies);
    graph.addDataProvider(EdgeLayoutDescriptor.EDGE_LAYOUT_DESCRIPTOR_KEY, metrics);

    // configureLabels must run before hl.applyLayout, and its selection provider is gone by the
    // time the layout starts.
    hl.setLabelingStrategy(new DefaultLabeling());
    configureLabels(graph);
    hl.applyLayout(graph);

    graph.removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE");
    target.cleanup();

    // Helper edges are removed before unhideAll brings back the hidden type 30 nodes.
    for (Edge e : helperEdges) {
      graph.removeEdge(e);
    }

    // restore the contracted nodes
    contraction.unhideAll();
  }

  public void setLabelMargin(double labelMargin) {
    this.labelMargin = labelMargin;
  }

  /**
   * The LABELS_TO_CONSIDER provider exists only while the NodeOrderer runs, which has nodes
   * enabled and edges disabled, a VsmEdgeCost cost function and a cost ratio of 0.25.
   */
  public void configureLabels(LayouterBase graph) {
    CapacityMap nodeType = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    CapacityMap edgeType = graph.getDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    graph.addDataProvider(
        "com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER",
        new ConsiderLabelFilter(graph, nodeType, edgeType));

    app.labels.NodeOrderer no = new app.labels.NodeOrderer();
    no.setNodesEnabled(true);
    no.setEdgesEnabled(false);
    no.setSelectionKey("com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER");
    no.setCostFunction(new VsmEdgeCost(graph));
    no.setCostRatio(0.25);
    no.run(graph);

    graph.removeDataProvider("com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER");
  }

  /**
   * Node labels are selected when their owner is a flow type or type 23 or 25; edge labels when
   * their edge type is nonzero. Any other object, or a missing type map, yields false.
   */
  public class ConsiderLabelFilter extends EdgeFilter {
    private LayouterBase graph;
    private CapacityMap nodeTypeKey;
    private CapacityMap edgeTypeKey;

    public ConsiderLabelFilter(LayouterBase graph, CapacityMap nodeType, CapacityMap edgeType) {
      super();
      this.graph = graph;
      this.nodeTypeKey = nodeType;
      this.edgeTypeKey = edgeType;
    }

    @Override
    public boolean getBoolean(Object object) {
      if (object instanceof LabelNode) {
        Node node = this.graph.getOwnerNode((LabelNode) object);
        return this.nodeTypeKey != null
            && (VsmNodeTypes.isFlowType(this.nodeTypeKey.getInt(node))
                || this.nodeTypeKey.getInt(node) == 23
                || this.nodeTypeKey.getInt(node) == 25);
      } else if (object instanceof Feature) {
        Edge edge = this.graph.getOwnerEdge((Feature) object);
        return this.edgeTypeKey != null && this.edgeTypeKey.getInt(edge) != 0;
      } else {
        return false;
      }
    }
  }
}
