package de.selvira.cubetto.uml.layout.placement;

import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.s;
import app.labeling.G;
import app.labeling.L;
import app.labeling.N;
import app.labeling.V;
import app.layout.hb;
import app.layout.q;
import g.d.b.g_2;
import app.labels.NodeOrderer;
import app.labeling.r;

public class UmlLabelPlacer implements L {
	private double nodeSpacing = 30.0;
	private double layerSpacing = 20.0;

	/**
	 * Only node labels of node type 2 and edge labels with any assigned edge type take part in
	 * label placement.
	 */
	public class LabelFilter extends g.e.g_2 {
		private G graph;
		private c_2 nodeTypes;
		private c_2 edgeTypes;

		public LabelFilter(G g, c_2 nt, c_2 et) {
			graph = g;
			nodeTypes = nt;
			edgeTypes = et;
		}

		@Override
		public boolean a(Object o) {
			if(o instanceof N) {
				s labelNode = graph.a((N)o);
				return nodeTypes != null
						&& nodeTypes.b(labelNode) == 2;
			} else if(o instanceof r) {
				d_2 e = graph.a((r)o);
				return edgeTypes != null
						&& edgeTypes.b(e) != 0;
			} else {
				//unknown labelable item, do not consider so far
				return false;
			}
		}
	}

	public void setNodeSpacing(double spacing) {
		nodeSpacing = spacing;
	}

	public void setLayerSpacing(double spacing) {
		layerSpacing = spacing;
	}

	public void configureLabels(G g) {
		c_2 nodeTypes = (c_2)g.e("com.yworks.yfiles.uml.layout.UCLayouter.UC_NODE_TYPE_DPKEY");
		c_2 edgeTypes = (c_2)g.e("com.yworks.yfiles.uml.layout.UCLayouter.UC_EDGE_TYPE_DPKEY");

		// The filter stays registered only while placement runs and is removed afterwards.
		g.a("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER", new LabelFilter(g, nodeTypes, edgeTypes));

		NodeOrderer no = new NodeOrderer();
		no.b(true);
		no.a(true);
		no.a("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER");
		no.a(new EdgeCostModel(g));
		no.a(0.25);

		no.a(g);
		g.h("com.yworks.yfiles.bpmn.layout.UCLayouter.LABELS_TO_CONSIDER");
	}

	@Override
	public boolean b(G g) {
		return true;
	}

	@Override
	public void a(G g) {
		if(g.t()) {
			return;
		}
		
		g_2 hl = new g_2();

		hl.j(false);
		hl.k(false);
		hl.a(true);
		hl.b(nodeSpacing);
		hl.d(nodeSpacing);
		hl.i(false);
		hl.g(true);
		hl.a(1000L);

		q mrd = (q)hl.p();
		mrd.a(20);
		mrd.a(false);

		hb tnp = (hb)hl.v();
		tnp.b(true);

		hl.a((byte) 2);
		hl.a(new LayerAssigner());
		hl.f(false);

		tnp.a(true);

		hl.b(new V());

		// Labels are placed before and again after the layout, since the hierarchic layout moves
		// nodes and edges.
		configureLabels(g);

		hl.a(g);

		configureLabels(g);
	}
}
