package de.selvira.cubetto.layout.bpmn;

import collect.linked.g_2;
import collect.linked.j;
import collect.linked.s;
import collect.linked.t;
import app.labeling.G;
import app.labeling.N;
import app.layout.Ga;
import app.layout.Na;
import app.layout.V;
import app.layout.hb;
import app.layout.q;
import app.layout.y;
import app.labeling.r;
import graph.util.k;
import graph.util.o;

public class VsmLayoutConfigurator {
  static double NODE_SPACING = 5;

  private double minimumWidth = 300;
  private double minimumHeight = 300;
  private double labelMargin = 0;
  private double labelOffset = 0;

  /**
   * Without edge type data every edge counts as type 0.
   */
  private static int getEdgeType(g.b.d_2 e, j graph) {
    g.b.c_2 edgeType = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    if (edgeType == null) {
      return 0;
    } else {
      return edgeType.b(e);
    }
  }

  private static int getNodeType(s n, j graph) {
    g.b.c_2 nodeType = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    if (nodeType == null) {
      return 0;
    } else {
      return nodeType.b(n);
    }
  }

  /**
   * Returns null as soon as the node has an outgoing type 4 edge; otherwise the first predecessor
   * of type 3 reached by a type 5 edge.
   */
  private s findSourceNode(s n, g.b.c_2 egdeType, g.b.c_2 nodeType) {
    g.b.e_2 ec = n.p();
    while (ec.a()) {
      if (egdeType.b(ec.g()) == 4) {
        return null;
      }
      ec.next();
    }

    ec = n.i();
    while (ec.a()) {
      if (egdeType.b(ec.g()) == 5 && nodeType.b(ec.g().k()) == 3) {
        return ec.g().k();
      }
      ec.next();
    }

    return null;
  }

  private y createNodeSize(g.b.d_2 e, G graph, boolean vertical) {
    y lm = new y();
    lm.a(true);
    int edgeType = getEdgeType(e, graph);
    double size = 0;
    r[] labels = graph.a((Object) e);
    for (int i = 0; i < labels.length; i++) {
      app.geom.Size labelSize = labels[i].e();

      // Depending on the edge type and orientation, the label widths or heights add up, with
      // NODE_SPACING between labels; e.g. labels of 20 and 30 give 55, then raised to
      // minimumHeight.
      size +=
          ((edgeType == 4) != vertical
              ? labelSize.b()
              : labelSize.c()); // flip orientation of labels
      if (i > 0) {
        size += NODE_SPACING;
      }
    }
    lm.c(Math.max(size, minimumHeight));

    switch (edgeType) {
      case 4:
        {
          lm.a(60.0);
          lm.b(60.0);
          break;
        }
      case 5:
        {
          lm.a(40.0);
          lm.b(40.0);
          break;
        }
      default:
        {
          lm.a(0.0);
          lm.b(0.0);
          break;
        }
    }
    return lm;
  }

  private s findTargetNode(s n, g.b.c_2 egdeType, g.b.c_2 nodeType) {
    g.b.e_2 ec = n.i();
    while (ec.a()) {
      if (egdeType.b(ec.g()) == 4) {
        return null;
      }
      ec.next();
    }

    ec = n.p();
    while (ec.a()) {
      if (egdeType.b(ec.g()) == 5 && nodeType.b(ec.g().l()) == 3) {
        return ec.g().l();
      }
      ec.next();
    }

    return null;
  }

  public void setMinimumHeight(double minimumHeight) {
    this.minimumHeight = minimumHeight;
  }

  public boolean isApplicable(G graph) {
    return true;
  }

  public void setMinimumWidth(double minimumWidth) {
    this.minimumWidth = minimumWidth;
  }

