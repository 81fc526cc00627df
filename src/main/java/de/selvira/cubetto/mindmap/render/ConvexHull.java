/*
 * Finds the convex hull of a point list by gift wrapping, reordering the caller's list in place so
 * that the hull points come first, and returns how many there are. computeHull sets the shared
 * fields points, count and hullSize, then buildHull starts from the lowest point and keeps
 * choosing the most extreme turn around the current point until it gets back to index 0.
 */
package de.selvira.cubetto.mindmap.render;

import android.graphics.PointF;

import java.util.List;

public class ConvexHull {

	List<PointF> points;

	int count;

	int hullSize;

	/**
	 * This is the 2D cross product: (1,0) and (0,1) give 1*1 - 0*0 = 1, and a positive value means
	 * the second vector lies counterclockwise of the first.
	 */
	private float cross(PointF z, PointF x) {
		return z.x * x.y - x.x * z.y;
	}

	private int lowestPointIndex() {
		int index = 0;
		for (int i = 1; i < count; ++i) {
			if (points.get(i).y < points.get(index).y || points.get(i).y == points.get(index).y && points.get(i).x < points.get(index).x)
				index = i;
		}
		return index;
	}

	private int minAngleIndex(final PointF p) {
		int min = 0;
		for (int i = 1; i < count; ++i)
			if (isCounterClockwise(subtract(points.get(i), p), subtract(points.get(min), p)))
				min = i;
		return min;
	}

	private float manhattanLength(PointF p) {
		return Math.abs(p.x) + Math.abs(p.y);
	}

	// Gift wrapping: each found hull point is swapped to the front of the list.
	private void buildHull() {
		int nextPoint = lowestPointIndex();
		do {
			PointF tmp = points.get(hullSize);
			points.set(hullSize, points.get(nextPoint));
			points.set(nextPoint, tmp);
			nextPoint = minAngleIndex(points.get(hullSize));
			++hullSize;
		} while (nextPoint > 0);
	}

	private boolean isFarther(PointF z, PointF x) {
		return manhattanLength(z) > manhattanLength(x);
	}

	private boolean isCounterClockwise(PointF z, PointF x) {
		double cross = cross(z, x);
		return cross > 0 || (cross == 0 && isFarther(z, x));
	}

	private PointF subtract(PointF z, PointF x) {
		return new PointF(z.x - x.x, z.y - x.y);
	}

	/**
	 * Will rearrange the points, so that the hull points are the first returned
	 * values.
	 */
	public int computeHull(List<PointF> points) {
		this.points = points;
		count = this.points.size();
		hullSize = 0;
		buildHull();
		return hullSize;
	}

}
