/*
 * Bends each loop edge into a path around its node. level holds, per side, how far out the
 * outermost edge placed so far lies. Each edge raises that level on every side it passes by its
 * own gap, so later edges in the list nest outside earlier ones. Label outlines can only push the
 * level further out. Each path consists of the source port projected onto the first side's line,
 * the corners where consecutive side lines meet, and the target port projected onto the last line.
 */
package app.layout;

import app.geom.BorderLine;
import app.geom.Point2;
import app.labeling.LabelBox;
import app.labeling.LayouterBase;
import app.labeling.PositionedLabel;
import collect.linked.CapacityMap;
import collect.linked.Edge;
import collect.linked.ListNode;
import collect.linked.Node;

/**
 * Routes the edges that leave and enter one node (self-loops) orthogonally around it: each edge
 * leaves its source side, runs along the sides between at its own distance and enters its target
 * side. The edges are nested in the given order, each one further out than those before on every
 * side it passes. The distance an edge keeps on a side comes from the graph's provider under that
 * side's key (edge to double), else from the node spacing of the side.
 */
class SpacingRouter {
	/** Graph key: spacing of an edge on the top side. */
	static final Object TOP = "app.layout.SpacingRouter.TOP";
	/** Graph key: spacing of an edge on the right side. */
	static final Object RIGHT = "app.layout.SpacingRouter.RIGHT";
	/** Graph key: spacing of an edge on the bottom side. */
	static final Object BOTTOM = "app.layout.SpacingRouter.BOTTOM";
	/** Graph key: spacing of an edge on the left side. */
	static final Object LEFT = "app.layout.SpacingRouter.LEFT";

	/**
	 * Ordered so that KEYS[s] is the key for side s.
	 */
	private static final Object[] KEYS = {TOP, RIGHT, BOTTOM, LEFT};

	private final double spacingX;
	private final double spacingY;

	SpacingRouter(double spacingX, double spacingY) {
		this.spacingX = spacingX;
		this.spacingY = spacingY;
	}

	/**
	 * Routes the edges of the list, whose end points are set already, around node v. sources and
	 * targets give the side (PositionedLabel) of each edge's ends; borders, where not null, are
	 * the outlines of the node's labels on the sides 0 top, 1 right, 2 bottom, 3 left, which the
	 * edges keep clear of.
	 */
	void route(LayouterBase graph, Node v, ListNode edges, CapacityMap sources, CapacityMap targets,
			BorderLine[] borders) {
		LabelBox box = graph.getNodeBox(v);
		// Distance beyond each side already taken by earlier edges; it only grows as edges are
		// routed.
		double[] level = new double[4];
		CapacityMap[] spacing = new CapacityMap[4];
		for (int s = 0; s < 4; s++)
			spacing[s] = graph.getDataProvider(KEYS[s]);
		for (ListNode ln = edges; ln != null; ln = ln.next()) {
			Edge e = (Edge) ln.value();
			// a and b are used as side numbers 0 to 3, since they index level and spacing.
			int a = Directions.rotate(((PositionedLabel) sources.get(e)).getSide(), 2);
			int b = Directions.rotate(((PositionedLabel) targets.get(e)).getSide(), 0);
			Point2 p = graph.getSourcePoint(e);
			Point2 q = graph.getTargetPoint(e);
			// Clockwise steps from a to b. For example, a = 1 (right) and b = 0 (top) give (0 - 1
			// + 4) & 3 = 3, so the sides passed are {1, 0}; a = 0 and b = 2 give 2, so the sides
			// are {0, 1, 2}.
			int turn = (b - a + 4) & 3;
			// the sides passed, in order: one side, one corner clockwise (1), two corners
			// clockwise (2) or one corner counterclockwise (3)
			int[] sides;
			if (turn == 0)
				sides = new int[] {a};
			else if (turn == 2)
				sides = new int[] {a, (a + 1) & 3, b};
			else
				sides = new int[] {a, b};
			double[] lines = new double[sides.length];
			for (int i = 0; i < sides.length; i++) {
				int s = sides[i];
				// Without a provider, the left and right sides use the horizontal spacing and the
				// top and bottom sides the vertical one.
				double gap = spacing[s] != null ? spacing[s].getDouble(e)
						: (s == 1 || s == 3 ? spacingX : spacingY);
				// For example, level 10, label clearance 4 and gap 5 give max(10, 4) + 5 = 15
				// beyond the side, so this edge sits 5 outside the previous one.
				level[s] = Math.max(level[s], clearance(box, borders, s, p, q)) + gap;
				lines[i] = lineAt(box, s, level[s]);
			}
			app.labeling.LabelShape2 path = graph.getPathShape(e);
			// The bends are rebuilt from scratch, so any earlier route of the edge is replaced.
			path.clearPoints();
			// Projecting the port onto the side line makes the first leg leave the node at a right
			// angle.
			Point2 first = onLine(sides[0], lines[0], p);
			path.addPoint(first.x, first.y);
			for (int i = 1; i < sides.length; i++) {
				// Each corner joins one side's line with the next; a single-side route has none.
				Point2 c = corner(sides[i - 1], lines[i - 1], sides[i], lines[i]);
				path.addPoint(c.x, c.y);
			}
			Point2 last = onLine(sides[sides.length - 1], lines[lines.length - 1], q);
			path.addPoint(last.x, last.y);
		}
	}

	/** How far the labels reach beyond side s of the box at the two end points. */
	private static double clearance(LabelBox box, BorderLine[] borders, int s, Point2 p, Point2 q) {
		// Without an outline for this side, labels take no room and the clearance is 0.
		if (borders == null || borders[s] == null)
			return 0;
		double reach = 0;
		boolean horizontal = s == 0 || s == 2;
		// Outlines are sampled at the port coordinates running along the side: x for top and
		// bottom, y for left and right.
		double[] at = horizontal ? new double[] {p.x, q.x} : new double[] {p.y, q.y};
		for (int i = 0; i < at.length; i++) {
			double value = borders[s].valueAt(at[i]);
			// NaN means the outline does not cover that coordinate, so it is skipped.
			if (Double.isNaN(value))
				continue;
			// Measures outward from the box edge, so labels that stay inside the box give a
			// negative reach and the result stays 0.
			switch (s) {
			case 0:
				reach = Math.max(reach, box.getY() - value);
				break;
			case 1:
				reach = Math.max(reach, value - (box.getX() + box.getWidth()));
				break;
			case 2:
				reach = Math.max(reach, value - (box.getY() + box.getHeight()));
				break;
			default:
				reach = Math.max(reach, box.getX() - value);
			}
		}
		return reach;
	}

	/** The coordinate of the line at the given distance outside side s: y for top and bottom, x else. */
	private static double lineAt(LabelBox box, int s, double distance) {
		switch (s) {
		case 0:
			return box.getY() - distance;
		case 1:
			return box.getX() + box.getWidth() + distance;
		case 2:
			return box.getY() + box.getHeight() + distance;
		default:
			return box.getX() - distance;
		}
	}

	/** The point of the line of side s opposite the port p. */
	private static Point2 onLine(int s, double line, Point2 p) {
		// A top or bottom line fixes y and keeps the port's x; a left or right line fixes x.
		return s == 0 || s == 2 ? new Point2(p.x, line) : new Point2(line, p.y);
	}

	/** Where the lines of two neighbouring sides meet. */
	private static Point2 corner(int s1, double line1, int s2, double line2) {
		// When s1 is top or bottom, line1 is a y and line2 an x; otherwise the roles swap.
		return s1 == 0 || s1 == 2 ? new Point2(line2, line1) : new Point2(line1, line2);
	}
}