  public void applyLayout(G graph) {
    if (graph.t()) {
      return;
    }

    g.b.c_2 nodeType = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    // The cast needs the edge type data to be writable, as new type 4 edges are tagged below.
    g_2 edgeType = (g_2) graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");

    final k contraction = new k(graph);

    t nc = graph.v();
    while (nc.a()) {
      // Without node type data this throws, as nodeType is used unchecked.
      if (nodeType.b(nc.e()) == 30) {
        contraction.a(nc.e());
      } else if (nodeType.b(nc.e()) == 23) {
        s source = findSourceNode(nc.e(), edgeType, nodeType);
        if (source != null) {
          // A type 23 node linked to a type 3 node by a type 5 edge, and with no type 4 edge of
          // its own on that side, gets a type 4 edge to that node so the layerer keeps them in
          // order.
          g.b.d_2 e = graph.b(nc.e(), source);
          edgeType.a(e, 4);
        }

        s target = findTargetNode(nc.e(), edgeType, nodeType);
        if (target != null) {
          g.b.d_2 e = graph.b(target, nc.e());
          edgeType.a(e, 4);
        }
      }
      nc.next();
    }

    Ga cell = Ga.b(graph);
    if (cell != null) {
      g.b.y lc = cell.c().a();

      int maxLayer = 0;
      while (lc.a()) {
        if (((g.d.b.a.i) lc.current()).c() > maxLayer) {
          maxLayer = ((g.d.b.a.i) lc.current()).c();
        }
        lc.next();
      }
      g.b.y cc = cell.d().a();
      int maxCol = 0;
      while (cc.a()) {
        if (((Na) cc.current()).d() > maxCol) {
          maxCol = ((Na) cc.current()).d();
        }
        cc.next();
      }

      lc = cell.c().a();
      while (lc.a()) {
        g.d.b.a.i ll = (g.d.b.a.i) lc.current();
        ll.c(labelOffset);
        ll.g(labelOffset);
        // Only the last layer gets 100.0, and only the last two columns get 30.0.
        if (ll.c() == maxLayer) {
          ll.d(100.0);
        }
        lc.next();
      }

      cc = cell.d().a();
      while (cc.a()) {
        Na rs = (Na) cc.current();
        rs.h(labelOffset);
        rs.a(labelOffset);
        if (rs.d() == maxCol - 1) {
          rs.a(30.0);
        }
        if (rs.d() == maxCol) {
          rs.d(30.0);
        }
        cc.next();
      }
    }

    g.d.b.g_2 hl = new g.d.b.g_2();
    hl.j(true);
    hl.a(false);
    hl.b(this.minimumWidth);
    hl.d(this.minimumWidth);
    hl.i(false);
    hl.g(true);
    hl.f(false);
    hl.a(1000L);
    ((q) hl.p()).a(20);
    ((q) hl.p()).a(false);

    // (0) Add layout stage
    hl.r().a(new g.d.b.a.k());

    hl.a((byte) 1);

    // (3) Sort out-edges using subphases
    TargetOrderComparator target = new TargetOrderComparator();
    hl.r().a(target);

    // (4) Specify layerer
    VsmLayerer vl = new VsmLayerer();
    hl.a(vl);

    // (5) Select placer
    hb pm = (hb) hl.v();
    pm.a(false);

    // Provide metrics and type info
    g_2 metrics = o.b();
    g_2 assignDummies = o.b();

    g.b.e_2 ec = graph.k();
    while (ec.a()) {
      g.b.d_2 e = ec.g();
      metrics.set(e, createNodeSize(e, graph, true));
      int source = getNodeType(e.k(), graph);
      // Dummy nodes go to the source lane only for edges leaving a process-type node toward a node
      // that is not of that type.
      assignDummies.a(
          e,
          !VsmNodeTypes.isProcessType(getNodeType(e.l(), graph))
              && VsmNodeTypes.isProcessType(source));
      ec.next();
    }
    graph.a("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE", assignDummies);
    graph.a(V.r_2, metrics);

    hl.b(new g.d.V());
    configureLabels(graph);
    // Label placement runs before the main layout, using its own filter and edge cost.
    hl.a(graph);

    // Added data and contracted nodes are undone so the caller's graph comes back as it was, with
    // new coordinates.
    graph.h("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE");
    target.cleanup();

    // restore the contracted nodes
    contraction.c();
  }

  public void setLabelMargin(double labelMargin) {
    this.labelMargin = labelMargin;
  }

  public void configureLabels(G graph) {
    g.b.c_2 nodeType = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_NODE_TYPE_DPKEY");
    g.b.c_2 edgeType = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.VSM_EDGE_TYPE_DPKEY");
    graph.a(
        "com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER",
        new ConsiderLabelFilter(graph, nodeType, edgeType));

    app.labels.NodeOrderer no = new app.labels.NodeOrderer();
    no.b(true);
    no.a(false);
    no.a("com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER");
    no.a(new VsmEdgeCost(graph));
    no.a(0.25);
    no.a(graph);

    // The filter is registered only for the labeling call and taken off right after it.
    graph.h("com.yworks.yfiles.bpmn.layout.BpmnLayouter.LABELS_TO_CONSIDER");
  }

  public class ConsiderLabelFilter extends g.e.g_2 {
    private G graph;
    private g.b.c_2 nodeTypeKey;
    private g.b.c_2 edgeTypeKey;

    public ConsiderLabelFilter(G graph, g.b.c_2 nodeType, g.b.c_2 edgeType) {
      super();
      this.graph = graph;
      this.nodeTypeKey = nodeType;
      this.edgeTypeKey = edgeType;
    }

    @Override
    public boolean a(Object object) {
      if (object instanceof N) {
        s node = this.graph.a((N) object);
        return this.nodeTypeKey != null
            && (VsmNodeTypes.isFlowType(this.nodeTypeKey.b(node))
                || this.nodeTypeKey.b(node) == 23
                || this.nodeTypeKey.b(node) == 25);
      } else if (object instanceof r) {
        g.b.d_2 edge = this.graph.a((r) object);
        return this.edgeTypeKey != null && this.edgeTypeKey.b(edge) != 0;
      } else {
        return false;
      }
    }
  }
}
