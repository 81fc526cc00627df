/*
 * Links crossing obstacle boxes that overlap. A rectangle intersector passes each candidate pair
 * of obstacle boxes to compareAndLink. Boxes whose edges have the same orientation are skipped.
 * The rest are copied into three shared scratch rectangles and intersected, and real overlaps are
 * recorded both ways in the owner's edgeSightMap. Because the rectangles are reused, calls must
 * not overlap.
 */
package app.routing.channel;

import app.geom.MutableRect;
import collect.linked.DoubleLinkedList;
import app.geom.RectangleIntersector;

class ConflictLinker implements RectangleIntersector.PairHandler
{
  final MutableRect first, second, combined;

  final SweeplineVisibility owner;

  ConflictLinker(SweeplineVisibility owner, MutableRect first, MutableRect second, MutableRect combined ) {
    this.owner = owner;
    this.first = first; this.second = second;
    this.combined = combined;
  }

  @Override
  public void compareAndLink( Object o1, Object o2 ) {
    SweeplineVisibility.ObstacleBox cBox1 = (SweeplineVisibility.ObstacleBox) o1;
    SweeplineVisibility.ObstacleBox cBox2 = (SweeplineVisibility.ObstacleBox) o2;

    // Only a vertical edge paired with a horizontal edge can give a crossing.
    if ( cBox1.edge.getVertical() == cBox2.edge.getVertical() )
      return;

    first.setBounds(cBox1.x, cBox1.y, cBox1.width, cBox1.height);
    second.setBounds(cBox2.x, cBox2.y, cBox2.width, cBox2.height);

    MutableRect.intersect(first, second, combined);

    // Both sides must exceed 0.01, so boxes that only touch along a border are not linked. Each
    // box's edge must already have a list in edgeSightMap.
    if (combined.width > 0.01 && combined.height > 0.01) {
      ((DoubleLinkedList) owner.edgeSightMap.get( cBox1.edge )).add(cBox2.edge);
      ((DoubleLinkedList) owner.edgeSightMap.get( cBox2.edge )).add(cBox1.edge);

      owner.sightIntersections++;
    }
  }
}
