package de.selvira.cubetto.bpmn.layout2;

import graph.flow.r;
import collect.linked.c_2;
import collect.linked.d_2;
import collect.linked.e_2;
import collect.linked.f_2;
import collect.linked.g_2;
import collect.linked.j;
import collect.linked.q;
import collect.linked.s;
import collect.linked.t;
import collect.linked.u;
import collect.linked.v;
import collect.linked.z;
import app.labeling.G;
import app.labeling.Y;
import app.layout.Ba;
import app.layout.Ga;
import app.layout.fa;
import app.layout.ma;
import app.layout.mb;
import app.layout.na;
import app.layout.ua;
import graph.util.o;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class BpmnLayoutStage2 extends Ba {

	private G graph;

	private boolean preferRight = true;
	private boolean alignNodes = false;

	public BpmnLayoutStage2(boolean flag1, boolean flag2) {

	}

	private int nodeType(s node) {
		c_2 cm = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_NODE_TYPE_DPKEY");
		if (cm == null) {
			return 0;
		}
		return cm.b(node);
	}

	public static d_2 isMarked(d_2 entry, na nim) {
		ua d = nim.a(entry.k());
		if (d.getType() == 1 && d.a() != null) {
			return d.a();
		}
		d = nim.a(entry.l());
		if (d.getType() == 1 && d.a() != null) {
			return d.a();
		}
		return entry;
	}

	private static f_2 collectEdges(G lg, na nim) {
		f_2 el = new f_2();
		g_2 em = o.b();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			for (q ln = nim.a(n).c(); ln != null; ln = ln.c()) {
				d_2 e = (d_2) ln.a();
				s on = e.a(n);
				if (!(em.a(e)) && lg.b(on)) {
					el.add(e);
					em.a(e, true);
				}
			}
		}
		return el;
	}

	public static boolean sameGroup(s n, s n2, na nim) {
		ua d1 = nim.a(n);
		ua d2 = nim.a(n2);
		return d1.e() == d2.e();
	}

	public static int conflictPenalty(s n, s n1, na nim) {
		boolean e1 = isLaneNode(n, nim);
		boolean e2 = isLaneNode(n1, nim);
		if (e1 && e2) {
			s n0 = nim.a(n).b();
			s n2 = nim.a(n1).b();
			s nn0 = n0 == null ? null : nim.a(n0).b();
			s nn2 = n2 == null ? null : nim.a(n2).b();
			if (n0 == n2 || nn0 == n2 || nn2 == n0) {
				return 0;
			}
			return 1;
		} else if (e1 || e2) {
			if (nim.a(n).b() == nim.a(n1).b()) {
				return 0;
			}
			return 1;
		} else {
			return 1;
		}
	}

	public static int getRank(s n, na nim) {
		mb b = nim.a(n).g();
		if (b == null) {
			return -1;
		}
		return b.c();
	}

	public static boolean sameFlagEnds(d_2 e, na nim) {
		return nim.a(e.k()).getType() == 0
				&& nim.a(e.l()).getType() == 0;
	}

	// Returns {incoming, outgoing} edge towards the node this node is aligned with, or null if there is none.
	private d_2[] findEdgesAround(s nd, c_2 cm) {
		d_2 eo = null;
		for (e_2 ec = nd.p(); ec.a(); ec.next()) {
			if (cm.get(ec.g().l()) == nd) {
				eo = ec.g();
				break;
			}
		}
		d_2 eh = null;
		for (e_2 ec = nd.i(); ec.a(); ec.next()) {
			if (cm.get(nd) == ec.g().k()) {
				eh = ec.g();
				break;
			}
		}
		return eh == null ? eo == null ? null : new d_2[] { eh, eo } : new d_2[] { eh, eo };
	}

	private int edgeType(d_2 entry, na nim) {
		c_2 cm = graph.e("com.yworks.yfiles.bpmn.layout.BpmnLayouter.BPMN_EDGE_TYPE_DPKEY");
		if (cm == null) {
			return 0;
		}
		return cm.b(isMarked(entry, nim));
	}

	public static boolean isRankAfter(s n1, s n, na nim) {
		mb b = nim.a(n1).g();
		mb b1 = nim.a(n).g();
		return b == b1 ? false : b == null || b1 == null ? false : b.c() > b1
				.c();
	}

	public static boolean isGroup(s n, na nim) {
		ua d = nim.a(n);
		return d == null ? false : d.getType() == 1;
	}

	private boolean isRegularEdge(d_2 entry, na nim) {
		return edgeType(entry, nim) != 5;
	}

	public static boolean isRankBefore(s n1, s n, na nim) {
		mb b = nim.a(n1).g();
		mb b1 = nim.a(n).g();
		return b == b1 ? false : b == null || b1 == null ? false : b.c() < b1
				.c();
	}

	public static boolean isLaneNode(s n, na nim) {
		ua d = nim.a(n);
		return d == null ? false : d.getType() == 12 || d.getType() == 13;
	}

	private boolean isMarked2(d_2 entry, na nim) {
		return nim.a(entry).h();
	}

	private boolean canShareSlot(s n, s n1, na nim) {
		int rank = getRank(n, nim);
		int rank1 = getRank(n1, nim);
		if (rank != -1 && rank != rank1) {
			return false;
		}
		s p = nim.a(n).b();
		s p1 = nim.a(n1).b();
		return p == null ? true : p == p1;
	}

	public static boolean isSubprocess(s n, na nim) {
		ua d = nim.a(n);
		return d == null ? false : d.getType() == 15;
	}

	private f_2 edgesFromEarlier(s n, na nim) {
		ua d = nim.a(n);
		int position = d.getPosition();
		f_2 el = new f_2();
		for (q ln = d.c(); ln != null; ln = ln.c()) {
			d_2 e = (d_2) ln.a();
			ua d1 = nim.a(e.a(n));
			if (d1.getPosition() < position) {
				el.add(e);
			}
		}
		return el;
	}

	private f_2 edgesToLater(s n, na nim) {
		ua d = nim.a(n);
		int position = d.getPosition();
		f_2 el = new f_2();
		for (q ln = d.c(); ln != null; ln = ln.c()) {
			d_2 e = (d_2) ln.a();
			ua d1 = nim.a(e.a(n));
			if (d1.getPosition() > position) {
				el.add(e);
			}
		}
		return el;
	}

	private boolean hasEarlierEdges(s n, na nim) {
		return !edgesFromEarlier(n, nim).isEmpty();
	}

	private boolean hasLaterEdges(s n, na nim) {
		return !edgesToLater(n, nim).isEmpty();
	}

	private boolean needsSideLayout(s n, na nim) {
		int i = nodeType(n);
		return nim.a(n).getType() == 0
				&& (i == 2 || NodeTypes.isTypeSevenOneOrNine(i));
	}

	public char preferredSide(s n, na nim) {
		f_2 el = new f_2(n.d());
		el.a(edgesFromEarlier(n, nim));
		el.a(edgesToLater(n, nim));
		int after = 0;
		int before = 0;
		for (e_2 ec = el.f(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			if (isRankAfter(n, e.a(n), nim)) {
				after++;
			} else if (isRankBefore(n, e.a(n), nim)) {
				before++;
			}
		}
		return after > before ? '\0' : after < before ? '\u0001' : preferRight ? '\u0001' : '\0';
	}

	public void placeChain(s n, v dm, v dm1, na nim) {
		double coordinate = dm.c(n);
		u nl = new u(n);
		d_2 e;
		for (e = n.e(); e != null && isGroup(e.k(), nim)
				&& coordinate == dm.c(e.k()); e = e.k().e()) {
			nl.add(e.k());
		}
		boolean aligned = e == null || isGroup(e.k(), nim) ? false : coordinate == dm
				.c(e.k());
		while (true) {
			e = n.f();
			if (e == null || !isGroup(e.l(), nim) || coordinate != dm.c(e.l())) {
				break;
			}
			nl.add(e.l());
			n = e.l();
		}
		aligned = aligned != false ? aligned : e == null ? false : isGroup(e.l(), nim) ? false
				: coordinate == dm.c(e.l());
		for (t nc = nl.h(); nc.a(); nc.next()) {
			dm1.a(nc.e(), true);
			if (!aligned) {
				dm.a(nc.e(), coordinate - 0.5f);
			}
		}
	}

	public void balanceEdges(s n, na nim, v dm,
			fa ef) {
		f_2[] dl = new f_2[4];
		boolean sourceDefault = false;
		for (int x = 0; x < dl.length; x++) {
			dl[x] = new f_2();
		}
		z dl1;
		for (e_2 ec = n.p(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			g.d.b.a.v eld = nim.a(e);
			if (eld.g() == null) {
				dl1 = dl[2];
				dl1.add(e);
			} else if (eld.g().a() == 8) {
				dl[3].addFirst(e);
			} else {
				dl1 = eld.g().a() == 4 ? dl[1] : dl[2];
				dl1.add(e);
			}
		}
		dl1 = new f_2();
		for (e_2 ec = n.i(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			g.d.b.a.v eld = nim.a(e);
			if (eld.k() == null) {
				z tdl = dl[0];
				tdl.add(e);
			} else if (eld.k().a() == 8) {
				z tdl = dl[3];
				tdl.add(e);
			} else if (eld.k().a() == 4) {
				dl1.add(e);
			} else {
				z tdl = dl[0];
				tdl.add(e);
			}
		}
		dl1.e();
		dl[1].a(dl1);
		int maxSize = 0;
		boolean hasEmptyList = false;
		for (int x = 0; x < dl.length; x++) {
			maxSize = Math.max(maxSize, dl[x].size());
			if (dl[x].isEmpty()) {
				hasEmptyList = true;
			}
		}
		boolean earlier = hasEarlierEdges(n, nim);
		boolean later = hasLaterEdges(n, nim);
		z tdl;
		d_2 te;
		if (n.c() > 4) {
			if (!hasEmptyList) {
				return;
			}
			if (dl[3].isEmpty() && !earlier) {
				if (dl[0].size() > dl[2].size() && dl[0].size() > 1) {
					te = dl[0].i();
					if (dm.get(te.l()) == te.k()) {
						dm.set(te.l(), null);
					}
					ef.a(te, te.k() == n ? true : sourceDefault,
							Y.a((byte) 8));
					dl[3].add(te);
				} else if (dl[2].size() > 1) {
					te = (d_2) dl[2].pop();
					if (dm.get(te.l()) == te.k()) {
						dm.set(te.l(), null);
					}
					ef.a(te, te.k() == n ? true : sourceDefault,
							Y.a((byte) 8));
					dl[3].addFirst(te);
				}
			}
			if (!dl[1].isEmpty() || later) {
				return;
			}
			if (dl[0].size() <= dl[2].size() || dl[0].size() <= 1) {
				if (dl[2].size() > 1) {
					te = (d_2) dl[2].pop();
					if (dm.get(te.l()) == te.k()) {
						dm.set(te.l(), null);
					}
					ef.a(te, te.k() == n ? true : sourceDefault,
							Y.a((byte) 4));
					dl[1].add(te);
				}
				return;
			}
			te = (d_2) dl[0].d();
			if (dm.get(te.l()) == te.k()) {
				dm.set(te.l(), null);
			}
			ef.a(te, te.k() == n ? true : sourceDefault,
					Y.a((byte) 4));
			tdl = dl[1];
		} else if (maxSize <= 1) {
			return;
		} else {
			if (dl[0].size() > 1 && dl[3].isEmpty() && !earlier) {
				te = (d_2) dl[0].pop();
				if (dm.get(te.l()) == te.k()) {
					dm.set(te.l(), null);
				}
				ef.a(te, te.k() == n ? true : sourceDefault,
						Y.a((byte) 8));
				dl[3].add(te);
			}
			if (dl[0].size() > 1 && dl[1].isEmpty() && !later) {
				te = (d_2) dl[0].d();
				if (dm.get(te.l()) == te.k()) {
					dm.set(te.l(), null);
				}
				ef.a(te, te.k() == n ? true : sourceDefault,
						Y.a((byte) 4));
				dl[1].add(te);
			}
			if (dl[2].size() > 1 && dl[3].isEmpty() && !earlier) {
				te = (d_2) dl[2].pop();
				if (dm.get(te.l()) == te.k()) {
					dm.set(te.l(), null);
				}
				ef.a(te, te.k() == n ? true : sourceDefault,
						Y.a((byte) 8));
				dl[3].addFirst(te);
			}
			if (dl[2].size() <= 1 || !dl[1].isEmpty() || later) {
				return;
			}
			te = (d_2) dl[2].d();
			if (dm.get(te.l()) == te.k()) {
				dm.set(te.l(), null);
			}
			ef.a(te, te.k() == n ? true : sourceDefault,
					Y.a((byte) 4));
			tdl = dl[1];
		}
		tdl.addFirst(te);
	}

	public void layerWithSimplex(G lg, c_2 cm,
			v dm, c_2 cm1, na nim) {
		g_2 weights = o.b();
		g_2 penal = o.b();
		v dm1 = o.c();
		HashMap hm = new HashMap();
		HashMap hm1 = new HashMap();
		j slg = new j();
		// nodes of the same lane (types 12 and 13) share one node in the auxiliary graph
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			ua nd = nim.a(n);
			s ln;
			if (nd != null && nd.getType() == 12) {
				ln = (s) hm.get(nd.b());
				if (ln == null) {
					ln = slg.h();
					hm.put(nd.b(), ln);
				}
			} else if (nd != null && nd.getType() == 13) {
				ln = (s) hm1.get(nd.b());
				if (ln == null) {
					ln = slg.h();
					hm1.put(nd.b(), ln);
				}
			} else {
				ln = slg.h();
			}
			dm1.set(n, ln);
		}
		for (e_2 ec = lg.k(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			if (!e.e() && (!isLaneNode(e.k(), nim) || !isLaneNode(e.l(), nim))) {
				s n2 = slg.h();
				int cost = cm.b(e);
				s ln = (s) dm1.get(e.k());
				s ln2 = (s) dm1.get(e.l());
				d_2 ne = slg.b(ln, n2);
				weights.a(ne, 0);
				penal.a(ne, cost);
				ne = slg.b(ln2, n2);
				weights.a(ne, 0);
				penal.a(ne, cost);
			}
		}
		for (e_2 ec = collectEdges(lg, nim).f(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			if (!e.e() && (!isLaneNode(e.k(), nim) || !isLaneNode(e.l(), nim))) {
				s ln = (s) dm1.get(e.k());
				s ln2 = (s) dm1.get(e.l());
				d_2 ne;
				if (nim.a(e.k()).getPosition() < nim.a(e.l())
						.getPosition()) {
					ne = slg.b(ln, ln2);
				} else {
					ne = slg.b(ln2, ln);
				}
				weights.a(ne, 1);
				penal.a(ne, 3);
			}
		}
		s[] nodes = lg.q();
		Arrays.sort(nodes, new NodeOrderComparator(nim));
		s last = null;
		for (int x = 0; x < nodes.length; x++) {
			s nn = nodes[x];
			if (last != null && sameGroup(last, nn, nim)) {
				s rln = (s) dm1.get(nn);
				s rlln = (s) dm1.get(last);
				if (!slg.a(rlln, rln)) {
					d_2 ne = slg.b(rlln, rln);
					weights.a(ne, conflictPenalty(last, nn, nim));
					penal.a(ne, 0);
				}
			}
			last = nn;
		}
		s source = slg.h();
		s sink = slg.h();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			s rn = (s) dm1.get(n);
			int side = cm1.b(n);
			if (!slg.a(rn, sink)) {
				d_2 ne = slg.b(rn, sink);
				penal.a(ne, side == 1 ? 1 : 0);
				weights.a(ne, 0);
			}
			if (!slg.a(source, rn)) {
				d_2 ne = slg.b(source, rn);
				penal.a(ne, side == 0 ? 1 : 0);
				weights.a(ne, 0);
			}
		}
		v dm2 = o.c();
		r.a(slg, dm2, penal, weights);
		v layerValues = o.c();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			layerValues.a((Object) n, (double) dm2.b((s) dm1.get(n)));
		}
		v dm3 = o.c();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			if (isGroup(n, nim) && !dm3.a(n)) {
				placeChain(n, layerValues, dm3, nim);
			}
		}
		Arrays.sort(nodes, new NodeTypeComparator(nim, layerValues));
		s last2 = null;
		for (int x = 0; x < nodes.length; x++) {
			s n = nodes[x];
			if (!isLaneNode(n, nim) && !isSubprocess(n, nim)) {
				if (last2 != null && layerValues.c(last2) == layerValues.c(n)) {
					dm.set(n, last2);
				}
				last2 = n;
			}
		}
		slg.f();
	}

	public void assignEdgeWeights(G lg, g_2 weights, na nim, c_2 cm) {
		int step = lg.u() + 3;
		int bonus = lg.u() * step;
		for (e_2 ec = lg.k(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			weights.a(e, sameFlagEnds(e, nim) ? 3 : 1);
		}
		u nl = new u();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			if (!needsSideLayout(n, nim) || n.c() < 3) {
				continue;
			}
			if (n.o() == 2 && n.h() == 2) {
				nl.add(n);
			} else {
				d_2 e3;
				if (n.o() > n.h()) {
					e3 = null;
					for (e_2 ec = n.p(); ec.a(); ec.next()) {
						d_2 e = ec.g();
						if (e3 != null) {
							weights.a(e, weights.b(e) + step);
						}
						e3 = e;
					}
				} else {
					e3 = null;
					for (e_2 ec = n.i(); ec.a(); ec.next()) {
						d_2 e = ec.g();
						if (e3 != null) {
							weights.a(e, weights.b(e) + step);
						}
						e3 = e;
					}
				}
				weights.a(e3, weights.b(e3) - step);
			}
		}
		for (t nc = nl.h(); nc.a(); nc.next()) {
			s n = nc.e();
			d_2 e1 = n.e();
			d_2 e2 = n.l();
			d_2 e3 = n.k();
			d_2 e4 = n.f();
			if (!cm.a(e1) || !cm.a(e2)) {
				weights.a(e1, 0);
				weights.a(e2, 0);
			}
			if (!cm.a(e4) || !cm.a(e3)) {
				weights.a(e4, 0);
				weights.a(e3, 0);
			}
			if (weights.b(e1) + weights.b(e2) > weights.b(e3)
					+ weights.b(e4)) {
				weights.a(e1, weights.b(e1) + bonus);
				weights.a(e2, weights.b(e2) + bonus);
			} else {
				weights.a(e3, weights.b(e3) + bonus);
				weights.a(e4, weights.b(e4) + bonus);
			}
		}
	}

	@Override
	public void b(G lg, ma ll, na nim, fa ef) {
		graph = lg;
		super.b(lg, ll, nim, ef);
		v dm = o.c();
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s nn = nc.e();
			dm.a(nn, preferredSide(nn, nim));
		}
		g_2 ems = o.b();
		g_2 weights = o.b();
		g_2 ems2 = o.b();
		for (e_2 ec = lg.k(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			ems2.a(e, 3);
			ems.a(e, canShareSlot(e.k(), e.l(), nim) && isRegularEdge(e, nim));
		}
		assignEdgeWeights(lg, weights, nim, ems);
		graph.util.Contraction c = new graph.util.Contraction(lg);
		for (e_2 ec = lg.k(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			if (!ems.a(e)) {
				c.a(e);
			}
		}
		v components = o.c();
		int cids = g.a.h.a(lg, components);
		graph.util.PartitionScope lu = new graph.util.PartitionScope(lg, components);
		lu.a();
		for (int i = 0; i < cids; i++) {
			lu.a(Integer.valueOf(i));
			graph.util.Contraction pc = new graph.util.Contraction(lg);
			for (f_2 dl = g.a.q.a(lg, weights); !dl
					.isEmpty(); dl = g.a.q.a(lg, weights)) {
				for (e_2 ec = dl.f(); ec.a(); ec.next()) {
					ems2.a(ec.g(), 100);
				}
				pc.a(g.a.q.a(dl));
			}
			pc.c();
		}
		lu.b();
		c.c();
		v dm2 = o.c();
		lg.a("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH",
				dm2);
		if (alignNodes) {
			Ga lc = Ga.b(lg);
			if (lc != null) {
				RankMapper rm = new RankMapper(nim);
				graph.util.PartitionScope lu2 = new graph.util.PartitionScope(lg, rm);
				lu2.a();
				for (int x = 0; x < lc.c().size(); x++) {
					lu2.a(Integer.valueOf(x));
					if (lg.u() > 1) {
						layerWithSimplex(lg, ems2, dm2, dm, nim);
					}
				}
				lu2.b();
			} else {
				layerWithSimplex(lg, ems2, dm2, dm, nim);
			}
		}
		for (t nc = lg.v(); nc.a(); nc.next()) {
			s n = nc.e();
			if (!needsSideLayout(n, nim) || n.c() < 2) {
				continue;
			}
			makeSides(n, nim);
			d_2[] ea = findEdgesAround(n, dm2);
			if (ea != null) {
				if (n.c() == 3 && n.o() == 2 && ea[1] == null) {
					d_2 e = n.f();
					d_2 e3 = n.l();
					if (!(isRankBefore(e.k(), e.l(), nim)) && isMarked2(e, nim)
							|| isRankAfter(e.k(), e.l(), nim)) {
						ef.a(e, true, Y.a((byte) 8));
						if (!(isRankAfter(e3.k(), e3.l(), nim))
								&& isMarked2(e3, nim) || isRankBefore(e3.k(), e3.l(), nim)) {
							ef.a(e3, true, Y.a((byte) 4));
						}
					} else {
						ef.a(e3, true, Y.a((byte) 4));
					}
				} else if (n.c() == 3 && n.h() == 2 && ea[0] == null) {
					d_2 e = n.e();
					d_2 e3 = n.k();
					if (!(isRankBefore(e.l(), e.k(), nim)) && isMarked2(e, nim)
							|| isRankAfter(e.l(), e.k(), nim)) {
						ef.a(e, false, Y.a((byte) 8));
						if (!(isRankBefore(e3.l(), e3.k(), nim)) && isMarked2(e3, nim)
								|| isRankAfter(e3.l(), e3.k(), nim)) {
							ef.a(e3, true, Y.a((byte) 4));
						}
					} else {
						ef.a(e3, true, Y.a((byte) 4));
					}
				} else if (ea[0] != null
						&& (n.o() <= n.h() || ea[1] == null)) {
					d_2 l = ea[0];
					d_2 l2 = ea[1];
					if (!hasEarlierEdges(n, nim)) {
						d_2 e = n.e();
						if (e != l) {
							ef.a(e, false, Y.a((byte) 8));
						} else if (n.f() != null && n.f() != l2
								&& n.o() > 1) {
							ef.a(n.f(), true,
									Y.a((byte) 8));
						}
					}
					if (!hasLaterEdges(n, nim)) {
						d_2 e1 = n.k();
						if (e1 != l) {
							ef.a(e1, false, Y.a((byte) 4));
						} else if (n.l() != null && n.l() != l2
								&& n.o() > 1) {
							e1 = n.l();
							ef.a(e1, true, Y.a((byte) 4));
						}
					}
				} else {
					d_2 l = ea[1];
					d_2 l2 = ea[0];
					if (!hasEarlierEdges(n, nim)) {
						d_2 e = n.f();
						if (e != l) {
							ef.a(e, true, Y.a((byte) 8));
						} else if (n.e() != null && n.e() != l2
								&& n.h() > 1) {
							ef.a(n.e(), false,
									Y.a((byte) 8));
						}
					}
					if (!hasLaterEdges(n, nim)) {
						d_2 e1 = n.l();
						if (e1 == l) {
							if (n.k() != null && n.k() != l2
									&& n.h() > 1) {

								e1 = n.k();
								ef.a(e1, false, Y.a((byte) 4));
							}
						} else {
							ef.a(e1, true, Y.a((byte) 4));
						}
					}
				}
			} else if (n.c() > 2) {
				d_2 e;
				d_2 rol;
				boolean placed;
				if (n.o() > n.h()) {
					e = n.f();
					rol = n.l();
					if (!hasEarlierEdges(n, nim)
							&& (n.o() != 2 || !isRankBefore(e.k(), e.l(), nim) || hasLaterEdges(n, nim))) {
						ef.a(e, true, Y.a((byte) 8));
						placed = true;
					} else {
						placed = false;
					}
					if (!hasLaterEdges(n, nim)
							&& (!placed || n.o() != 2 || !isRankAfter(rol.k(), rol.l(), nim))) {
						int sr = getRank(rol.k(), nim);
						boolean differs = false;
						for (e_2 ec = n.p(); ec.a() && !differs; ec.next()) {
							if (sr != getRank(ec.g().l(), nim)) {
								differs = true;
							} else {
								differs = false;
							}
						}
						if (!differs) {
							ef.a(rol, true, Y.a((byte) 4));
						}
					}
				} else {
					e = n.e();
					rol = n.k();
					if (!hasEarlierEdges(n, nim)
							&& (n.c() != 3 || !isRankBefore(e.l(), e.k(), nim) || hasLaterEdges(n, nim))) {
						ef.a(e, false, Y.a((byte) 8));
						placed = true;
					} else {
						placed = false;
					}
					if (!hasLaterEdges(n, nim)
							&& (!placed || n.c() != 3 || !isRankAfter(rol.l(), rol.k(), nim))) {
						int tr = getRank(rol.l(), nim);
						boolean differs = false;
						for (e_2 ec = n.i(); ec.a() && !differs; ec.next()) {
							if (tr != getRank(ec.g().k(), nim)) {
								differs = true;
							} else {
								differs = false;
							}
						}
						if (!differs) {
							ef.a(rol, false, Y.a((byte) 4));
						}
					}
				}
			}
			balanceEdges(n, nim, dm2, ef);
		}
		f_2 el = new f_2(lg.k());
		el.a(collectEdges(lg, nim));
		for (e_2 ec = el.f(); ec.a(); ec.next()) {
			d_2 e = ec.g();
			int me = edgeType(e, nim);
			d_2 le = isMarked(e, nim);
			int sr = getRank(le.k(), nim);
			int tr = getRank(le.l(), nim);
			if (me == 5 && sr != tr) {
				if (nim.a(e.k()).getType() == 0
						&& NodeTypes.isTypeThreeOrEight(nodeType(e.k()))) {
					ef.a(e, true, sr < tr ? Y.a((byte) 4)
							: Y.a((byte) 8));
				}
				if (nim.a(e.l()).getType() == 0
						&& NodeTypes.isTypeThreeOrEight(nodeType(e.l()))) {
					ef.a(e, false, sr < tr ? Y.a((byte) 8)
							: Y.a((byte) 4));
				}
			}
		}
	}

	public void clearAlignTarget() {
		if (graph != null && graph
				.e("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH") != null) {
			graph.h("y.layout.hierarchic.incremental.SimlexNodePlacer.NODE_TO_ALIGN_WITH");
		}
	}

	public void makeSides(s n, na nim) {
		if (n.o() > 1) {
			n.b(new EdgePositionComparator(false, nim));
		}
		if (n.h() > 1) {
			n.a(new EdgePositionComparator(true, nim));
		}
	}

	public class RankMapper extends graph.util.EdgeFilter {

		private na nim;

		public RankMapper(na nim) {
			this.nim = nim;
		}

		@Override
		public Object get(Object obj) {
			int rank = BpmnLayoutStage2.getRank((s) obj, this.nim);
			if (rank < 0) {
				return obj;
			}
			return new Integer(rank);
		}

	}

	public class EdgePositionComparator implements Comparator<d_2> {

		private boolean bySource;
		private na nim;

		public EdgePositionComparator(boolean flag1, na nim) {
			this.bySource = flag1;
			this.nim = nim;
		}

		@Override
		public int compare(d_2 e, d_2 e1) {
			s n;
			s n1;
			if (bySource) {
				n = e.k();
				n1 = e1.k();
			} else {
				n = e.l();
				n1 = e1.l();
			}
			ua d1 = nim.a(n);
			ua d2 = nim.a(n1);
			return d1.getPosition() < d2.getPosition() ? -1 : d1.getPosition() > d2
					.getPosition() ? 1 : 0;
		}

	}

	public class NodeOrderComparator implements Comparator<s> {

		private na nim;

		public NodeOrderComparator(na nim) {
			this.nim = nim;
		}

		@Override
		public int compare(s obj, s obj1) {
			ua d1 = nim.a(obj);
			ua d2 = nim.a(obj1);
			if (d1.e() < d2.e()) {
				return -1;
			}
			if (d1.e() > d2.e()) {
				return 1;
			}
			if (d1.getPosition() < d2.getPosition()) {
				return -1;
			}
			if (d1.getPosition() > d2.getPosition()) {
				return 1;
			}
			return 0;
		}

	}

	public class NodeTypeComparator implements Comparator<s> {

		private na nim;
		private c_2 cm;

		public NodeTypeComparator(na nim, c_2 cm) {
			this.nim = nim;
			this.cm = cm;
		}

		@Override
		public int compare(s obj, s obj1) {
			if (cm.c(obj) < cm.c(obj1)) {
				return -1;
			} else if (cm.c(obj) > cm.c(obj1)) {
				return 1;
			} else {
				ua d1 = nim.a(obj);
				ua d2 = nim.a(obj1);
				if (d1.e() < d2.e()) {
					return -1;
				} else if (d1.e() > d2.e()) {
					return 1;
				} else {
					return 0;
				}
			}
		}

	}

}
